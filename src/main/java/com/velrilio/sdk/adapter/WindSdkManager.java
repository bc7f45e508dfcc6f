/*
 * Process-wide singleton that starts the wind SDK once, copying the user's privacy settings into
 * it first, and keeps its personalized-ads flag in line with the mediation SDK's. Adapters call
 * init from initializeSdk and syncPersonalization before each load. isInitialized reports true
 * only when this manager's flag is set and the SDK also reports itself initialized.
 */
package com.velrilio.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.czhj.sdk.logger.SigmobLog;
import com.selmetix.windad.WindAdOptions;
import com.selmetix.windad.WindAds;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.loader.UserPrivacySettings;
import com.velrilio.sdk.models.ADStrategy;

public class WindSdkManager {
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static WindSdkManager instance;
    private volatile boolean initialized = false;
    /**
     * Fixed at 1600 with no setter, so getTimeout always returns 1600.
     */
    private int timeout = 1600;

    public static WindSdkManager getInstance() {
        Class<WindSdkManager> cls = WindSdkManager.class;
        WindSdkManager result;
        // The whole check runs under the class lock, so concurrent first calls share one instance;
        // the inner block takes the same lock again.
        synchronized (cls) {
            if (instance == null) {
                synchronized (cls) {
                    instance = new WindSdkManager();
                }
            }
            result = instance;
        }
        return result;
    }

    protected void init(Context context, ADStrategy strategy) {
        // Holding the lock keeps concurrent callers from starting the SDK twice.
        synchronized (this) {
            if (!this.initialized) {
                try {
                    String appId = strategy.getAppId();
                    String appKey = strategy.getAppKey();
                    // An empty strategy app id falls back to the mediation SDK's app id; the app
                    // key has no fallback.
                    if (TextUtils.isEmpty(appId)) {
                        appId = WindMillAd.sharedAds().getAppId();
                    }

                    WindAds sharedAds = WindAds.sharedAds();
                    // Privacy settings are applied before startWithOptions so the SDK starts with
                    // them.
                    sharedAds.setUserAge(UserPrivacySettings.getInstance().getUserAge());
                    sharedAds.setAdult(UserPrivacySettings.getInstance().isAdult());
                    sharedAds.setIsAgeRestrictedUser(UserPrivacySettings.getInstance().isAgeRestrictedUser());
                    sharedAds.setUserGDPRConsentStatus(UserPrivacySettings.getUserGDPRConsentStatus());
                    sharedAds.setPersonalizedAdvertisingOn(UserPrivacySettings.getInstance().isPersonalizedAdvertisingOn());
                    sharedAds.startWithOptions(context, new WindAdOptions(appId, appKey));
                    // Set only after startWithOptions returns normally, so a failed attempt is
                    // retried on the next init call.
                    this.initialized = true;
                    SigmobLog.i(getClass().getName() + " initializeSdk:" + appId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void syncPersonalization() {
        try {
            WindAds sharedAds = WindAds.sharedAds();
            // Writes only when the two flags differ.
            if (sharedAds.isPersonalizedAdvertisingOn() != WindMillAd.sharedAds().isPersonalizedAdvertisingOn()) {
                sharedAds.setPersonalizedAdvertisingOn(WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isInitialized() {
        return this.initialized && WindAds.sharedAds().isInit();
    }

    public int getTimeout() {
        return this.timeout;
    }

    public String getVersion() {
        return WindAds.getVersion();
    }
}
