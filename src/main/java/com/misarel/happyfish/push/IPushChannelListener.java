/*
 * Callback through which a push channel reports its init token or error.
 */
package com.misarel.happyfish.push;

public interface IPushChannelListener {
    //初始化完成，whichChannel
    void onChannelInitEnd(PushChannelBase whichChannel, String token, String errMsg);
}
