/*
 * Stand-in for the Baidu location SDK (com.baidu.location, 3.x API), which no registry here serves:
 * only the members BaiduLocationAPI calls, backed by Android's own LocationManager.
 */
package com.baidu.location;

/** Only the GPS switch changes what LocationClient reads; the other settings have nothing to act on here. */
public class LocationClientOption {
    boolean openGps;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
    }

    public void setPriority(int priority) {
    }

    public void setProdName(String prodName) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
