/*
 * Holds the result of a reward video: a reward flag fixed when the object is built and a map of
 * string options that can be set later, both printed by toString.
 */
package com.selmetix.windad.rewardVideo;

import java.util.HashMap;

public class WindRewardInfo {
    /**
     * Stays null until setOptions is called, and getOptions hands back that same map rather than a
     * copy.
     */
    private HashMap<String, String> options;
    private final boolean isReward;

    public WindRewardInfo(boolean isReward) {
        this.isReward = isReward;
    }

    public HashMap<String, String> getOptions() {
        return this.options;
    }

    public boolean isReward() {
        return this.isReward;
    }

    public void setOptions(HashMap<String, String> options) {
        this.options = options;
    }

    @Override
    public String toString() {
        return "WindRewardInfo{options=" + this.options + ", isReward=" + this.isReward + '}';
    }
}
