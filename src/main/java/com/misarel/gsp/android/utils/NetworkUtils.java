package com.misarel.gsp.android.utils;

import android.content.Context;

import com.misarel.poseidon.MetaInfo;

public class NetworkUtils {
    public static boolean isConnect(Context context) {
        return MetaInfo.getNetworkInfo(context) != -1;
    }

    /** "wifi", "2G"/"3G"/"4G"..., "other" or "NetWork_Disabled". */
    public static String getNetworkType(Context context) {
        return MetaInfo.getNetworkType(context);
    }
}
