/* Stand-in for the ad mediation SDK's rewarded-video request (com.velrilio.sdk.reward.WMRewardAdRequest). */
package com.velrilio.sdk.reward;

import java.util.Map;

public class WMRewardAdRequest {
    private final String placementId;

    public WMRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
