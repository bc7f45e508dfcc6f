/*
 * Encrypts and decrypts whole streams with DES in CBC mode, adding and stripping PKCS7-style
 * padding itself around ciphers that do no padding of their own. The constructors turn raw bytes
 * or key specs into a SecretKey through a chain of Init overloads, and then build one encrypting
 * and one decrypting cipher that share the key and IV. encrypt feeds fixed 8-byte blocks through a
 * CipherOutputStream; decrypt reads one block ahead so that it can spot the last block and drop
 * its padding.
 */
package com.misarel.happyfish.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesPKCS7Encrypter
{
	/**
	 * Both ciphers live as long as the object and are reused by every encrypt or decrypt call on
	 * it.
	 */
	Cipher dcipher;
	Cipher ecipher;

	DesPKCS7Encrypter(byte[] key, byte[] iv) throws Exception
	{
		Init(key, iv);
	}
	
	DesPKCS7Encrypter(DESKeySpec key, IvParameterSpec iv) throws Exception
	{
		Init(key, iv);
	}
	
	private void Init(byte[] key, byte[] iv) throws Exception
	{
		// DESKeySpec uses the first 8 bytes of the key and throws if fewer are given.
		DESKeySpec dks = new DESKeySpec(key);
		Init(dks, new IvParameterSpec(iv));
	}
	
	private void  Init(DESKeySpec key, IvParameterSpec iv) throws Exception
	{
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        SecretKey sk = skf.generateSecret(key);
        Init(sk, iv);
	}
	
	private void  Init(SecretKey sk, IvParameterSpec iv) throws Exception
	{
        try
		{
            // NoPadding means the cipher only accepts whole blocks, which is why encrypt always
            // writes full 8-byte buffers.
            ecipher = Cipher.getInstance("DES/CBC/NoPadding");
            dcipher = Cipher.getInstance("DES/CBC/NoPadding");
            ecipher.init(Cipher.ENCRYPT_MODE, sk, iv);
            dcipher.init(Cipher.DECRYPT_MODE, sk, iv);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	// PKCS7 padding is applied by hand on top of a NoPadding cipher
	public void encrypt(InputStream in, OutputStream out)
	{
		try
		{
			OutputStream cstream = new CipherOutputStream(out, ecipher);
			// For DES the block size is 8, so buf holds exactly one block.
			byte[] buf = new byte[ecipher.getBlockSize()];
			int blocksize = buf.length;
			while(true)
			{
				boolean isFinish = false;
				int len = in.read(buf);
				// A read may return fewer bytes than asked for, so this keeps reading until the
				// block is full or the stream ends.
				while(len >= 0 && len < blocksize)
				{
					int n = in.read(buf, len, blocksize - len);
					if(n < 0)
						break;
					len += n;
				}
				
				// Every input ends with a padded block: 13 bytes give one full block, then 5 data
				// bytes plus three bytes of value 3; 16 bytes give two full blocks plus a block of
				// eight 8s.
				if(len == -1 || len < blocksize)
				{
					isFinish = true;
					
					if (len == -1)
						len = 0;
					
					byte num = (byte)(blocksize - len);
					for(int i=len;i<blocksize;++i)
					{
						buf[i] = num;
					}
				}
				
				cstream.write(buf);
				
				if(isFinish)
					break;
			}
			// Closing the cipher stream finishes the cipher and also closes the caller's out
			// stream.
			cstream.close();
		}
		catch(IOException e)
		{
			LogUtils.e("Exception e in encrypt=", e);
			System.out.println("Exception e in encrypt="+e);
		}
	}

	// strips the PKCS7 padding from the last block if it is valid
	public void decrypt(InputStream in, OutputStream out)
	{
		try
		{
			InputStream cstream = new CipherInputStream(in, dcipher);
			byte[] buf = new byte[dcipher.getBlockSize()];
			int nReadLen = buf.length;
			byte[] next = new byte[nReadLen];
			// The read-ahead in next shows whether buf is the last block, because only the last
			// block carries padding.
			int nextLen = cstream.read(next);
			while(true) 
			{
				int len = nextLen;
				if(len < 0)
					break;
				System.arraycopy(next, 0, buf, 0, len);
				nextLen = cstream.read(next);
				
				if(nextLen >= 0)
				{
					out.write(buf, 0, len);
				}
				else
				{
					// If the last block ends in five bytes of value 5, len becomes 3, every byte
					// from index 3 to 7 matches, and only the first 3 bytes are written.
					byte padValue = buf[nReadLen-1];
					len = nReadLen - padValue;
					int padIndex = len;
					
					for(;padIndex>=0;++padIndex)
					{
						if(padIndex >= nReadLen)
							break;
						
						if(buf[padIndex] != padValue)
							break;
					}
					if(padIndex == nReadLen)
					{
						out.write(buf, 0, len);
					}
					else
					{
						// When the tail bytes do not all match the pad value, the whole block is
						// written unchanged.
						out.write(buf);
					}
				}
			}
			
			// The caller's out stream is closed here as well.
			out.close();
		}
		catch(IOException e)
		{
			LogUtils.e("Exception e in encrypt=", e);
			System.out.println("Exception e in decrypt="+e);
		}
	}
}
