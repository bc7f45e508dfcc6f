/* Stand-in for the game center's plugin host (com.qihoo.sdkplugging.host.ApkPluggingManager): no plugin APK is loaded here, so push work stays with the host handlers. */
package com.qihoo.sdkplugging.host;

import android.util.Log;

import java.util.ArrayList;

public class ApkPluggingManager {
    private static final ApkPluggingManager instance = new ApkPluggingManager();
    public static ApkPluggingManager getInstance() {
        return instance;
    }

    public boolean isPluginCanWork() {
        return false;
    }

    public void sendCommandToHostHandler(int module, int type, int command, ArrayList<Object> args) {
        Log.d("ApkPluggingManager", "command " + command + " dropped: no plugin");
    }
}
