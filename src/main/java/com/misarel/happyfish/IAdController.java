package com.misarel.happyfish;

import android.app.Activity;

/**
 * An offerwall channel as OfferwallManager loads it by name: it is matched by name, set up with the
 * splash and the game activity, told the game user id, and opened on demand.
 */
public interface IAdController {
    String getName();
    void initWhenApplicationActivity(Activity activity);
    void initWhenSplashingActivity(Activity activity);
    void callOfferwall(String name);
    void initWithUserId(String userId);
}
