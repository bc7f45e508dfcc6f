/*
 * Stand-in for the Baidu location SDK (com.baidu.location, 3.x API), which no registry here serves:
 * only the members BaiduLocationAPI calls, backed by Android's own LocationManager.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/** Reads the last fix of the GPS (if the option allows it) or network provider and hands it to the listeners. */
public class LocationClient {
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation last;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** 0 when a request was made, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        last = locate();
        for (BDLocationListener l : listeners) {
            l.onReceiveLocation(last);
        }
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        return last;
    }

    private BDLocation locate() {
        try {
            if (option.openGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gps != null) {
                    return new BDLocation(gps, BDLocation.TypeGpsLocation);
                }
            }
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                Location net = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (net != null) {
                    return new BDLocation(net, BDLocation.TypeNetWorkLocation);
                }
            }
        } catch (SecurityException e) {
            // no location permission
        }
        return new BDLocation(null, BDLocation.TypeServerError);
    }
}
