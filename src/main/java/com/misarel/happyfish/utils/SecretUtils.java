/*
 * Seals byte data with a string key: the key's MD5 supplies both the DES key and the IV, and the
 * data is prefixed with its own MD5 so that decryption can check it. encrypt builds the
 * MD5-plus-data buffer and runs it through DesPKCS7Encrypter; decrypt reverses this, splits off
 * the 16-byte digest, recomputes it and returns null on a mismatch or any exception. The b64
 * variants wrap these two with Android Base64 encoding and decoding. Many steps log their
 * intermediate bytes through LogUtils.
 */
package com.misarel.happyfish.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecretUtils
{
	/**
	 * Hex form of the UTF-8 MD5 digest; each byte is masked to 0 to 255 and padded to two digits,
	 * so the result is always 32 characters.
	 */
	private static String getMD5Str(String res_Data){
		MessageDigest md5 = null;
		try 
		{
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(res_Data.getBytes("UTF-8"));
		} 
		catch (NoSuchAlgorithmException e) 
		{
			LogUtils.e("NoSuchAlgorithmException", e);
			System.out.println("NoSuchAlgorithmException caught!");
			// Without MD5 support the whole process exits rather than returning.
			System.exit(-1);
		}
		catch (UnsupportedEncodingException e2)
		{
			LogUtils.e("UnsupportedEncodingException", e2);
			e2.printStackTrace();
		}
		
		byte[] byteArray = md5.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		
		for (int i = 0; i < byteArray.length; i++) {           
              if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
            	  md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
              else
            	  md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
         }
		
		return md5StrBuff.toString();
	}
	
	private static byte[] getMD5Byte(String res_Data) 
	{
		MessageDigest md5 = null;
		try 
		{
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(res_Data.getBytes("UTF-8"));
		} 
		catch (NoSuchAlgorithmException e) 
		{
			LogUtils.e("NoSuchAlgorithmException", e);
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		}
		catch (UnsupportedEncodingException e2)
		{
			LogUtils.e("UnsupportedEncodingException", e2);
			e2.printStackTrace();
		}
		
		// Always 16 bytes, which is what encrypt and decrypt rely on when they split the key and
		// the stored digest.
		return md5.digest();
	}
	
	private static byte[] getBytesMD5Byte(byte[] res_Data) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(res_Data);
		} catch (NoSuchAlgorithmException e) {
			LogUtils.e("NoSuchAlgorithmException", e);
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		}

		return md5.digest();
	}
	
	/**
	 * Logs each byte as a signed decimal after a space, so bytes 1 and -2 give " 1 -2".
	 */
	public static void outputByte(byte[] res_Data, String str){
		String log = "";
		for(int i =0 ; i< res_Data.length; i++ ){
			log+=" ";
			log += res_Data[i];
		}
		LogUtils.log(str+log);
	}
	
	/**@brief
	 * encrypt data by strKey
	 * @return byte[], if done , else return null;
	 * */
	public static byte[] encrypt(String strKey, byte[] res_Data) {
		LogUtils.log("encrypt start");
		
		// The 16-byte MD5 of the key string: bytes 0 to 7 become the DES key, and bytes 8 to 15
		// become the IV.
		byte[] key = getMD5Byte(strKey);
		
		LogUtils.log("key len = " + key.length);
		
		// The digest is taken over the bytes decoded to a String with the default charset and then
		// re-encoded as UTF-8; decrypt does the same, so both sides agree.
		String data = new String(res_Data);
		LogUtils.log("res_Data = " + data);
		
		byte[] res_Data_md5 = getMD5Byte(data);	
		
		outputByte(res_Data_md5,"res_Data_md5");
		
		// Layout is 16 digest bytes followed by the data; for 5 data bytes this is 21 bytes, which
		// padding brings to 24 bytes of ciphertext.
		byte[] md5AndData = new byte[res_Data_md5.length+res_Data.length];
		
		System.arraycopy(res_Data_md5, 0, md5AndData, 0, 16);
		System.arraycopy(res_Data, 0, md5AndData, 16, res_Data.length);
		
		outputByte(md5AndData,"Data_L");	
		
		int desLength = 8;
		int ivLength = 8;
		
		byte[] keyBytes = new byte[desLength];
		byte[] ivBytes = new byte[ivLength];
		System.arraycopy(key, 0, keyBytes, 0, desLength);
		System.arraycopy(key, desLength, ivBytes, 0, ivLength);

		LogUtils.log("keyBytes len = " + desLength);
		LogUtils.log("ivBytes len = " + ivLength);
		
		try 
		{
			DesPKCS7Encrypter des = new DesPKCS7Encrypter(keyBytes, ivBytes);
			ByteArrayInputStream pin = new ByteArrayInputStream(md5AndData);
			ByteArrayOutputStream pout = new ByteArrayOutputStream();
			
			des.encrypt(pin, pout);
			outputByte(pout.toByteArray(),"des_res");

			// Returns null if building the cipher throws; encryption IO errors are logged inside
			// DesPKCS7Encrypter and not reported here.
			return pout.toByteArray();
		} 
		catch (Exception e) 
		{
			LogUtils.e("SecretUtils ", e);
			e.printStackTrace();
		}
		return null;
	}
	
	/**@brief
	 * encrypt data by strKey,and encode to base64
	 * @return String, if done , else return null;
	 * */
	public static String encryptb64(String strKey, byte[] res_Data) {
		byte[] r = encrypt(strKey, res_Data);
		if (r == null)
			return null;
		// Base64.DEFAULT inserts line breaks into longer output, and the DEFAULT decode in
		// decryptb64 accepts them.
		return Base64.encodeToString(r, Base64.DEFAULT);
	}
	
	public static byte[] decrypt(String strKey,byte[] res_Data)
	{
		LogUtils.log("decrypt start");
	
		// The key and IV are derived exactly as in encrypt, so the same key string must be used on
		// both sides.
		byte[] key = getMD5Byte(strKey);
		
		LogUtils.log("data.length = " + res_Data.length);
		

		int desLength = 8;
		int ivLength = 8;
		
		byte[] keyBytes = new byte[desLength];
		byte[] ivBytes = new byte[ivLength];
		System.arraycopy(key, 0, keyBytes, 0, desLength);
		System.arraycopy(key, desLength, ivBytes, 0, ivLength);
		
		try 
		{
			DesPKCS7Encrypter des = new DesPKCS7Encrypter(keyBytes, ivBytes);
			
			outputByte(res_Data,"data");	
			ByteArrayInputStream pin = new ByteArrayInputStream(res_Data);
			ByteArrayOutputStream pout = new ByteArrayOutputStream();
			des.decrypt(pin, pout);
							
			byte[] xdata = pout.toByteArray();
			
			outputByte(xdata,"xdata");	
			
			byte[] res_Data_md5 = new byte[16];
			// Output shorter than 16 bytes makes this copy throw; the catch below then returns
			// null.
			System.arraycopy(xdata, 0, res_Data_md5, 0, 16);
			
			outputByte(res_Data_md5,"res_Data_md5");	
			
			LogUtils.log("res_Data_md5 len = " + res_Data_md5.length);
			
			byte[] res_Data_byte = new byte[xdata.length - 16];
			System.arraycopy(xdata, 16, res_Data_byte, 0, xdata.length - 16);
			
			outputByte(res_Data_byte,"res_Data");	
			
			LogUtils.log("res_Data len = " + res_Data_byte.length);
			
			// The recomputed digest is compared with MessageDigest.isEqual; a wrong key or altered
			// data gives a mismatch and a null result.
			byte[] data_key = getMD5Byte(new String(res_Data_byte));
			outputByte(data_key,"data_key");	
			if (!MessageDigest.isEqual(data_key, res_Data_md5))
				return null;

			return res_Data_byte;	

		} 
		catch (Exception e) 
		{
			LogUtils.e("SecretUtils ", e);
			e.printStackTrace();
		}
		return null;
	}
	
	/**@brief
	 * decode base64 string and then do decrypt,
	 * @return String, if done , else return null;
	 * */
	public static String decryptb64(String strKey, byte[] b64res_Data) {
		LogUtils.log("decryptb64 data.length" + b64res_Data.length );

		// Text that is not valid Base64 makes decode throw, and this method does not catch it.
		byte[] decoded = Base64.decode(b64res_Data, Base64.DEFAULT);
		LogUtils.log("decryptb64 str_b64 length = " + decoded.length);

		byte[] r = decrypt(strKey, decoded);
		if (r == null)
			return null;
		// The plaintext is decoded with the platform default charset.
		return new String(r);
	}
	

}
