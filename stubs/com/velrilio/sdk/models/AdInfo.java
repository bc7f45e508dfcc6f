/* Stand-in for the ad mediation SDK's ad info (com.velrilio.sdk.models.AdInfo): the placement an event belongs to. */
package com.velrilio.sdk.models;

public class AdInfo {
    private final String placementId;

    public AdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
