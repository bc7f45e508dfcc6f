/*
 * Adapts the ISDKMethod interface to the SDK360API singleton. Lifecycle calls and user actions
 * (login, logout, share, pay, invite, friend list) are forwarded to SDK360API. The SDK's result
 * callbacks update one shared SDKUserInfo and report to native code through SDKJniController.
 * onCreate must run first, because it stores the Activity that the static helpers and UI-thread
 * methods use. staticOpenMoreFriends, staticUploadScore, willQuitGame and quitGame return early
 * while that Activity is null. Work is moved onto the UI thread with runOnUiThread, and
 * native-bound work goes through queueEventOnGLThread on the Activity cast to MainActivity.
 */
package com.misarel.happyfish.sdk360;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.sdk.ISDKMethod;
import com.misarel.happyfish.sdk.SDKJniController;
import com.misarel.happyfish.sdk.SDKUserInfo;
import com.misarel.happyfish.utils.JniUtils;
import com.misarel.poseidon.MetaInfo;

/**
 * 360 SDK入口类
 *
 */
public class SDK360Controller implements ISDKMethod {
	private static final String TAG = "SDK360Controller";
	
    /**
     * Intent action and extra keys that openMoreFriends uses to pass the game's package name, an
     * invite message and a from-game flag to the other app.
     */
    private static final String EXTRA_WAN_YOU_OPEN_ACTIVITY = "com.qihoo.wanyou.openactivity.add_same_game_friend";
    private static final String EXTRA_GAME_PACKAGENAME = "openactivity_package_name";
    private static final String EXTRA_GAME_INVITE_MSG = "openactivity_send_sms_infomation";
    private static final String EXTRA_FROM_GAME_APP = "openactivity_from_game";
	
    /**
     * Shared state: the callbacks write the login flag, isLogin reads it, and getAccessToken reads
     * the token used by getSnsFriends and doGetRealName.
     */
    private SDKUserInfo userInfo = null;
    private Activity activity = null;
    /**
     * Starts true and is cleared once, by setSnsId, when a non-empty id arrives; nothing in this
     * class sets it back to true.
     */
    private boolean isShowDoAddFriend = true;
    
    /**
     * The static helpers read activity through getInstance, so they only see an Activity if
     * onCreate was called on this same shared instance.
     */
    private static SDK360Controller instance;
    
    /**
     * 这里输入360开发者平台分配的App ID和App Key
     * */
    public SDK360Controller() {
    	Log.d(TAG, "SDK360Controller init");
        userInfo = new SDKUserInfo();
        userInfo.setAppId("YOUR_360_APP_ID");
        userInfo.setAppKey("YOUR_360_APP_KEY");
    }

    public static SDK360Controller getInstance() {
        if (instance == null) {
            instance = new SDK360Controller();
        }
        return instance;
    }

