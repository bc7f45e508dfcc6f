package com.misarel.happyfish.utils;

import java.security.MessageDigest;

public class MD5Helper
{
	
	public static byte[] MD5Byte(String s) throws Exception {
	   
		try
		{
			MessageDigest alga = MessageDigest.getInstance("MD5");
	        alga.update(s.getBytes());
	        return alga.digest();
		}
		catch(Exception e)
		{
			throw e;
		}
    }
	
	public static String MD5(String s) throws Exception 
	{
		try
		{
			byte[] btInput = MD5Byte(s);
			int nLen= btInput.length;
	            StringBuffer sb = new StringBuffer("");
	            for (int k = 0; k < nLen; k++) {
	                int byte0 = btInput[k];
	                if(byte0 < 0)
	                {
	                	byte0 += 256;
	                }
	                if (byte0 < 16) {
	                    sb.append("0");
	                }
	                sb.append(Integer.toHexString(byte0));
	            }
	            return sb.toString();
		}
		catch(Exception e)
		{
			throw e;
		}
    }
	
	public static String MD5NoThrow(String s) {

		try {
			return MD5(s);

		} catch (Exception e) {
    		e.printStackTrace();
		}
		return "";
    }
}
