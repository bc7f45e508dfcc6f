/* Stand-in for the ad mediation SDK's global object (com.velrilio.sdk.WindMillAd): keeps the app id it was started with; no ad network here, so the privacy flags change nothing. */
package com.velrilio.sdk;

import android.app.Activity;

public class WindMillAd {
    private static final WindMillAd instance = new WindMillAd();
    private String appId;

    public static WindMillAd sharedAds() {
        return instance;
    }

    public void setAdult(boolean adult) {
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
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
