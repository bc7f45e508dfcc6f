/*
 * Derives a key string by MD5-hashing clientSecret, then "#", then secret, and returns it as 32
 * lowercase hex characters.
 */
package com.misarel.happyfish.sdk360;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SDK360GetPrivateKey {
	public static String getPrivateKey(String secret, String clientSecret) {
		// The order matters: clientSecret "a" and secret "b" hash the text "a#b", not "b#a".
		return getHash(clientSecret + "#" + secret);
	}

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String getHash(String token) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			byte[] temp = token.getBytes();
			digest.update(temp);
			return toHexString(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// If MD5 is unavailable, the input is returned unhashed instead of a digest.
		return token;
	}

	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Example: byte 0xA7 (-89) gives (0xA7 & 0xf0) >>> 4 = 10 → 'a', then 0xA7 & 0x0f = 7
			// → '7'. The mask keeps each index in the range 0 to 15 despite sign extension.
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}
}
