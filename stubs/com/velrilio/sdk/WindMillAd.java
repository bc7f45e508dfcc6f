/* Stand-in for the ad mediation SDK's global object (com.velrilio.sdk.WindMillAd): keeps the privacy flags and the app id it was started with. */
package com.velrilio.sdk;

import android.app.Activity;

public class WindMillAd {
    private static final WindMillAd instance = new WindMillAd();
    private boolean adult;
    private boolean personalized;
    private String appId;

    public static WindMillAd sharedAds() {
        return instance;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        personalized = on;
    }

    public boolean startWithAppId(Activity activity, String appId) {
        this.appId = appId;
        return appId != null && activity != null;
    }

    /** The app id once started, else null (ads load only after a start). */
    public String getAppId() {
        return appId;
    }
}
