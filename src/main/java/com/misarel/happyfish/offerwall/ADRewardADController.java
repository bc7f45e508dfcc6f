/*
 * Fans one reward-ad interface out to a list of per-channel controllers and carries results back
 * to native code. The list is built once, on the first onCreateWhenSplashing, by calling each
 * enabled class's static getInstance through reflection. So onCreate and the other lifecycle
 * callbacks reach children only if splash setup ran first. Show, load and readiness calls go to
 * children whose getName is a substring of productId. Lifecycle, permission, result and settings
 * events go to all of them, and finished plays travel from a child through onPlayEnd onto the GL
 * thread.
 */
package com.misarel.happyfish.offerwall;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.misarel.happyfish.IRewardAD;
import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.config.StartupConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that owns the child list; mActivity is set by onCreate and read by the
 * static entry points below.
 */
public class ADRewardADController implements IRewardAD {
	private static ADRewardADController mInstance = null;
	private static String TAG = ADRewardADController.class.getSimpleName();
	/**
	 * Filled only by initRewardADs, in the order the StartupConfig flags are checked, with the
	 * sigmob controller always appended last; every dispatch loop walks it in that order.
	 */
	private ArrayList<IRewardAD> rewardADs = new ArrayList<IRewardAD>();
	private Activity mActivity = null;
	/**
	 * Guards initRewardADs so repeated splash callbacks don't append the same controllers to
	 * rewardADs a second time.
	 */
	private boolean isInit = false;
	
	public static ADRewardADController getInstance() {
		if (mInstance == null) {
			mInstance = new ADRewardADController();
		}
		return mInstance;
	}

