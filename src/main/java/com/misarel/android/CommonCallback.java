/*
 * Callback that reports completion with a numeric code and a text reason.
 */
package com.misarel.android;

public interface CommonCallback {

    public void onComplete(int code, String reason);

}
