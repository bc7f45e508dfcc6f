/*
 * Drives the shake-to-locate feature and reports the result to native code. Enabling checks the
 * fine-location permission, then registers GPS and network updates and, when the network provider
 * is off, cell polling. It also starts the Baidu client (below Android S) and the accelerometer. A
 * shake passes the enabled flag and a 400 ms gap check and must exceed 14 on an axis. It then
 * makes getLocation pick the first fix from Baidu, GPS, network or cell sources and store it,
 * after which noticeCPP queues locationInfo on the GL thread. disable and enable save and restore
 * the enabled state through m_isOpenShake.
 */
package com.misarel.happyfish.shake;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.MainActivity;

public class ShakeAPI{
    private static final String TAG = "ShakeAPI";
    
    /**
     * Created only by getInstance; the static enable, disable, onSensorChanged and simulateShake
     * return early until it exists.
     */
    private static ShakeAPI m_instance = null;
    /**
     * Holds the last non-null fix chosen by getLocation; refreshLocation never clears it, so a
     * failed lookup reports the previous position.
     */
    private Location m_location = null;
    private boolean m_isEnabled = false;
    private Context m_context = null;
    private LocationManager m_locationManager = null;
    private LocationListener m_LocationListener = null;
    private ShakeAccelerometer m_shakeAccelerometer = null;
    private CellLocationManager m_cellLocationManager = null;
    
    /**
     * 单例模式获取ShakeAPI
     * @return
     */
    public static ShakeAPI getInstance(){
    	if(m_instance == null){
    		m_instance = new ShakeAPI();
    	}
    	return m_instance;
    }
    
    private ShakeAPI() {
    	m_context = ApplicationActivity.mActivity;
    	m_locationManager = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
    	m_cellLocationManager = new CellLocationManager(m_context);
    	m_LocationListener = createLocationListener();
    	m_shakeAccelerometer = new ShakeAccelerometer(m_context);
    }
    