	/**
	 * Builds class names from StartupConfig flags, then creates each by reflection. A class that
	 * is absent, has no public static getInstance, or doesn't return an IRewardAD throws; the
	 * exception is printed and that class is skipped, so the list can be shorter than the names.
	 */
	private void initRewardADs(){
		// 广告初始化
		List<String> classNames = new ArrayList<String>();

		if (StartupConfig.isFacebookEnabled()) {
			classNames.add("com.misarel.happyfish.offerwall.ADMaxController");
		}
		if (StartupConfig.isSDKBBKEnabled()) {
			classNames.add("com.misarel.happyfish.offerwall.ADVivoController");
		}
		if (StartupConfig.isSDKHuaweiEnabled()) {
			classNames.add("com.misarel.happyfish.offerwall.ADHuaweiController");
		}
		if (StartupConfig.isSDKxiaomiEnabled()) {
			classNames.add("com.misarel.happyfish.offerwall.ADMiController");
		}
		if (StartupConfig.isSDKOppoEnabled()) {
			classNames.add("com.misarel.happyfish.offerwall.ADOppoController");
		}
		if (StartupConfig.isSDKTikTokEnabled()) {
			classNames.add("com.misarel.happyfish.offerwall.ADTikTokController");
		}

		// 最后初始化 sigmob
		classNames.add("com.misarel.happyfish.offerwall.ADSigmobController");

		Log.d(TAG, "classNames list: "+classNames);
		// 1.生成所有的IRewardAD实例
		for (String className : classNames) {
			try {
				IRewardAD instance = (IRewardAD) Class.forName(className)
						.getMethod("getInstance").invoke(null);
				// 1.1 设置需要广告id的广告的appid和appkey
				if( (instance instanceof IADSigmobSetting) ){
					IADSigmobSetting settings = (IADSigmobSetting) instance;
					if(StartupConfig.isSDKTencentJingpinEnabled()){
						settings.setAppId("YOUR_JINGPIN_SIGMOB_APP_ID");
						settings.setAppKey("YOUR_JINGPIN_SIGMOB_APP_KEY");
						settings.setPlacementIdPark("YOUR_JINGPIN_SIGMOB_PLACEMENT_ID");
						settings.setPlacementIdShell("YOUR_JINGPIN_SIGMOB_PLACEMENT_ID");
					}else if(StartupConfig.isSDK360Enabled()){
						settings.setAppId("YOUR_360_SIGMOB_APP_ID");
						settings.setAppKey("YOUR_360_SIGMOB_APP_KEY");
						settings.setPlacementIdPark("YOUR_360_SIGMOB_PLACEMENT_ID");
						settings.setPlacementIdShell("YOUR_360_SIGMOB_PLACEMENT_ID");
					}else if(StartupConfig.isSDKCNEnabled()){
						settings.setAppId("YOUR_CN_SIGMOB_APP_ID");
						settings.setAppKey("YOUR_CN_SIGMOB_APP_KEY");
						settings.setPlacementIdPark("YOUR_CN_SIGMOB_PLACEMENT_ID");
						settings.setPlacementIdShell("YOUR_CN_SIGMOB_PLACEMENT_ID");
					}
				}
				rewardADs.add(instance);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * When called before onCreateWhenSplashing, this stores mActivity but forwards to an empty
	 * list, so children never receive the activity.
	 */
	@Override
	public void onCreate(Activity activity) {
		mActivity = activity;

		for (int i = 0; i < rewardADs.size(); i++) {
			rewardADs.get(i).onCreate(activity);
		}

		Log.d(TAG, "rewardADs size: "+rewardADs.size());
	}

	@Override
	public void onCreateWhenSplashing(Activity activity) {
		if(isInit){
			// 已经初始化完成，则忽略
			return;
		}
		isInit = true;
		// 初始化广告
		initRewardADs();

		// 需要在闪屏的时候初始化广告的
		for (int i = 0; i < rewardADs.size(); i++) {
			rewardADs.get(i).onCreateWhenSplashing(activity);
		}
	}

	@Override
	public void onStart(Activity activity) {
		for (int i = 0; i < rewardADs.size(); i++) {
			rewardADs.get(i).onStart(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
		for (int i = 0; i < rewardADs.size(); i++) {
			rewardADs.get(i).onResume(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		for (int i = 0; i < rewardADs.size(); i++) {
			rewardADs.get(i).onPause(activity);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		for (int i = 0; i < rewardADs.size(); i++) {
			rewardADs.get(i).onDestroy(activity);
		}
	}

	/**
	 * Every child whose name is contained in productId is asked to show. For example,
	 * "sigmob_reward" reaches the child named "sigmob"; when nothing matches, nothing happens.
	 */
	@Override
	public void showAD(String productId, int location) {
		// productId 用来识别是哪个渠道，使用 contain 匹配
		for (int i = 0; i < rewardADs.size(); i++) {
			IRewardAD ad = rewardADs.get(i);
			if(productId.contains(ad.getName())){
				ad.showAD(productId, location);
			}
		}
	}

	/**
	 * Same substring matching as showAD; for the sigmob child, the first load also starts its SDK.
	 */
	@Override
	public void loadAD(String productId, int location) {
		// productId 用来识别是哪个渠道，使用 contain 匹配
		for (int i = 0; i < rewardADs.size(); i++) {
			IRewardAD ad = rewardADs.get(i);
			if(productId.contains(ad.getName())){
				ad.loadAD(productId, location);
			}
		}
	}

	@Override
	public String getName() {
		return null;
	}

	/**
	 * Moves to the GL thread before calling native code; mActivity is cast without a check, so
	 * onCreate must have stored a MainActivity.
	 */
	@Override
	public void onPlayEnd(final String name,final int isFullFinish,final int cashAmount) {
		((MainActivity)mActivity).queueEventOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnPlayEnd(name,isFullFinish,cashAmount);
			}
		});
	}

	/**
	 * Unlike showAD, stops at the first child whose name matches and returns its answer; returns
	 * false when none matches.
	 */
	@Override
	public boolean isADReady(String productId, int location) {
		// productId 用来识别是哪个渠道，使用 contain 匹配
		for (int i = 0; i < rewardADs.size(); i++) {
			IRewardAD ad = rewardADs.get(i);
			if(productId.contains(ad.getName())){
				return ad.isADReady(productId, location);
			}
		}
		return false;
	}

	/**
	 * Drops the request when no activity has been stored; otherwise it posts showAD to the UI
	 * thread, so the show runs after this returns.
	 */
	public static void showVideo(final String productId,final int location) {
		Activity mActivity = getInstance().mActivity;
		if (mActivity == null) {
			// 向其他方法发消息也要加判断
			return;
		}

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getInstance().showAD(productId, location);
			}
		});
	}

	/**
	 * Same pattern as showVideo, posting loadAD instead.
	 */
	public static void loadVideo(final String productId,final int location) {
		Activity mActivity = getInstance().mActivity;
		if (mActivity == null) {
			// 向其他方法发消息也要加判断
			return;
		}

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getInstance().loadAD(productId, location);
			}
		});
	}

	/**
	 * Runs on the caller's thread, without the activity check the other two static entry points
	 * make.
	 */
	public static boolean isHaveVideo(String productId, int location) {
		return getInstance().isADReady(productId, location);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (int i = 0; i < rewardADs.size(); i++) {
			IRewardAD ad = rewardADs.get(i);
			ad.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (int i = 0; i < rewardADs.size(); i++) {
			IRewardAD ad = rewardADs.get(i);
			ad.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * The first child that consumes the back press ends the loop, and later children are not
	 * asked.
	 */
	@Override
	public boolean onBackPressed() {
		for (int i = 0; i < rewardADs.size(); i++) {
			IRewardAD ad = rewardADs.get(i);
			if(ad.onBackPressed()){
				return true;
			}
		}
		return false;
	}

	@Override
	public void onAgeChange() {
		// 通知所有的ad渠道
		for (IRewardAD iRewardAD : rewardADs) {
			iRewardAD.onAgeChange();
		}
	}

	@Override
	public void onSmartADChange() {
		// 通知所有的ad渠道
		for (IRewardAD iRewardAD : rewardADs) {
			iRewardAD.onSmartADChange();
		}
	}

	@Override
	public void onUserDataLoad() {
		// 通知所有的ad渠道
		for (IRewardAD iRewardAD : rewardADs) {
			iRewardAD.onUserDataLoad();
		}
	}

	/*
	 *	Native Methods
	 */
	private native void nativeOnPlayEnd(final String name,final int isFullFinish,final int cashAmount);
}
