/*
 * Stand-in for the ad mediation SDK's rewarded video (com.velrilio.sdk.reward.WMRewardAd): no ad network
 * here. A load after WindMillAd was started makes the ad ready; a show of a ready ad plays it through
 * (start, end, reward, close) and uses it up; a show of an ad that is not ready reports a play error.
 */
package com.velrilio.sdk.reward;

import android.app.Activity;

import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

import java.util.HashMap;

public class WMRewardAd {
    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;
    private boolean ready;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        String id = request.getPlacementId();
        if (WindMillAd.sharedAds().getAppId() == null) {
            listener.onVideoAdLoadError(new WindMillError(1, "sdk not started"), id);
            return;
        }
        ready = true;
        listener.onVideoAdLoadSuccess(id);
    }

    public void show(Activity activity, HashMap<String, String> options) {
        String id = request.getPlacementId();
        if (!ready) {
            listener.onVideoAdPlayError(new WindMillError(2, "ad not ready"), id);
            return;
        }
        ready = false;
        AdInfo info = new AdInfo(id);
        listener.onVideoAdPlayStart(info);
        listener.onVideoAdPlayEnd(info);
        listener.onVideoRewarded(info, new WMRewardInfo(true));
        listener.onVideoAdClosed(info);
    }
}
