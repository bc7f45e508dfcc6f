/*
 * Stand-in for the Baidu location SDK (com.baidu.location, 3.x API), which no registry here serves:
 * only the members BaiduLocationAPI calls, backed by Android's own LocationManager.
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final android.location.Location location;
    private final int locType;

    BDLocation(android.location.Location location, int locType) {
        this.location = location;
        this.locType = locType;
    }

    public String getTime() {
        return location == null ? "" : String.valueOf(location.getTime());
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public float getRadius() {
        return location == null ? 0 : location.getAccuracy();
    }

    public float getSpeed() {
        return location == null ? 0 : location.getSpeed();
    }

    public int getSatelliteNumber() {
        return location == null || location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
    }

    /**
     * Always empty in this stub, whereas the Baidu SDK returns the street address when an address
     * lookup was requested.
     */
    public String getAddrStr() {
        return "";
    }
}
