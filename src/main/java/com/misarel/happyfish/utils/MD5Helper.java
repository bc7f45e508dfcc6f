/*
 * Computes MD5 digests of strings, either as raw 16 bytes or as a 32-character lowercase hex
 * string. MD5NoThrow returns an empty string instead of throwing when hashing fails.
 */
package com.misarel.happyfish.utils;

import java.security.MessageDigest;

public class MD5Helper
{
	
	public static byte[] MD5Byte(String s) throws Exception {
	   
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
	        // getBytes uses the platform default charset, so the same text can hash differently
	        // where that charset differs.
	        md5.update(s.getBytes());
	        return md5.digest();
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
			byte[] digest = MD5Byte(s);
			int nLen= digest.length;
	            StringBuffer sb = new StringBuffer("");
	            for (int k = 0; k < nLen; k++) {
	                int byte0 = digest[k];
	                // Java bytes are signed: byte -1 becomes 255 and prints as ff, while byte 10
	                // is padded to 0a, so every byte yields exactly two hex digits.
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
