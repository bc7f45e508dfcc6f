/*
 * Asks a location server for a position based on the latest Wi-Fi scan. getLocation sends the scan
 * results as JSON through ShakeUtil to the ShakeLocationUrl resource. It tags the parsed fix
 * "wifi" and passes it to the base class's updateLocation.
 */
package com.misarel.happyfish.shake;

import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.misarel.happyfish.R;

import java.util.List;

public class WifiLocationManager extends ShakeLocationManager{
	
	protected static final String TAG  = "WifiLocationManager";
	public WifiLocationManager(Context context) {
		m_context = context;
	}
	private List<ScanResult> getWifiList(){
		WifiManager wifiManager = (WifiManager) m_context.getSystemService(Context.WIFI_SERVICE);
		// Returns the system's most recent scan results; no new scan is started here.
		return wifiManager.getScanResults();
	}
	
	@Override
	public void getLocation() {
		try{
			String json = ShakeUtil.getJsonWifi(getWifiList());
			String result = ShakeUtil.httpPostDefault(m_context.getString(R.string.ShakeLocationUrl), json);
			Location location = ShakeUtil.getLocationFromJson(result);
			if(location != null)
				location.setProvider("wifi");
			if(isLog){
				Log.i(TAG, Prefix + "request = " + json);
				Log.i(TAG, Prefix + "result = " + result);
				Log.i(TAG, Prefix + "location:" + location);
			}
			updateLocation(location);
		}catch(Exception e){
			// Errors are logged without a stack trace and leave the cached location unchanged.
			Log.e(TAG, "Shake wifi get error");
		}	
	}

}
