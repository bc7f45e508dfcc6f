/*
 * Starts a fan-club web screen from the game. It can also carry over a bind URL that arrived
 * through a launch intent. initScheme saves the url query parameter when the intent's scheme and
 * host match, and checkBindSdk reports whether one is pending. showFaqSdk posts show() to the UI
 * thread, while showTestFC first fills the JNI slots with fixed values. show() reads nine JNI
 * slots and builds user info, tab and locale settings. It starts EntryActivity with them and
 * clears the pending bind URL.
 */
package com.misarel.happyfish.faq;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.R;
import com.misarel.happyfish.utils.JniUtils;
import com.misarel.poseidon.DCProcessor;
import com.misarel.poseidon.MetaInfo;
import com.misarel.webview.EntryActivity;
import com.misarel.webview.Sdk_config;
import com.misarel.webview.Tab_config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class FaqSdkController {



	private static final String TAG = FaqSdkController.class.getSimpleName();
	/**
	 * Empty means no pending bind. Set by initScheme, read by checkBindSdk, and cleared by show().
	 */
	private static String bindUrl = "";

	/**
	 * Returns early when there is no intent data or when the scheme or host is missing. A link
	 * with a different scheme or host leaves the previous bindUrl unchanged. A matching link
	 * without a url parameter stores "", which counts as no bind.
	 */
	public static void initScheme(Intent intent) {
		if (intent == null || intent.getData() == null) {
			return;
		}
		Uri uri = intent.getData();
		Log.d(TAG, "scheme:" + intent.getScheme());
		Log.d(TAG, "scheme:" + uri.getScheme());
		Log.d(TAG, "host:" + uri.getHost());
		Log.d(TAG, "port:" + uri.getPort());
		Log.d(TAG, "path:" + uri.getPath());
		Log.d(TAG, "queryString:" + uri.getQuery());
		Log.d(TAG, "queryParameter:" + uri.getQueryParameter("key"));
		Log.d(TAG, "url:" + uri.getQueryParameter("url"));
		if (uri.getScheme() == null || uri.getHost() == null) {
			return;
		}
		if (uri.getScheme().equals("happyfish") && uri.getHost().equals("fc.app")) {
			String url = uri.getQueryParameter("url");
			bindUrl = url == null ? "" : url;
			Log.d(TAG, "bindUrl:" + bindUrl);
		}
	}

	/**
	 * Read-only check: true only when a non-empty bindUrl is pending. It does not clear the value.
	 */
	public static boolean checkBindSdk() {
		Log.d(TAG, "checkBindSdk:" + bindUrl);
		boolean isBindSdk = false;
		if(!bindUrl.equals("")){
			isBindSdk = true;
		}
		return isBindSdk;
	}

	/**
	 * Does nothing while ApplicationActivity.mActivity is null. Otherwise show() runs on the UI
	 * thread of MainActivityHolder.ACTIVITY.
	 */
	public static void showFaqSdk() {
		if (ApplicationActivity.mActivity == null) {
			return;
		}
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				show();
			}

		});

	}
	
	/**
	 * Overwrites slots 0–8 and calls show() directly on the caller's thread, unlike showFaqSdk.
	 */
	public static void showTestFC(){
		// fill the JNI slots read by show() with test values
		JniUtils.setValue(0, "1504900206");
		JniUtils.setValue(1, "1504900206");
		JniUtils.setValue(2, "21");
		JniUtils.setValue(3, "zh-hans");
		JniUtils.setValue(4, "0");
		JniUtils.setValue(5, "1");
		JniUtils.setValue(6, "http://avatar.example/140");
		JniUtils.setValue(7, "");
		JniUtils.setValue(8, "");

		show();
	}
	
	/**
	 * Slot layout read below: 0 role id (also sent as uid), 1 name, 2 level, 3 language, 4
	 * facebook flag, 5 community-closed flag, 6 avatar URL, 7 callback URL, 8 extra info.
	 */
	private static void show() {

		
		HashMap<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("pt", MetaInfo.getNetOperatorName());

		userInfo.put("uuid", MetaInfo.getUuid());
		userInfo.put("mac", MetaInfo.getMacAddress());
		userInfo.put("osver", MetaInfo.getOsVersion());
		userInfo.put("model", MetaInfo.getDeviceModel());
		userInfo.put("udid", MetaInfo.getAndroidId());
		userInfo.put("pf", DCProcessor.getPlatformDCName());
		userInfo.put("network", MetaInfo.getPhoneNetworkType());
		userInfo.put("ver", MetaInfo.getApkVersion());
		userInfo.put("os", "android");

		userInfo.put("src", "client");

		String LocalRoleId = JniUtils.getString(0);
		String LocalRoleName = JniUtils.getString(1);
		String LocalRoleLevel = JniUtils.getString(2);
		String LocalServerLan = JniUtils.getString(3);
		
		int is_facebook = JniUtils.getInt(4);
		int is_close_community = JniUtils.getInt(5);
		
		String headUrl = JniUtils.getString(6);

		String cbUrl = JniUtils.getString(7);
		String extInfo = JniUtils.getString(8);

		userInfo.put("roleid", LocalRoleId);
		userInfo.put("uid", LocalRoleId);
		userInfo.put("name", LocalRoleName);
		userInfo.put("level", LocalRoleLevel);
		userInfo.put("lang", LocalServerLan);
		userInfo.put("roleavatar", headUrl);
		// The callback URL is sent UTF-8 URL-encoded. If it is empty, or if encoding throws, the
		// cb key is left out.
		if (!cbUrl.equals("")) {
			try {
				userInfo.put("cb", URLEncoder.encode(cbUrl, "UTF-8"));
			} catch (Exception e) {
				Log.d(TAG, TAG + e);
			}
		}
		// TextUtils.isEmpty also treats null as empty, so ext is added only when there is real
		// text.
		if (!TextUtils.isEmpty(extInfo)) {
			userInfo.put("ext", extInfo);
		}
		Log.d(TAG, TAG + " uid=" + LocalRoleId);
		Log.d(TAG, TAG + " name=" + LocalRoleName);
		Log.d(TAG, TAG + " level=" + LocalRoleLevel);
		Log.d(TAG, TAG + " lang=" + LocalServerLan);
		Log.d(TAG, TAG + " isFacebook=" + is_facebook);
		Log.d(TAG, TAG + " isCloseCommunity=" + is_close_community);
		Log.d(TAG, TAG + " headUrl=" + headUrl);
		Log.d(TAG, TAG + " cbUrl=" + cbUrl);
		Log.d(TAG, TAG + " extInfo=" + extInfo);
		
		Sdk_config sdk_config = new Sdk_config();
		sdk_config.setLang(LocalServerLan);

		// Only a facebook flag of exactly 1 switches hosts; any other value keeps the default
		// host.
		String program_host = "https://fansclub.example";
		if(is_facebook == 1)
			program_host = "http://tfc.example";
		ArrayList<Tab_config> tabs = new ArrayList<Tab_config>();

		Tab_config config_fb = new Tab_config();
		config_fb.setNoselect_bgm(R.drawable.fc_fans_normal);
		config_fb.setSelected_bgm(R.drawable.fc_fans_selected);
		config_fb.setTab_top_bgm(R.drawable.fc_fans_top);
		config_fb.setTab_url("https://social.example/fanpage");

		Tab_config config_post = new Tab_config();
		config_post.setNoselect_bgm(R.drawable.fc_community_normal);
		config_post.setSelected_bgm(R.drawable.fc_community_selected);
		config_post.setTab_top_bgm(R.drawable.fc_community_top);
		config_post.setTab_url(program_host + "/fans/ff.php");

		Tab_config config_faq = new Tab_config();
		config_faq.setNoselect_bgm(R.drawable.fc_service_normal);
		config_faq.setSelected_bgm(R.drawable.fc_service_selected);
		config_faq.setTab_top_bgm(R.drawable.fc_service_top);
		config_faq.setTab_url(program_host + "/fans/faq.php");

		// Facebook mode shows the fan page tab and the FAQ tab. Otherwise the community tab
		// appears only when is_close_community is 0, followed by FAQ. With the test values (flag
		// 0, closed 1), only the FAQ tab on the default host is shown.
		if (is_facebook == 1) {
			userInfo.put("app", "YOUR_FB_APP_ID");
			userInfo.put("secret", "YOUR_FB_APP_SECRET");
			tabs.add(config_fb);
			tabs.add(config_faq);
		}
		else {
			if(is_close_community == 0) {
				tabs.add(config_post);
			}
			tabs.add(config_faq);
			userInfo.put("app", "YOUR_APP_ID");
			userInfo.put("secret", "YOUR_APP_SECRET");
			
		}
		
		sdk_config.setTab_configs(tabs);

		sdk_config.setIs_post(true);
		sdk_config.setBack_btn_id(R.drawable.faq_return);
		sdk_config.setClose_btn_id(R.drawable.faq_close);
		sdk_config.setTop_bar_bg(R.drawable.fc_background);
		sdk_config.setUse_https(false);

		// The bind URL is handed over once and then cleared, so a later show() without a new
		// matching launch intent sends none.
		if(!bindUrl.equals("")) {
			sdk_config.setBind_url(bindUrl);
		}
		bindUrl = "";

		// Error messages for the entry screen, keyed by error type.
		HashMap<String, String> locales = new HashMap<String, String>();
		locales.put("upload_file_error", "上传图片出错, 请打开存储权限！");
		locales.put("no_network_error", "无法访问网络！");
		locales.put("poor_network_error", "网络有点慢哦，请耐心等待~");
		locales.put("premission_miss_error", "PREMISSION_MISS");
		locales.put("default_error", "无法访问网络！");
		// Starts from MainActivity.getCurActivity() and passes userInfo, sdk_config and locales as
		// intent extras.
		Intent intent = new Intent(MainActivity.getCurActivity(), EntryActivity.class);
		intent.putExtra("userInfo", userInfo);
		intent.putExtra("sdk_config", sdk_config);
		intent.putExtra("locales", locales);
		MainActivity.getCurActivity().startActivity(intent);
	}
}
