/*
 * Static helpers that open a URL in an outside viewer through the current activity and query the
 * active network through the system connectivity service. The network checks read the application
 * context held by MainApplicationWrapper, so it has to be set before they are called.
 */
package com.misarel.happyfish.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.jira.MainApplicationWrapper;
import com.misarel.happyfish.utils.LogUtils;

public class NetworkUtils {

	/**
	 * Returns false without launching anything when there is no current activity or the URL is
	 * null or empty. Any exception from parsing or launching, such as no app able to handle the
	 * URI, is logged and also gives false.
	 */
	public static boolean openUrl(String url) {
		try {
			Context activity = MainActivity.getCurActivity();
			if (activity == null || url == null || url.length() == 0)
				return false;
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
			LogUtils.e("failed in openUrl()", e);
			return false;
		}
	}

	public static boolean isConnected() {
		Context context = MainApplicationWrapper.application;
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr != null) {
			NetworkInfo info = connectMgr.getActiveNetworkInfo();
			// A connection counts only when the active network exists and reports both
			// isConnected() and the CONNECTED state. A missing service or no active network gives
			// false.
			if (info != null && info.isConnected()
					&& info.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	public static boolean isWifi() {
		// a faked network type of 2 is never reported as wifi
		if (StartupConfig.getFakeNetWorkType() == 2)
			return false;
		Context context = MainApplicationWrapper.application;
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr == null)
			return false;
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// Checks only the type of the active network, not whether it is connected. No active
		// network gives false.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
