/*
 * Stand-in for the China Telecom EGame pay SDK (cn.egame.terminal.paysdk.EgamePay), which is not
 * rebuilt: a pay is never paid (-200 before init, else -104, not a telecom subscriber), answered on
 * the main thread through the listener passed.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class EgamePay {
    private static boolean inited = false;

    public static void init(Activity activity) {
        inited = true;
    }

    public static void pay(Activity activity, final HashMap<String, String> params, final EgamePayListener listener) {
        final int error = inited ? -104 : -200;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.payFailed(params, error);
            }
        });
    }
}
