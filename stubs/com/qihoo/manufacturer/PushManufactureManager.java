/* Stand-in for the push SDK's vendor-channel manager (com.qihoo.manufacturer.PushManufactureManager): no vendor channel here, turning it off is only logged. */
package com.qihoo.manufacturer;

import android.content.Context;
import android.util.Log;

public class PushManufactureManager {
    private static final PushManufactureManager instance = new PushManufactureManager();

    public static PushManufactureManager getInstance() {
        return instance;
    }

    public void turnOffPush(Context context) {
        Log.d("PushManufactureManager", "vendor push off for " + context.getPackageName());
    }
}
