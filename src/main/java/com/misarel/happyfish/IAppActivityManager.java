/*
 * Lifecycle, input and quit hooks an activity forwards to a channel implementation, plus access to
 * its ISDKMethod controller. onCreateWhenSplashing is a separate setup hook for the splash stage,
 * and onKeyDown and onBackPressed return a boolean to the caller.
 */
package com.misarel.happyfish;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.misarel.happyfish.sdk.ISDKMethod;

/**
 * The channel-specific part of the activity lifecycle; AppActivityManager forwards to AppActivity.
 */
public interface IAppActivityManager
{
    void onCreate(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onCreateWhenSplashing(Activity activity);

    ISDKMethod getSDKControllerInstance();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onUpdate();

    void willQuitGame(int quitType);

    boolean onBackPressed();

    void onNewIntent(Intent intent);
}