    /**
     * 设置摇一摇功能是否被启用
     * @param isEnabled
     */
    private void setIsEnabled(boolean isEnabled) {
    	// Acts only when the state changes, so repeated calls with the same value neither
    	// re-register listeners nor show the toast again.
    	if(m_isEnabled != isEnabled){
    		m_isEnabled = isEnabled;
    		if (isEnabled) {
                PackageManager pm = m_context.getPackageManager();
                int fineLocationPermission =pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                            m_context.getPackageName());
                // GPS and network updates are requested every 1000 ms. The passive call starts
                // only the 10 s cell poller, and only when the network provider is off.
                if(fineLocationPermission == PackageManager.PERMISSION_GRANTED){
		    		createRequestLocationUpdates(LocationManager.GPS_PROVIDER, m_LocationListener);
		    		createRequestLocationUpdates(LocationManager.NETWORK_PROVIDER, m_LocationListener);
		    		createRequestLocationUpdates(LocationManager.PASSIVE_PROVIDER, m_LocationListener);
                    
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
					    BaiduLocationAPI.getInstance().enable();
                    }
		    		m_shakeAccelerometer.enable();
                 }else{
                     Toast.makeText(m_context,
                             "请前往设置->应用->权限管理，允许游戏访问位置权限再使用此功能",
                             Toast.LENGTH_LONG).show();
                     // Undoes the flag set above so a later setIsEnabled(true) runs the permission
                     // check again.
                     m_isEnabled = false;
                 }
		    } else {
		    	// Removes the listener from both the system LocationManager and the cell poller;
		    	// the latter ends its polling thread.
		    	removeRequestLocationUpdates(m_LocationListener);		
		    	
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
				    BaiduLocationAPI.getInstance().disenable();	    
                }
		    	m_shakeAccelerometer.disable();
		    }
    	}
    }
    private boolean getIsEnabled(){
    	return m_isEnabled;
    }
    
    private LocationListener createLocationListener(){
    	return new LocationListener() {
    		
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				Log.i(TAG, Prefix + "onStatusChanged:" + provider+ " status:" + status);	
			}
			
			@Override
			public void onProviderEnabled(String provider) {
				Log.i(TAG, Prefix + "onProviderEnabled:" + provider);			
			}
			
			@Override
			public void onProviderDisabled(String provider) {
				Log.i(TAG, Prefix + "onProviderDisabled:" + provider);
			}
			
			@Override
			public void onLocationChanged(Location location) {
			}

		};
    }

    /**
     * Logs every call but stores only non-null locations, keeping the previous m_location
     * otherwise.
     */
    private void refreshLocation(Location location) {
		if (location != null) {
			Log.i(TAG, Prefix + "location:" + " Current Location:(" + location.getLatitude() + "," + location.getLongitude() + ")\n Speed: " + location.getSpeed() +"\n Direction: " +  location.getBearing());			
		}else{
			Log.e(TAG, Prefix + "loctaion is null!");
		}
		if (location != null) {
			m_location = location;
		}

	}

	/**
	 * 999 is returned when no location has been stored yet, and the native locationInfo receives
	 * it unchanged.
	 */
	private double getLatitude() {
    	if (m_location != null) {
    		return m_location.getLatitude();
    	}
    	else {
    		return 999d;
    	}
    }
    
    private double getLongitude() {
    	if (m_location != null) {
    		return m_location.getLongitude();
    	}
    	else {
    		return 999d;
    	}
    }
    
    /**
     * 通知给c++层
     */
    private void noticeCPP(){
    	((MainActivity)m_context).queueEventOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the GL thread when the queued event executes, reading the m_location
				// that getLocation stored just before noticeCPP.
				locationInfo(getLatitude(),getLongitude());
			}
    	});
    }    
    /**
     * Pending state for the next enable: 1 re-enables, 2 keeps shake off, and 0 or any other value
     * is cleared with no effect.
     */
    private static int m_isOpenShake =0;

    /**
     * Applies and then clears the pending state, so a second enable without a disable in between
     * does nothing.
     */
    public static void enable(){
    	if(m_instance == null){
    		return;
    	}
    	
    	//恢复disable时记录的启用状态，为0时忽略该操作
    	if(ShakeAPI.m_isOpenShake == 1){
    		ShakeAPI.getInstance().setIsEnabled(true);
    	}
    	else if(ShakeAPI.m_isOpenShake == 2){
    		ShakeAPI.getInstance().setIsEnabled(false);    
    	}
    	ShakeAPI.m_isOpenShake = 0;
    }
    
    /**
     * Records whether shake was on (1) or off (2) before switching it off; e.g. disable followed
     * by enable on an enabled instance ends enabled again.
     */
    public static void disable(){ 
    	if(m_instance == null){
    		return ;
    	}
    	if(ShakeAPI.getInstance().getIsEnabled() == true){
    		ShakeAPI.m_isOpenShake = 1;
    	}
    	else{
    		ShakeAPI.m_isOpenShake = 2;
    	}
    	ShakeAPI.getInstance().setIsEnabled(false);
    }
    
    /**
     * Each call reads both providers' state but acts only for the provider passed, which is why
     * setIsEnabled calls it once per provider; exceptions are printed and swallowed so the
     * remaining calls still run.
     */
    private void createRequestLocationUpdates(String provider, LocationListener listener){
    	try {
    		boolean gpsOpen = m_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean netOpen = m_locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			Log.i(TAG, Prefix + "createUpdates gpsOpen:" + gpsOpen + " netOpen:" + netOpen + " provider:" + provider);
			if(gpsOpen == true && provider==LocationManager.GPS_PROVIDER){
				m_locationManager.requestLocationUpdates(provider, 1000, 0, listener);
			}
			if(netOpen == true && provider==LocationManager.NETWORK_PROVIDER){
				m_locationManager.requestLocationUpdates(provider, 1000, 0, listener);
			}
			if(netOpen == false && provider==LocationManager.PASSIVE_PROVIDER){
				m_cellLocationManager.requestLocationUpdates(provider, 10 * 1000, 0, listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    private void removeRequestLocationUpdates(LocationListener listener){ 
    	Log.i(TAG, Prefix + "removeUpdates");
    	m_locationManager.removeUpdates(listener);
    	m_cellLocationManager.removeUpdates(listener);
    }
  
    /**
     * Tries sources in a fixed order: Baidu below Android S, the GPS last-known fix, the network
     * last-known fix, then the cell poller's cache. The first non-null one wins. No fresh fix is
     * requested here, so the result can be old.
     */
    private Location getLocation(){
    	
    	LocationManager locationManager = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean netOpen = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		Log.e(TAG, Prefix + "gpsOpen:" + gpsOpen + " netOpen:" + netOpen);
		//优先采用baidu定位
		Location location = null;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
		    location = BaiduLocationAPI.getInstance().getLastKnownLocation();
        }

		if(location == null && gpsOpen == true){
			location= locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if(location == null && netOpen == true){
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		if(location == null){
			location = m_cellLocationManager.getLastKnownLocation();
		}
		if (location != null) {
			Log.e(TAG, Prefix + "get location:" +location.getProvider());
		}

		refreshLocation(location);	
		return location;
    }
    private static final String Prefix = "Shake ";
	/**
	 * Posts to the UI thread, so the Baidu client is started or stopped there whatever thread
	 * calls this.
	 */
	public static void nativeEnableSDK(final boolean enable) {
		ApplicationActivity.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				ShakeAPI.getInstance().setSDKEnabled(enable);
			}
		});
	}

	/**
	 * Written by nativeGetLongtitude and read by nativeGetLatitude, so longitude must be requested
	 * first; otherwise latitude returns 1.0 or a fix from an earlier call.
	 */
	private static Location m_locCache = null;
	public static double nativeGetLongtitude() {
		Context context = ApplicationActivity.mActivity;		
		// Uses its own CellLocationManager and never reads or updates the singleton's m_location.
		CellLocationManager s_cellLocationManager = new CellLocationManager(context);
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean netOpen = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		Log.e(TAG, Prefix + "gpsOpen:" + gpsOpen + " netOpen:" + netOpen);
		//优先采用baidu定位
		Location location = null;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
		    location = BaiduLocationAPI.getInstance().getLastKnownLocation();
        }
		if(location == null && gpsOpen == true){
			location= locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if(location == null && netOpen == true){
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if(location == null){
			location = s_cellLocationManager.getLastKnownLocation();
		}
		if (location != null) {
			Log.e(TAG, Prefix + "get location:" +location.getProvider());
		}
		// Stored even when null, so a failed lookup makes both getters return 1.0.
		m_locCache = location;
		if (m_locCache != null){
			return m_locCache.getLongitude();
		}
		return 1.0;
	}

	public static double nativeGetLatitude() {
		if (m_locCache != null) 
			return m_locCache.getLatitude();
		return 1.0;
	}

	
    /**
     * Starts one second in the past so the first shake passes the 400 ms gap check at once.
     */
    private long lastShakeTime= System.currentTimeMillis() - 1000;
    /**
     * Measures against markShakeTime; e.g. shakes at 0 ms and 300 ms give one lookup, and a third
     * at 450 ms gives another.
     */
    private boolean isCanGetSensorEvent(){   //两次摇一摇至少间隔400ms
    	long c_time = System.currentTimeMillis();
    	if(c_time - lastShakeTime < 400){
    		return false;
    	}
    	return true;
    }    
    private void markShakeTime(){
    	lastShakeTime = System.currentTimeMillis();
    }
    /**
     * The change is applied on the UI thread, where setIsEnabled may show its toast.
     */
    public static void setShakeEnabled(boolean isEnabled) {
        final boolean b = isEnabled;
        ApplicationActivity.mActivity.runOnUiThread(new Runnable(){ 
            @Override
            public void run() { 
                ShakeAPI.getInstance().setIsEnabled(b);
            } 
        });
    }
    /**
     * Does nothing on Android S and later, matching setIsEnabled, which never touches the Baidu
     * client there.
     */
    public void setSDKEnabled(boolean state){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S){   
		    if(state == true){
			    BaiduLocationAPI.getInstance().enable();
		    }else{
			    BaiduLocationAPI.getInstance().disenable();
		    }
        }
    }

    /**
     * Sets directly what the next enable call will restore, replacing any value recorded by
     * disable.
     */
    public static void setIsOpenShake(final int isOpenShake){ 
        ApplicationActivity.mActivity.runOnUiThread(new Runnable(){ 
            @Override
            public void run() { 
                ShakeAPI.m_isOpenShake = isOpenShake;
            } 
        });
    }

    /**
     * The duration is passed to Vibrator.vibrate as milliseconds, on the UI thread.
     */
    public static void vibrate(final int vibratorTime){
        ApplicationActivity.mActivity.runOnUiThread(new Runnable(){ 
            @Override
            public void run() { 
                Log.i(TAG, Prefix + "vibrate..." + vibratorTime);
                Vibrator vibrator = (Vibrator) ApplicationActivity.mActivity.getSystemService(Context.VIBRATOR_SERVICE); 
                vibrator.vibrate(vibratorTime);
            } 
        });
    }
    
    /**
     * Counts a shake when any accelerometer axis exceeds 14 in absolute value; e.g. values (3,
     * -15, 9) trigger, while (10, 10, 10) do not.
     */
    public static void onSensorChanged(SensorEvent event){
    	if(m_instance == null){   
    		return;
    	}
    	
    	if(ShakeAPI.getInstance().m_isEnabled == false){
    		return;
    	}
    	
    	if(ShakeAPI.getInstance().isCanGetSensorEvent() == false){
    		return;
    	}
    	float[] values = event.values;
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if(Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14){
				// The location is resolved and stored before noticeCPP queues the report, and
				// markShakeTime drops any event in the next 400 ms.
				ShakeAPI.getInstance().getLocation();
				ShakeAPI.getInstance().markShakeTime();
				ShakeAPI.getInstance().noticeCPP();
			}
		}
    }
    
    /**
     * Follows the same path as a sensor shake, including the enabled and 400 ms checks, but needs
     * no acceleration.
     */
    public static void simulateShake() {
    	if(m_instance == null){   
    		return;
    	}
    	
    	if(ShakeAPI.getInstance().m_isEnabled == false){
    		return;
    	}
    	
    	if(ShakeAPI.getInstance().isCanGetSensorEvent() == false){
    		return;
    	}
		ShakeAPI.getInstance().getLocation();
		ShakeAPI.getInstance().markShakeTime();
		ShakeAPI.getInstance().noticeCPP();
	}
    
    /**
     * Receives 999 for both values when no location has ever been stored.
     */
    private static native void locationInfo(double latitude, double longitude);
}
