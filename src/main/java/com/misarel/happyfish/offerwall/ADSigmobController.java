/*
 * Drives one rewarded-video SDK for two placements, park and shell, chosen by location 1 and 2.
 * The SDK starts lazily: onCreate only stores the activity, and the first loadAD starts the SDK
 * with the current age and personalization flags, then preloads both placements. One ad object per
 * placement id is created on demand and cached. Its listener reloads the ad after each close and
 * reports reward outcomes through the dispatcher singleton. Credentials come from the dispatcher's
 * setter calls, which must land before that first load.
 */
package com.misarel.happyfish.offerwall;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.misarel.happyfish.IRewardAD;
import com.misarel.happyfish.sdk.SDKJniController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdListener;
import com.velrilio.sdk.reward.WMRewardAdRequest;
import com.velrilio.sdk.reward.WMRewardInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * sigmob 广告控制
 */
public class ADSigmobController implements IRewardAD,IADSigmobSetting {
	private static ADSigmobController m_instance = null;
	private static final String TAG = ADSigmobController.class.getSimpleName();
	private Activity mActivity;
	/**
	 * Defaults kept when the dispatcher's flag chain sets nothing; app_id is read once, inside
	 * init.
	 */
	private String app_id = "YOUR_SIGMOB_APP_ID";
	private String app_key = "YOUR_SIGMOB_APP_KEY";
	private String placement_id_park = "YOUR_SIGMOB_PLACEMENT_ID";
	private String placement_id_shell = "YOUR_SIGMOB_PLACEMENT_ID";


    /**
     * Keyed by placement id, so if park and shell share an id, both locations use one ad object
     * and one ready state.
     */
    private Map<String, WMRewardAd> adObjMap = new HashMap<String, WMRewardAd>();
	/**
	 * Set inside init before the SDK starts, so the preloading loadAD calls there take the normal
	 * path instead of calling init again.
	 */
	private boolean isInit = false;

    public static ADSigmobController getInstance()
	{
		if (m_instance == null)
		{
			m_instance = new ADSigmobController();
		}
		return m_instance;
	}

	@Override
	public void setAppId(String appId) {
		this.app_id = appId;
	}

	@Override
	public void setAppKey(String appKey) {
		this.app_key = appKey;
	}

	@Override
	public void setPlacementIdPark(String placementIdPark) {
		this.placement_id_park = placementIdPark;
	}

	@Override
	public void setPlacementIdShell(String placementIdShell) {
		this.placement_id_shell = placementIdShell;
	}

	/**
	 * Needs mActivity from onCreate; it is called only from loadAD, never from the splash
	 * callback.
	 */
	private void init(Activity activity){
		if(isInit){
			return;
		}
		Log.d(TAG, "sigmob init");
		isInit = true;

		// 初始化 sigmob 广告
		WindMillAd sdkAd = WindMillAd.sharedAds();
		// 1.传递是否成年
		boolean isAdult = SDKJniController.getIsAdult();
		sdkAd.setAdult(isAdult);
		// 2.传递是否关闭智能广告
		boolean isOpen = SDKJniController.getIsSmartADOpen();
		sdkAd.setPersonalizedAdvertisingOn(isOpen);
		// 3.初始化 sigmob 广告
		sdkAd.startWithAppId(activity, app_id);

		// 第一次加载
		loadAD("",1);
		// Also preloads the shell placement; loadAD never reads the empty productId.
		loadAD("",2);
	}

