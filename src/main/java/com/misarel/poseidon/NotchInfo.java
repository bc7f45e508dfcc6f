/*
 * Caches the device's notch state from notchtools and forwards it to native code. setNotchProperty
 * logs the values, stores isNotch and the notch rectangle in static fields and calls
 * updateNotchRectToGame. That method posts onNotchSuccess to the UI thread of
 * ApplicationActivity.mActivity, or skips it when there is no activity yet. A later call to
 * updateNotchRectToGame sends the cached values again.
 */
package com.misarel.poseidon;

import android.graphics.Rect;
import android.util.Log;

import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.utils.LogUtils;

import notchtools.geek.com.notchtools.core.NotchProperty;

public class NotchInfo {

    private static String TAG = NotchInfo.class.getSimpleName();
    /**
     * Until setNotchProperty runs, these report no notch and an empty rectangle.
     */
    private static boolean bNotch = false;
    private static Rect notchRect = new Rect(0,0,0,0);

    public static void setNotchProperty(NotchProperty notchProperty) {
        int margin = notchProperty.getMarginTop();
        int height = notchProperty.geNotchHeight();
        Rect rect = notchProperty.getNotchRect();
        boolean isNotch = notchProperty.isNotch();

        Log.d(TAG, "setNotchProperty marginTop " + margin);
        Log.d(TAG, "setNotchProperty height " + height);
        Log.d(TAG, "setNotchProperty isNotch " + isNotch);
        Log.d(TAG, "setNotchProperty left " + rect.left
                + " top " + rect.top + " right " + rect.right
                + " bottom " + rect.bottom);

        bNotch = isNotch;
        notchRect = rect;

        updateNotchRectToGame();
    }

    public static void updateNotchRectToGame(){
        Log.d(TAG, "updateNotchRectToGame");
        if (ApplicationActivity.mActivity == null) {
            Log.d(TAG, "updateNotchRectToGame, ApplicationActivity is null");
            return;
        }

        ApplicationActivity.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.log("NotchInfo setNotchRect onNotchSuccess1");

                // The fields are read when the runnable runs, not when it is posted, so a
                // setNotchProperty call made in between sends its newer values.
                onNotchSuccess(bNotch, notchRect.left
                               ,notchRect.top, notchRect.right, notchRect.bottom);

                LogUtils.log("NotchInfo setNotchRect onNotchSuccess2");
            }
        });

    }

    public static native void onNotchSuccess(boolean isNotch, int left, int top,int right, int bottom);
}
