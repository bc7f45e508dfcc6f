/* Stand-in for the 360 game SDK (com.qihoo.gamecenter.sdk), which is not rebuilt: the callback its calls answer through. */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
