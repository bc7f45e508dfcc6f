/*
 * Wraps a Baidu LocationClient as a lazily created singleton that starts periodic positioning as
 * soon as it is constructed. getInstance builds it from the application activity, and initLocation
 * configures, registers a listener on and starts the client. After that, enable and disenable
 * start or stop the client. getLastKnownLocation turns the client's cached fix into an
 * android.location.Location, or null when no usable fix exists.
 */
package com.misarel.happyfish.shake;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.misarel.happyfish.ApplicationActivity;

public class BaiduLocationAPI {
	private static final String TAG = "BaiDuLocationAPI";
	/**
	 * Taken from ApplicationActivity.mActivity in the constructor, so that activity must exist
	 * before getInstance is first called.
	 */
	private Context m_context = null;
	private LocationClient m_locationClient = null;
	private static BaiduLocationAPI m_instance = null; 
	
	/**
     * 单例模式获取BaiduLocationAPI
     * @return
     */
	public static BaiduLocationAPI getInstance(){
		if(m_instance == null){
			m_instance = new BaiduLocationAPI();
		}
		return m_instance;
	}
	
	private BaiduLocationAPI(){
		m_context = ApplicationActivity.mActivity;
		initLocation();
	}
	/**
	 * Options are set on the client before the listener is registered and start is called, so the
	 * first scan already uses GPS, GCJ-02 output and the 2000 ms span; the value requestLocation
	 * returns is only logged.
	 */
	private void initLocation(){
		m_locationClient = new LocationClient(m_context);	
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS 
		option.setCoorType("gcj02"); // gcj02返回的是国测局经纬度坐标系
		option.setPriority(2); // 设置定位优先级 
		option.setProdName("LocationHappyFish"); 	// 设置产品线名称 
		option.setScanSpan(2000); 					// 定时定位，每隔2000ms定位一次 
		m_locationClient.setLocOption(option);
		
		BDLocationListener baiduListener = new BDLocationListener() {
			
			@Override
			public void onReceivePoi(BDLocation bdlocation) {				
			}
			
			@Override
			public void onReceiveLocation(BDLocation bdlocation) {
				if (bdlocation == null)
					return ;
				StringBuffer sb = new StringBuffer(256);
				sb.append("Time : ");
				sb.append(bdlocation.getTime());
				sb.append(" Error code : ");
				sb.append(bdlocation.getLocType());
				sb.append(" Latitude : ");
				sb.append(bdlocation.getLatitude());
				sb.append(" Lontitude : ");
				sb.append(bdlocation.getLongitude());
				sb.append(" Radius : ");
				sb.append(bdlocation.getRadius());
				if (bdlocation.getLocType() == BDLocation.TypeGpsLocation){
					sb.append(" Speed : ").append(bdlocation.getSpeed());
					sb.append(" Satellite : ").append(bdlocation.getSatelliteNumber());				 
				} else if (bdlocation.getLocType() == BDLocation.TypeNetWorkLocation){
					sb.append(" Address : ").append(bdlocation.getAddrStr());
				}
			}
		};
		
		m_locationClient.registerLocationListener(baiduListener);
		m_locationClient.start();
		Log.e(TAG, "Shake Baidu start type:" + m_locationClient.requestLocation());
	}
	
	/**
	 * 指定的百度定位被开启
	 */
	public void enable(){
		if (m_locationClient != null){
			m_locationClient.start();
			m_locationClient.requestLocation();		
			Log.i(TAG, "Shake Buidu enable");
		}
	}
	
	/**
	 * 定位被取消
	 */
	public void disenable(){
		if (m_locationClient != null){
			m_locationClient.stop();		
			Log.i(TAG, "Shake Buidu disenable");
		}
	}
	
	/**
	 * 获得当前位置信息
	 * @return
	 */
	public Location getLastKnownLocation(){
		// A null result means the client was never built or has no usable fix; ShakeAPI then falls
		// back to the GPS, network and cell sources.
		if (m_locationClient == null) return null;
		BDLocation loc = m_locationClient.getLastKnownLocation();
		if (loc != null){
			//162到167为定位失败的类型
			if (loc.getLocType() >= 162 && loc.getLocType() <= 167) {
				Log.e(TAG, "Shake Buidu errType:" + loc.getLocType());
				return null;
			}
			// A fix is treated as (0, 0) only when both coordinates are below 1; e.g. latitude 0.0
			// with longitude 0.0 returns null, while latitude 0.5 with longitude 120 still passes.
			if(loc.getLatitude() < 1 && loc.getLongitude() < 1){
				Log.e(TAG, "Shake Buidu Gps:(0, 0)");
				return null;
			}
			Location location = new Location(LocationManager.PASSIVE_PROVIDER);
			location.setLatitude(loc.getLatitude());
			location.setLongitude(loc.getLongitude());
			// The timestamp is the moment of conversion, not when Baidu took the fix, so any age
			// check on this Location measures when it was read.
			location.setTime(System.currentTimeMillis());
			// 对百度定位的location设置为自定义的字符串类型
			location.setProvider("baidu");
			return location;
			
		}else{
			return null;
		}

	}
	
}
