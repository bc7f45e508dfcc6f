/*
 * Base for polled location sources: a subclass overrides getLocation to fetch a fix and pass it to
 * updateLocation, which caches it and notifies the listener. requestLocationUpdates runs
 * getLocation in a loop on a new thread, sleeping minTime between calls, and removeUpdates ends
 * that loop.
 */
package com.misarel.happyfish.shake;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

public class ShakeLocationManager {
	protected static final String TAG  = "ShakeLocationManager";
	protected static final String Prefix  = "Shake ";
	protected boolean isLog = false;
	protected Context m_context;
	protected LocationListener m_locationListener=null;
	private volatile Thread m_thread = null;
	private Location m_lastLocation = null;
	private volatile boolean m_isRun = false;
	
	/**
	 * Runs getLocation once on a background thread, so a cached fix may exist before any updates
	 * are requested.
	 */
	protected ShakeLocationManager(){
		new Thread(new Runnable() {
            public void run() {
				getLocation();
            }
        }).start();
		
	}
	
	protected void getLocation(){
		
	}
	
	public void requestLocationUpdates(String provider, final int minTime, int minDistance, LocationListener locationListener){
		// Stops any earlier polling thread before starting a new one, so each instance polls on at
		// most one loop.
		removeUpdates(null);
		m_locationListener = locationListener;
		m_isRun = true;
		m_thread = new Thread(new Runnable() {
            public void run() {
            	// The identity check lets a newer thread take over: after removeUpdates or another
            	// request, the old loop exits once its current sleep ends.
            	while(m_isRun == true && m_thread == Thread.currentThread()){
            		try {
            			getLocation();
						Thread.sleep(minTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
            	}
            }
        });
		m_thread.start();
	}
	
	public void removeUpdates(LocationListener locationListener){
		m_locationListener = null;
		if(m_thread != null){
			m_isRun = false;
			m_thread = null;
		}
	}
	
	public Location getLastKnownLocation(){
		return m_lastLocation;
	}
	
	/**
	 * Null results keep the last cached fix and notify no one.
	 */
	protected void updateLocation(Location location){
		if(location != null){
			m_lastLocation = location;
		}
		if(location != null && m_locationListener != null){
			m_locationListener.onLocationChanged(m_lastLocation);
		}
	}
}
