/*
 * Receives the outcome of a show check and the ad's show type.
 */
package com.selmetix.sdk.base.common;

import com.selmetix.sdk.base.AdShowType;

public interface ResultCallback {
    void onResult(boolean canShow, AdShowType type);
}
