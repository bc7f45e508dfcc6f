/*
 * Keeps a three-state device flag read from the dynamic update response when the BBK SDK is
 * enabled, cached in a static field and persisted in the "SP" shared preferences. The field starts
 * at -1, meaning not yet loaded. The getter loads it lazily from preferences, defaulting to 0, and
 * the response handler stores 1 for true or 2 for false. Both paths read
 * MainActivityHolder.ACTIVITY, which must be set first.
 */
package com.misarel.poseidon;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.config.StartupConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstRequestDataHolder {

    private static String TAG = FirstRequestDataHolder.class.getSimpleName();
    private static int newDeviceFlagVivo1105 = -1;

    /**
     * Acts only when the BBK SDK is enabled and the key is present. A value that getBoolean cannot
     * read is printed and ignored.
     */
    public static void onGetDynamicUpdateResponse(JSONObject result) {
        try {
            if(StartupConfig.isSDKBBKEnabled() && result.has("isNewDeviceVivo1105")) {
                boolean isNewDevice = result.getBoolean("isNewDeviceVivo1105");
                setNewDeviceFlagVivo1105(isNewDevice ? 1 : 2);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the write when the cached value already equals flag. commit writes synchronously, and
     * the cache is updated only after it. While the cache is still -1, the write always happens.
     */
    private static void setNewDeviceFlagVivo1105(int flag) {
        if (newDeviceFlagVivo1105 == flag) {
            return;
        }

        SharedPreferences sp = MainActivityHolder.ACTIVITY.getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("newDeviceFlagVivo1105", flag);
        editor.commit();
        newDeviceFlagVivo1105 = flag;
        Log.d(TAG, "set newDeviceFlagVivo1105 to: " + flag);
    }

    public static int getNewDeviceFlagVivo1105() {
        // After the first call, the cache holds 0, 1 or 2 and preferences are not read again.
        if(newDeviceFlagVivo1105 == -1) {
            SharedPreferences sp = MainActivityHolder.ACTIVITY.getSharedPreferences("SP", Context.MODE_PRIVATE);
            //1是新设备，2是老设备，0默认未赋值
            int flag = sp.getInt("newDeviceFlagVivo1105", 0);
            newDeviceFlagVivo1105 = flag;
            Log.d(TAG, "init newDeviceFlagVivo1105 : " + flag);
        }
        return newDeviceFlagVivo1105;
    }
}
