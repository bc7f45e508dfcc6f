/* Stand-in for the push SDK's context holder (com.qihoo.pushsdk.AppContextHolder): answers the running application. */
package com.qihoo.pushsdk;

import android.app.ActivityThread;
import android.content.Context;

public class AppContextHolder {
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
