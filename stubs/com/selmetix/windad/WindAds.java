/* Stand-in for the ad network SDK's global object (com.selmetix.windad.WindAds): no ad network here, so the privacy flags it is given change nothing. */
package com.selmetix.windad;

public class WindAds {
    private static final WindAds instance = new WindAds();

    public static WindAds sharedAds() {
        return instance;
    }

    public void setAdult(boolean adult) {
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
    }
}
