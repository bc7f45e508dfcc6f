/*
 * Supplies tracking points with the app id from the shared ad instance, a fixed SDK version
 * string, and a rule deciding whether a point's ac type is dropped instead of being reported.
 */
package com.selmetix.sdk.base.common;

import com.czhj.sdk.common.mta.PointEntityCommon;
import com.czhj.sdk.logger.SigmobLog;
import com.selmetix.sdk.base.BlockSettings;
import com.selmetix.sdk.base.SdkConfig;
import com.selmetix.windad.WindAds;

public class AcTypeBlockPoint extends PointEntityCommon {

    @Override
    public String appId() {
        return WindAds.sharedAds().getAppId();
    }

    @Override
    public String getSdkversion() {
        return "4.4.10";
    }

    @Override
    public boolean isAcTypeBlock() {
        // Ac type 401 passes this gate even with tracking off, so it is dropped only if the
        // blocked list names it, for example when 401 is among the blocked ac types.
        if (getAc_type().equals("401") || SdkConfig.getInstance().isTrackingEnabled()) {
            for (Integer adsType : BlockSettings.getInstance().getBlockedAcTypes()) {
                if (getAc_type().equals(String.valueOf(adsType))) {
                    SigmobLog.e("black ac type "+getAc_type());
                    return true;
                }
            }
            return false;
        }
        // Any other ac type is blocked while tracking is disabled
        return true;
    }

}
