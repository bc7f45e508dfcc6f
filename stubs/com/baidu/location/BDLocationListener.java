/*
 * Stand-in for the Baidu location SDK (com.baidu.location, 3.x API), which no registry here serves:
 * only the members BaiduLocationAPI calls, backed by Android's own LocationManager.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
