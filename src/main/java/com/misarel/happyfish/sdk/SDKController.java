package com.misarel.happyfish.sdk;

import android.app.Activity;
import android.content.Intent;

import com.misarel.happyfish.AppActivityManager;

/**
 * The game view's sign-in channel: the controller AppActivity picks for the enabled channel,
 * handed to SDKJniController for the engine and kept in step with the activity's lifecycle.
 */
public class SDKController {
    private static SDKController instance = null;
    private ISDKMethod sdk = null;

    public static synchronized SDKController getIntance() {
        if (instance == null) {
            instance = new SDKController();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        sdk = AppActivityManager.getInstance().getSDKControllerInstance();
        SDKJniController.initJni(activity, sdk);
        if (sdk != null) {
            sdk.onCreate(activity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sdk != null) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPause(Activity activity) {
        if (sdk != null) {
            sdk.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (sdk != null) {
            sdk.onResume(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (sdk != null) {
            sdk.onDestroy(activity);
        }
    }
}
