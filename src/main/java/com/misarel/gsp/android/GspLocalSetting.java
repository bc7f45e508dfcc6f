/*
 * Stores strings in the private SharedPreferences file "gsp_local_setting", keyed by each enum
 * constant's name, so renaming a constant orphans its stored value. The two-argument getter
 * returns "" when nothing is stored.
 */
package com.misarel.gsp.android;

import android.content.Context;

/**
 * Values the SDK keeps between runs, in its own SharedPreferences file.
 */
public class GspLocalSetting {
    public enum KEY {
        dc_user_activate_11, pay_failed_orders
    }

    private static final String PREFS = "gsp_local_setting";
    private static final GspLocalSetting instance = new GspLocalSetting();

    public static GspLocalSetting getInstance() {
        return instance;
    }

    public String getStringValueByKey(Context context, KEY key) {
        return getStringValueByKey(context, key, "");
    }

    public String getStringValueByKey(Context context, KEY key, String defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key.name(), defaultValue);
    }

    public void setStringValueByKey(Context context, KEY key, String value) {
        // commit writes synchronously, so the caller waits until the value is on disk.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key.name(), value).commit();
    }
}
