/*
 * Stand-in for the China Unicom pay SDK (com.unicom.dcLoader.Utils), which is not rebuilt: a pay
 * is never paid (flag 2), answered on the main thread through the listener passed.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Utils {
    private static Utils instance;

    public interface UnipayPayResultListener {
        void PayResult(String payCode, int flag, int flag2, String error);
    }

    public static Utils getInstances() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public void initSDK(Context context, UnipayPayResultListener listener) {
    }

    public void payOnline(Context context, final String payCode, String type, String orderId, final UnipayPayResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.PayResult(payCode, 2, 0, "not paid: no billing service");
            }
        });
    }
}
