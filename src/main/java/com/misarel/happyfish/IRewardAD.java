/*
 * Defines the contract for reward-ad providers. Ads are loaded, shown and checked for readiness by
 * platform name and ad type. Activity lifecycle steps, activity and permission results and back
 * presses are forwarded to the provider. Play-end results with a cash amount, and changes to
 * smart-ad, age or user data, are also reported to it.
 */
package com.misarel.happyfish;

import android.app.Activity;
import android.content.Intent;

public interface IRewardAD {
    String getName();
    void loadAD(String platformName, int adType);
    void showAD(String platformName, int adType);
    boolean isADReady(String platformName, int adType);
    void onCreateWhenSplashing(Activity activity);
    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onPlayEnd(String name, int isFullFinish, int cashAmount);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    boolean onBackPressed();
    void onSmartADChange();
    void onAgeChange();
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onUserDataLoad();

}
