/* Stand-in for the ad network SDK's global object (com.selmetix.windad.WindAds): keeps the privacy flags it is given. */
package com.selmetix.windad;

public class WindAds {
    private static final WindAds instance = new WindAds();
    private boolean adult;
    private boolean personalized;

    public static WindAds sharedAds() {
        return instance;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        personalized = on;
    }
}
