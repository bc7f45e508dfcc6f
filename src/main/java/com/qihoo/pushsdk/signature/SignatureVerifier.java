/*
 * Checks that a JSON string carries a signature field and that RSAUtils accepts that signature
 * over the string with all regex matches removed. An empty input, a parse error, a missing field
 * or any thrown error yields false.
 */
package com.qihoo.pushsdk.signature;

import android.text.TextUtils;

import com.qihoo.pushsdk.utils.RSAUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SignatureVerifier {

	public static boolean verify(String jsonStr) {
	    return verifyWithPattern(jsonStr, "");
    }
	
	private static boolean verifyWithPattern(String jsonStr, String pattern) {
		if (TextUtils.isEmpty(jsonStr)) {
			return false;
		}

		try {
			JSONObject json = new JSONObject(jsonStr);
	        if (!json.has("")) {
	            return false;
	        }
	
			String sigStr = json.optString("");
			return RSAUtils.verify(stripPattern(jsonStr, pattern), sigStr);
		} catch (Throwable e) {
		}
		
		return false;
	}
	
	private static String stripPattern(String jsonStr, String pattern) {
		// The pattern is compiled again on every call, and every match is removed before the text
		// is verified.
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(jsonStr);
		return m.replaceAll("");
	}
}