	@Override
	public void onCreate(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onCreateWhenSplashing(Activity activity) {
	}
	@Override
	public void onStart(Activity activity) {

	}
	@Override
	public void onStop(Activity activity) {

	}
	@Override
	public void onResume(Activity activity) {

	}
	@Override
	public void onPause(Activity activity) {

	}
	@Override
	public void onDestroy(Activity activity) {

	}

    /**
     * Shows only a cached, ready ad. Otherwise it logs and returns without loading or calling
     * onPlayEnd, so a show depends on an earlier loadAD having filled the placement.
     */
    @Override
    public void showAD(String productId,int location) {
		if(!isInit){
			Log.d(TAG, "showAD error ,isInit is false");
			return;
		}
        String placementId = getPlacementIdByType(location);
        if (placementId == null) {
            return;
        }

        WMRewardAd adObj = getAdObj(location);


        Log.d(TAG, "showAD ,ready:"+adObj.isReady());
		if(adObj.isReady()){
			adObj.show(mActivity,null);
		}
    }

    // 1: park, 2: shell
    private String getPlacementIdByType (int location) {
        // Any other location falls back to park; for example, location 3 returns
        // placement_id_park.
        if (1 == location) {
            return placement_id_park;
        } else if (2 == location) {
            return placement_id_shell;
        }
        return placement_id_park;
    }


	/**
	 * The first call, made before init, only starts the SDK, which then preloads both placements;
	 * the requested location gets no separate load.
	 */
	@Override
	public void loadAD(String productId, int location) {
		if(!isInit){
			Log.d(TAG, "loadAD ,isInit is false");
			// 延时加载sigmob广告
			init(mActivity);
			return;
		}

        WMRewardAd adObj = getAdObj(location);

		adObj.loadAd();
	}

    private void loadADByPlacementId(String placementId) {
        WMRewardAd adObj = getAdObjByPlacementId(placementId);

        adObj.loadAd();
    }


    /**
     * Builds the ad object on first use, bound to the current mActivity and the user id as text.
     * Later calls return the cached object even if the activity has changed.
     */
    private WMRewardAd getAdObjByPlacementId(String placementId) {
        if(!adObjMap.containsKey(placementId)) {
            WMRewardAdRequest request = new WMRewardAdRequest(placementId, SDKJniController.getUserId()+"" ,null);
            WMRewardAd rewardVideoAd = new WMRewardAd(mActivity, request);

            rewardVideoAd.setRewardedAdListener(new WMRewardAdListener() {
                @Override
                public void onVideoAdLoadSuccess(String placementId) {
                    Log.d(TAG, TAG + "激励视频广告缓存加载成功" + placementId);
                }

                @Override
                public void onVideoAdPlayEnd(final AdInfo adInfo) {
                    Log.d(TAG, TAG + "激励视频广告播放结束" + adInfo.getPlacementId());
                }

                @Override
                public void onVideoAdPlayStart(AdInfo adInfo) {
                    Log.d(TAG, TAG + "激励视频广告播放开始" + adInfo.getPlacementId());
                }

                @Override
                public void onVideoAdClicked(AdInfo adInfo) {
                    Log.d(TAG, TAG + "激励视频广告CTA点击事件监听" + adInfo.getPlacementId());
                }

                // Reloading after each close keeps the placement ready for the next show.
                @Override
                public void onVideoAdClosed(AdInfo adInfo) {
                    Log.d(TAG, TAG + "激励视频广告关闭" + adInfo.getPlacementId());
                    // 重新加载广告
                    loadADByPlacementId(adInfo.getPlacementId());
                }

                @Override
                public void onVideoRewarded(AdInfo adInfo, WMRewardInfo info) {
                    // Only a granted reward reports isFullFinish 1; a refused reward only logs, so
                    // onPlayEnd is not called in that case.
                    if (info.isReward()) {
                        //广告完整的播放了，给予奖励
                        Log.d(TAG, TAG + "激励视频广告完整播放，给予奖励:" + info.toString() + ":" + adInfo.getPlacementId());
                        onPlayEnd(getName(), 1, 0);
                    } else {
                        Log.d(TAG, TAG + "激励视频广告不发奖:" + info.toString() + ":" + adInfo.getPlacementId());
                    }
                }

                @Override
                public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
                    Log.e(TAG, TAG + "激励视频广告加载错误:" + windMillError.toString() + ":" + placementId);
                }

                @Override
                public void onVideoAdPlayError(WindMillError windMillError, final String placementId) {
                    Log.e(TAG, TAG + "激励视频广告播放错误 " + windMillError.toString() + ":" + placementId);
                    // A play error reports isFullFinish 0, so the game side still receives a
                    // result for this show.
                    onPlayEnd(getName(), 0, 0);
                }

            });

            adObjMap.put(placementId, rewardVideoAd);
        }
        return adObjMap.get(placementId);
    }

    private WMRewardAd getAdObj(int location) {
        return getAdObjByPlacementId(getPlacementIdByType(location));
    }

	/**
	 * Sends the result to the dispatcher, which moves it onto the GL thread.
	 */
	@Override
	public void onPlayEnd(String name, int isFullFinish, int cashAmount) {
		ADRewardADController.getInstance().onPlayEnd(name,isFullFinish,cashAmount);
	}

	@Override
	public boolean isADReady(String productId, int location) {
		if (! isInit) {
			Log.e(TAG, "isADReady ,init is false");
			return false;
		}

		// Stricter than showAD and loadAD: locations other than 1 and 2 report not ready instead
		// of falling back to park.
		if (location != 1 && location != 2) {
			Log.e(TAG, "sigmob only support ad type 1 ,2 ,not support :" + location);
			return false;
		}

		WMRewardAd adObj = getAdObj(location);
		return adObj.isReady();
	}

	@Override
	public void onAgeChange() {
		// Re-reads the flag from SDKJniController and applies it to the shared SDK, as init does
		// at startup.
		WindMillAd.sharedAds().setAdult(SDKJniController.getIsAdult());
	}

	@Override
	public void onSmartADChange() {
		WindMillAd.sharedAds().setPersonalizedAdvertisingOn(SDKJniController.getIsSmartADOpen());
	}

	/**
	 * The dispatcher's show, load and ready calls look for this text inside productId.
	 */
	@Override
	public String getName() {
		return "sigmob";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onUserDataLoad() {

	}
}
