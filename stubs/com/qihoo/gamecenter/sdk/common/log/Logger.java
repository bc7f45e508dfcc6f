/* Stand-in for the 360 game SDK (com.qihoo.gamecenter.sdk), which is not rebuilt: its logger, onto android.util.Log. */
package com.qihoo.gamecenter.sdk.common.log;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
