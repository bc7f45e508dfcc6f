/*
 * Lets the dispatcher set a controller's app id, key, and park and shell placement ids.
 */
package com.misarel.happyfish.offerwall;

/**
 * sigmob 广告 setting 接口
 */
public interface IADSigmobSetting {
    public void setAppId(String appId);

    public void setAppKey(String appKey);

    public void setPlacementIdPark(String placementIdPark);

    public void setPlacementIdShell(String placementIdShell);

}
