/*
 * Gathers small string helpers: resource lookup, joining, time-zone and China-time formatting,
 * null-aware equality, native text lookup with a fallback, and Base64 and UTF-8 decoding. The
 * decoding helpers log bad input and return null instead of throwing. getTextFromPkg depends on
 * the native nativeGetTextFromPkg.
 */
package com.misarel.happyfish.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StringUtils {
	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}
	/**
	 * A null array gives an empty string; null items are appended as the text null, so {"a","b"}
	 * with "," gives "a,b".
	 */
	public static String join(String delimiter, String items[]) {
		if (items == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(delimiter);
			}
			sb.append(items[i]);
		}
		return sb.toString();
	}

    public static String getTimeZone() {
        // Integer division drops partial hours and ignores daylight saving: +5:30 gives "+5",
        // -3:30 gives "-3", and UTC gives "0".
        int ret = TimeZone.getDefault().getRawOffset()/3600000;
        String z =((ret > 0)?"+":"") + ret;
        LogUtils.log("getTimeZone = " + z);
        return z;
    }

    public static String getBeijingDate() {
        // Six digits: two-digit year, then month and day, taken from the Asia/Shanghai zone
        // whatever the device zone is.
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date());
    }

    public static String getBeijingTime() {
        // Six digits for hour, minute and second on a 24-hour clock in the Asia/Shanghai zone.
        SimpleDateFormat format = new SimpleDateFormat("HHmmss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date());
    }

	public static boolean equals(String s1, String s2)
	{
		// Two nulls are equal, while null against a non-null string is not.
		return s1 == null && s2 == null || s1 != null && s1.equals(s2);
	}

	public static String getTextFromPkg(String id, String defaultValue)
	{
		// When native code returns null, the result is the id and the default joined by an
		// underscore, such as "title_Hello".
		String s = nativeGetTextFromPkg(id, defaultValue);
		if (s == null)
			return id + "_" + defaultValue;
		return s;
	}

	private native static String nativeGetTextFromPkg(String id, String defaultValue);

	public static byte[] base64Decode(byte[] encoded)
	{
		try
		{
			// Android's decode throws IllegalArgumentException on bad input, which is caught here
			// and turned into null.
			return Base64.decode(encoded, Base64.NO_WRAP);
		}
		catch (RuntimeException e)
		{
			Log.e("StringUtils", "Bad base64 issue");
			return null;
		}
	}

	public static byte[] base64Decode(String encoded)
	{
		// A null string throws here before decoding is attempted; the bytes use the default
		// charset.
		return base64Decode(encoded.getBytes());
	}

	public static byte[] webSafeBase64Decode(byte[] webSafeEncoded)
	{
		try
		{
			// URL_SAFE expects - and _ in place of + and /.
			return Base64.decode(webSafeEncoded, Base64.URL_SAFE);
		}
		catch (RuntimeException e)
		{
			Log.e("StringUtils", "Bad base64 issue");
			return null;
		}
	}

	public static byte[] webSafeBase64Decode(String encoded)
	{
		return webSafeBase64Decode(encoded.getBytes());
	}

	public static String webSafeBase64DecodeToString(String encoded)
	{
		byte[] bytes = webSafeBase64Decode(encoded);
		// Null when the Base64 is bad; otherwise the bytes are read as UTF-8.
		return bytes == null ? null : stringForUtf8(bytes);
	}

	public static String stringForUtf8(byte[] bytes)
	{
		try
		{
			// UTF-8 is always supported on Java platforms, so the null branch does not occur in
			// practice.
			return new String(bytes, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return null;
		}
	}
}
