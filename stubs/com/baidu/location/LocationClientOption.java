/*
 * Stand-in for the Baidu location SDK (com.baidu.location, 3.x API), which no registry here serves:
 * only the members BaiduLocationAPI calls, backed by Android's own LocationManager.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType;
    int priority;
    String prodName;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
