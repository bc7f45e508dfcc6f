/* Stand-in for the push SDK's vendor-channel manager (com.qihoo.manufacturer.PushManufactureManager): no vendor channel here, it only keeps whether vendor push is on. */
package com.qihoo.manufacturer;

import android.content.Context;
import android.util.Log;

public class PushManufactureManager {
    private static final PushManufactureManager instance = new PushManufactureManager();
    private boolean on = true;

    public static PushManufactureManager getInstance() {
        return instance;
    }

    public void turnOffPush(Context context) {
        on = false;
        Log.d("PushManufactureManager", "vendor push off for " + context.getPackageName());
    }
}
