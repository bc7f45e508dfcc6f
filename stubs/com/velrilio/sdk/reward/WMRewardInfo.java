/* Stand-in for the ad mediation SDK's reward result (com.velrilio.sdk.reward.WMRewardInfo), joined to the tree's WindRewardInfo of the same shape. */
package com.velrilio.sdk.reward;

import com.selmetix.windad.rewardVideo.WindRewardInfo;

public class WMRewardInfo extends WindRewardInfo {
    public WMRewardInfo(boolean isReward) {
        super(isReward);
    }
}
