/* Stand-in for the push SDK's settings (com.qihoo.pushsdk.utils.SharePreferenceUtils): the push switch, on unless turned off. */
package com.qihoo.pushsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {
    private final SharedPreferences prefs;

    private SharePreferenceUtils(Context context) {
        prefs = context.getSharedPreferences("qpush", Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtils getInstance(Context context) {
        return new SharePreferenceUtils(context);
    }

    public boolean getPushSwitchValue() {
        return prefs.getBoolean("push_switch", true);
    }
}
