package com.misarel.gsp.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.misarel.poseidon.MetaInfo;

public class NetworkUtils {
    public static boolean isConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "wifi", "2G"/"3G"/"4G"..., "other" or "NetWork_Disabled". */
    public static String getNetworkType(Context context) {
        return MetaInfo.getNetworkType(context);
    }
}
