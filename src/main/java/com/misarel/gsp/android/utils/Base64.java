package com.misarel.gsp.android.utils;

public class Base64 {
    /** Standard Base64, in lines of 76 characters. */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT);
    }
}
