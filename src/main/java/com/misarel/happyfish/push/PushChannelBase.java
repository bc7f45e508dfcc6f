/*
 * Base push channel whose default init does nothing and which always claims support. Subclasses
 * call onInitSuccess or onInitFail to pass the outcome to the listener.
 */
package com.misarel.happyfish.push;

import android.app.Activity;
import android.util.Log;

public class PushChannelBase {
    public String TAG = PushChannelBase.class.getSimpleName();
    // 通道初始化的状态监听
    public IPushChannelListener listener;

    public boolean isSupport(Activity act) {
        return true;
    }

    public void init(Activity act) {

    }

    public String getName() {
        return "default";
    }

    /**
     * The outcome is read from whether token is non-null. After logging, it notifies the listener
     * only if one is set.
     */
    private void onInitEnd(boolean succ, String token, String errMsg) {
        if (null != token) {
            Log.d(TAG, "get token:" + token);
        } else {
            Log.d(TAG, "get token error:" + errMsg);
        }
        if (null != listener) {
            listener.onChannelInitEnd(this, token, errMsg);
        }
    }

    public void onInitSuccess(String token) {
        onInitEnd(true, token, null);
    }

    public void onInitFail(String errorMsg) {
        onInitEnd(false, null, errorMsg);
    }
}
