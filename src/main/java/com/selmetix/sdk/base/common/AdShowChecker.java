/*
 * Declares the checks that decide whether an ad unit may be shown, in variants taking type,
 * template, scene or flag inputs.
 */
package com.selmetix.sdk.base.common;

import com.selmetix.sdk.base.models.BaseAdUnit;

public interface AdShowChecker {

    boolean canShow(BaseAdUnit adUnit);


    boolean canShowAt(BaseAdUnit adUnit, int adsType, int adsTemplate);

    boolean canShowWith(BaseAdUnit adUnit, AdShowScene adShowScene, int adsTemplate);

    boolean canShowIf(BaseAdUnit adUnit, boolean flag, int adType);

    boolean isBlocked(BaseAdUnit adUnit);
}
