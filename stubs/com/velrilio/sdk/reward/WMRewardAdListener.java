/* Stand-in for the ad mediation SDK's rewarded-video listener (com.velrilio.sdk.reward.WMRewardAdListener). */
package com.velrilio.sdk.reward;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

/**
 * In this tree's WMRewardAd stub, onVideoAdClicked is never called.
 */
public interface WMRewardAdListener {
    void onVideoAdLoadSuccess(String placementId);

    void onVideoAdPlayEnd(AdInfo adInfo);

    void onVideoAdPlayStart(AdInfo adInfo);

    void onVideoAdClicked(AdInfo adInfo);

    void onVideoAdClosed(AdInfo adInfo);

    void onVideoRewarded(AdInfo adInfo, WMRewardInfo info);

    void onVideoAdLoadError(WindMillError error, String placementId);

    void onVideoAdPlayError(WindMillError error, String placementId);
}