	@Override
	public void onCreate(Activity activity) {
		// Kept for openMoreFriends, the runOnUiThread helpers and the MainActivity casts, which
		// assume the Activity really is a MainActivity.
		this.activity = activity;
		
		/**
		 * 在init方法之前先设置好Activity
		 */
		SDK360API.getInstance().setActivity(activity);
		SDK360API.getInstance().init(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// no need
	}
	
	@Override
	public void login() {
		SDK360API.getInstance().login(false);
	}
	
	@Override
	public void logout() {
		SDK360API.getInstance().doSdkLogout();
	}
	
	@Override
	public boolean isLogin() {
		return userInfo.isLogin();
	}

	@Override
	public String getAccessToken() {
		return userInfo.getAccessToken();
	}
	
	@Override
	public void share(String imagePath) {
		SDK360API.getInstance().doSdkShare(imagePath);
	}

	@Override
	public void showPayUI(String productId) {
		// productId is not passed on, because SDK360API.pay takes no arguments.
		SDK360API.getInstance().pay();
	}
	
	@Override
	public void onResume(Activity activity) {
		//no need
	}

	@Override
	public void onPause(Activity activity) {
		//no need
	}
	/**
	 * 登录回调
	 * 
	 * @param isSucceed
	 *            true 成功，false失败
	 */
	public void onLoginSuccess(boolean isSucceed) {
		// The flag is stored before native code is notified, so a native handler that calls
		// isLogin already sees the new state.
		userInfo.setIsLogin(isSucceed);
		SDKJniController.nativeOnLogin(isSucceed);
	}

	/**
	 * 登出回调
	 * 
	 * @param isSucceed
	 *            true 成功，false失败
	 */
	public void onLogoutSuccess(boolean isSucceed) {
		// A successful logout (true) stores false. A failed one stores true, so the user is
		// treated as still logged in.
		userInfo.setIsLogin(!isSucceed);
		SDKJniController.nativeOnLogout(isSucceed);
	}

	/**
	 * 支付回调
	 * 
	 * @param isSucceed
	 *            true 成功，false失败
	 * @param orderId
	 *            订单ID
	 * @param resultCode
	 *            结果码
	 */
	public void onPaySuccess(boolean isSucceed, String orderId, int resultCode) {
		// Only the success flag reaches native code; orderId and resultCode are not forwarded.
		SDKJniController.nativeOnPay(isSucceed);
	}

	/**
	 * 获取已设置的用户信息
	 */
	public SDKUserInfo getUserInfo() {
        return userInfo;
    }
	
	/**
	 * 设置用户社交id
	 */
	@Override
    public void setSnsId(String sns_id) {
		userInfo.setSnsId(sns_id);
		// A null or empty id leaves the flag unchanged; the first non-empty id clears it.
		if(sns_id!=null && sns_id.equals("")==false && isShowDoAddFriend){
			isShowDoAddFriend = false;
		}
    }
	
	/**
	 * 应用退出
	 */
	@Override
    public void onDestroy(Activity activity) {
    	SDK360API.getInstance().destroy(activity);
    }
	
	@Override
	public void getSnsFriends() {
		SDK360API.getInstance().doSdkGetGameFriend(getAccessToken());
	}
	
	@Override
	public void showInvite(String imagePath) {
		SDK360API.getInstance().invite();
	}
	
	@Override
	public String getSnsId() {
		return userInfo.getSnsId();
	}
	
	@Override
	public void guestLogin() {
	
	}
	
	/**
	 * 如果安装了wanyou应用，就打开它，否则提示用户下载wanyou
	 */
    private void openMoreFriends() {
        boolean erro = false;

        // Three-step fallback: first send the friend-sharing action. If startActivity throws,
        // launch the package's main intent instead. If that also throws, ask native code to
        // download the app.
        try{
        	//调用360wanyou打开好友分享界面
            Intent intent = new Intent(EXTRA_WAN_YOU_OPEN_ACTIVITY);
            // NEW_TASK makes the other app start in its own task rather than on this game's back
            // stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //游戏包名
            String gamePackage = MetaInfo.getPackageName();
            intent.putExtra(EXTRA_GAME_PACKAGENAME, gamePackage);
            //分享游戏的信息
            String gameInfo = JniUtils.getString(0);
            Log.d(TAG, TAG + " message:"+gameInfo);
            intent.putExtra(EXTRA_GAME_INVITE_MSG, gameInfo);
            //是从游戏发起的标志，
            intent.putExtra(EXTRA_FROM_GAME_APP, true);
            activity.startActivity(intent);
        }catch(Exception e) {
        	erro = true;
        }

        //无法打开好友界面时，尝试直接启动wanyou，仍失败就下载wanyou
        if(erro) {
        	try {
				// getLaunchIntentForPackage returns null when the package isn't installed;
				// startActivity then throws, which sends control to the download branch.
				Intent intent = activity.getPackageManager().getLaunchIntentForPackage(
						"com.qihoo.wanyou");
				activity.startActivity(intent);
        	}catch(Exception e) {
        		((MainActivity)activity).queueEventOnGLThread(new Runnable() {
					@Override
					public void run() {
						downloadWanyou();
					}
				});
        	}
        }
    }
    
    /**
     * Static entry point that works without a reference to the instance; it does nothing until
     * onCreate has stored an Activity, and otherwise hops to the UI thread.
     */
    public static void staticOpenMoreFriends() {
    	if (SDK360Controller.getInstance().activity == null) {
    		return;
    	}
        SDK360Controller.getInstance().activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDK360Controller.getInstance().openMoreFriends();
			}
    	});
    }
    
    public static void staticUploadScore(final String score) {
    	if (SDK360Controller.getInstance().activity == null) {
    		return;
    	}
        SDK360Controller.getInstance().activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Login is checked when the runnable runs, not when it is posted. A score posted
				// before login completes is therefore dropped.
				if(SDK360Controller.getInstance().isLogin()) {
					SDK360API.getInstance().doSdkUploadScore(score);
				}
			}
    	});
    }
    
    public void doAddFriend(final String app_id, final String qhOpenTicket) {
    	SDK360Controller.getInstance().activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// As with scores, the add-friend request is sent only if the user is logged in at
				// the time the UI-thread runnable executes.
				if(SDK360Controller.getInstance().isLogin()) {
					SDK360API.getInstance().doSdkAddFriend(true, app_id, qhOpenTicket);
				}
			}
    	});
    }

    public void willQuitGame(final int showSecondsCounter) {
    	if(activity == null) {
    		return;
    	}
    	activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// User info of type "exitServer" is reported to the SDK before it is asked to show
				// its quit flow.
				uploadUserInfo("exitServer");
				SDK360API.getInstance().doSdkQuit(true);
			}
		});
    }
    
    public void quitGame() {
    	if(activity == null) {
    		return;
    	}
    	((MainActivity)activity).queueEventOnGLThread(new Runnable() {
			@Override
			public void run() {
				ApplicationActivity.quitGame();
			}
		});
    }
    
    public static void uploadUserInfo(String type) {
    	int userLvl = ApplicationActivity.getUserLevel();
    	// The numeric user id from SDKJniController, turned into a string, is sent as the user
    	// name along with ApplicationActivity's level.
    	String userName = String.valueOf(SDKJniController.getUserId());
    	SDK360API.getInstance().doSdkGetUserInfoByCP(type, userName, userLvl);
    }
    
    public void doGetRealName(boolean isQueryRealName, boolean isLogin) {
    	SDK360API.getInstance().doSdkAntiAddictionQuery(isQueryRealName, isLogin, getAccessToken());
    }
    
    public void doOpenRealName(boolean hasRealName) {
    	SDK360API.getInstance().doOpenSdkRealName(hasRealName, true);
    }
    
    /**
     * Implemented in native code; openMoreFriends calls it on the GL thread only after both launch
     * attempts have thrown.
     */
    private static native void downloadWanyou();
}
