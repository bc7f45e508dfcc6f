/* Stand-in for the MM billing SDK's loader (com.secneo.mmb.Helper), which is not rebuilt: nothing to install. */
package com.secneo.mmb;

import android.app.Application;
import android.util.Log;

public class Helper {
    public static void install(Application app) {
        Log.d("Helper", "install " + app.getPackageName());
    }
}
