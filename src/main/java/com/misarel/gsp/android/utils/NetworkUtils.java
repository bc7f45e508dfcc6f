package com.misarel.gsp.android.utils;

import android.content.Context;

import com.misarel.poseidon.MetaInfo;

public class NetworkUtils {
    public static boolean isConnect(Context context) {
        return MetaInfo.getNetworkInfo(context) != -1;
    }

    /** MetaInfo.getNetworkType: "wifi", the mobile network type ("EDGE", "HSPA"..., "nopermitted"), "other", "NetWork_Disabled" or "none". */
    public static String getNetworkType(Context context) {
        return MetaInfo.getNetworkType(context);
    }
}
