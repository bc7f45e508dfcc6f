/*
 * Bridges the game to the game-center SDK (Matrix). Each feature builds an Intent or Bundle tagged
 * with a function_code and hands it to Matrix.execute or Matrix.invokeActivity. The JSON string
 * the SDK returns is handled in an IDispatcherCallback. Login, logout, pay and quit results go to
 * SDK360Controller, while share, friends and invite results go straight to native code through
 * SDKJniController. Login state is split between isLogin and the controller's SDKUserInfo, which
 * holds tokens and the snsId. isNeedCertifyAfterLogin lets a certification request wait for a
 * login, and setActivity must run before any call that builds an intent, since they all read
 * m_activity.
 */
package com.misarel.happyfish.sdk360;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.misarel.happyfish.certify.QihuCertifyController;
import com.misarel.happyfish.sdk.SDKJniController;
import com.misarel.happyfish.sdk.SDKSnsInfo;
import com.misarel.happyfish.sdk.SDKUserInfo;
import com.misarel.happyfish.utils.JniUtils;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton, so every field below is shared by all callers of
 * getInstance.
 */
public class SDK360API {

	private static final String TAG = "SDK360API";
	private static SDK360API m_instance;
	/**
	 * Context for every intent and Matrix call; it stays null until setActivity runs, because init
	 * does not store the activity it is given.
	 */
	private Activity m_activity = null;
	/**
	 * Passed as screen_orientation to the login, account switch, share, pay and invite screens.
	 */
	private boolean m_isLandScape = true;
	/**
	 * Set by onCheckLogin from each login result and cleared by doSdkLogout. It decides whether
	 * pay info carries a token and qid, and whether certification runs at once or waits for a
	 * login.
	 */
	public boolean isLogin = false; // 当前是否正在登录之中
	/**
	 * Raised when certification or an anti-addiction query is requested while logged out;
	 * checkNeedCertifyAfterLogin clears it once an snsId is known.
	 */
	private boolean isNeedCertifyAfterLogin = false;
	/**
	 * Written by getQihooPayInfo and read by mPayCallback, so a second pay started before the
	 * first callback replaces the id the first result is reported with.
	 */
	private String m_orderid;// 用于支付结果上报
	
	public static SDK360API getInstance() {
		if (m_instance == null) {
			m_instance = new SDK360API();
		}
		return m_instance;
	}
	
	public void setActivity(Activity activity) {
		m_activity = activity;
	}

	/**
	 * 正常生命周期函数
	 * @param activity
	 */
	public void init(Activity activity) {
		// Application-level setup runs first; setActivity then registers mSDKCallback, which
		// receives the asynchronous function codes handled below.
		Matrix.initInApplication(activity.getApplication());
		Matrix.setActivity(activity, mSDKCallback, false);		
	}
	
	public void destroy(Activity activity) {
		// Releases the SDK registration made in init.
		Matrix.destroy(activity);
	}

	/**
	 * SDK回调：切换账号、重新登录及返回qid
	 */
	protected CPCallBackMgr.MatrixCallBack mSDKCallback = new CPCallBackMgr.MatrixCallBack() {
		// Dispatches SDK-initiated events by functionCode: 258 opens the account switch screen,
		// 2092 starts a silent login, and 2093 carries JSON from which the qid is read. Other
		// codes are only logged.
		public void execute(Context context, int functionCode, String function) {
			Log.d(TAG, "MatrixCallBack ,functionCode:" + functionCode
					+ ",functionParams:"
					+ (function != null ? function : "null"));
			if (functionCode == 258) {// 切换账号
				doSdkSwitchAccount(m_isLandScape);
			} else if (functionCode == 2092) {
				login(true);
			} else if (functionCode == 2093) {
				try {
					// Expects content.ret[0].qid. A missing content object skips the update, while
					// a missing or empty ret array throws into the catch below and leaves snsId
					// unchanged.
					JSONObject object = new JSONObject(function).optJSONObject("content");
					if(object != null) {
						JSONArray jsonArray = object.getJSONArray("ret");
						if(jsonArray != null) {
							JSONObject jsonObj = jsonArray.getJSONObject(0);
							String qid = jsonObj.optString("qid");
							Log.d(TAG, "login return qid:" + qid);
							SDKUserInfo sdkUserInfo = SDK360Controller.getInstance().getUserInfo();
							// The qid is stored as snsId before the certification check, because
							// checkNeedCertifyAfterLogin only acts once snsId is non-empty.
							sdkUserInfo.setSnsId(qid);
							checkNeedCertifyAfterLogin();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * true asks for a silent login with no UI, false opens the login screen.
	 */
	public void login(boolean isAutoLogin){
		doSdkLogin(m_isLandScape, isAutoLogin);
	}
	
	/**
	 * Popup login result, reported to the controller through onLoginSuccess.
	 */
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			checkLoginData(data, "mLoginCallback", true);
		}
	};

	/**
	 * Silent login result; it only updates the login flag in SDKUserInfo and does not notify the
	 * controller.
	 */
	private IDispatcherCallback mLoginCallbackExecute = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			checkLoginData(data, "mLoginCallbackExecute", false);
		}
	};

	/**
	 * Account switch result, handled like a popup login so the controller hears about the new
	 * account.
	 */
	private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			checkLoginData(data, "mAccountSwitchCallback", true);
		}
	};

	/**
	 * The callback chosen here decides whether onCheckLogin notifies the controller: silent login
	 * uses mLoginCallbackExecute, which passes false.
	 */
	private void doSdkLogin(boolean isLandscape, boolean is_autologin) {
		Intent intent = getLoginIntent(isLandscape, is_autologin);
		if (is_autologin) {
			// 调用静默自动登陆
			Matrix.execute(m_activity, intent, mLoginCallbackExecute);
		} else {
			// 调用弹出login界面登陆
			Matrix.execute(m_activity, intent, mLoginCallback);
		}
	}

	/**
	 * 登录账号
	 */
	protected void doSdkLogin(boolean isLandscape) {
		// Same as the popup branch of the two-argument overload: autologin_noui is false and
		// mLoginCallback reports to the controller.
		Intent intent = getLoginIntent(isLandscape, false);
		Matrix.execute(m_activity, intent, mLoginCallback);
	}

	/**
	 * 切换账号
	 * 
	 * @param isLandscape
	 */
	protected void doSdkSwitchAccount(boolean isLandscape) {
		// Uses invokeActivity so the switch screen is shown and mAccountSwitchCallback receives
		// the new login data.
		Intent intent = getSwitchAccountIntent(isLandscape);
		Matrix.invokeActivity(m_activity, intent, mAccountSwitchCallback);
	}

	/**
	 * Shared by popup and silent login; only autologin_noui differs between the two modes.
	 */
	private Intent getLoginIntent(boolean isLand, boolean is_autologin) {
		Intent intent = new Intent(m_activity, ContainerActivity.class);
		intent.putExtra("screen_orientation", isLand);
		intent.putExtra("function_code", 257);
		intent.putExtra("login_show_close_icon", true);
		intent.putExtra("support_offline", false);
		intent.putExtra("show_autologin_switch",
				false);
		intent.putExtra("hide_wellcom", true);
		intent.putExtra("autologin_noui", is_autologin);
		intent.putExtra("show_dlg_on_failed_autologin", false);
		intent.putExtra("login_bg_transparent", true);
		intent.putExtra("hide_guide", true);
		return intent;
	}

	/**
	 * Carries 258, the same code mSDKCallback receives for an account switch, and has none of the
	 * autologin extras the login intent sets.
	 */
	private Intent getSwitchAccountIntent(boolean isLand) {
		Intent intent = new Intent(m_activity, ContainerActivity.class);
		intent.putExtra("screen_orientation", isLand);
		intent.putExtra("function_code",
				258);
		intent.putExtra("login_show_close_icon", true);
		intent.putExtra("support_offline", false);
		intent.putExtra("hide_wellcom", true);
		return intent;
	}

	/**
	 * 登录成功返回的json参数
	 * @param token token信息
	 * @param from 回调来源，用于日志
	 * @param needSuccessCallback 是否需要登陆成功回调
	 */
	protected void checkLoginData(String token, String from,
			Boolean needSuccessCallback) {
		// Fetched before the null check, but only the success path writes to it.
		SDKUserInfo sdkUserInfo = SDK360Controller.getInstance().getUserInfo();
		// A null result counts as a failed login. It still goes through onCheckLogin, so isLogin
		// is cleared and a waiting certification check runs.
		if (token == null) {
			onCheckLogin(false, needSuccessCallback);
			return;
		}
		logErrnoMsg(token);
		try {
			JSONObject jsonObj = new JSONObject(token);
			// A missing errno defaults to -1 and is treated like a cancel. Any other value goes on
			// to token parsing, and an exception there lands in the catch as a failed login.
			int errno = jsonObj.optInt("errno", -1);
			if (-1 == errno) {
				Log.d(TAG, TAG + " " + from + " isCancelLogin:" + token);
				onCheckLogin(false, needSuccessCallback);
			} else {
				Log.d(TAG, TAG + " " + from + ", data is " + token);
				TokenInfo tokenInfo = TokenInfo.parseJson(token);
				sdkUserInfo.setToken(tokenInfo.getAccessToken());
				sdkUserInfo.setRefreshToken(tokenInfo.getRefreshToken());
				sdkUserInfo.expiresIn = tokenInfo.getExpiresIn();
				sdkUserInfo.scope = tokenInfo.getScope();
				// Parsed from the raw JSON separately from TokenInfo. It is null unless errno is 0
				// and a data object exists.
				sdkUserInfo.authorizationCode = parseAuthorizationCode(token);
				onCheckLogin(true, needSuccessCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onCheckLogin(false, needSuccessCallback);
		}
	}

	/**
	 * Called after every login result and again when the qid arrives. Whichever call first sees a
	 * non-empty snsId clears the flag. It then asks QihuCertifyController for certification if
	 * isLogin is true at that moment, or reports a no-login error otherwise. With the flag unset
	 * it does nothing.
	 */
	protected void checkNeedCertifyAfterLogin() {
		if (isNeedCertifyAfterLogin) {
			SDKUserInfo sdkUserInfo = SDK360Controller.getInstance().getUserInfo();
			if (sdkUserInfo.getSnsId() != null && !sdkUserInfo.getSnsId().equals("")) {
				isNeedCertifyAfterLogin = false;
				if (isLogin)
					QihuCertifyController.getInstance()
							.getCertify(true);
				else
					QihuCertifyController.getInstance().onCertifyResult("", 0, -1, 0,
							QihuCertifyController.STATUS_GET_CERTIFY_NO_LOGIN_ERROR, "no login");
			}
		}
	}

	/**
	 * Every login outcome ends here: isLogin is updated, the result goes either to the controller
	 * or only to SDKUserInfo, and a waiting certification gets a chance to run.
	 */
	protected void onCheckLogin(boolean isSuccess, Boolean needSuccessCallback) {
		isLogin = isSuccess;

		// needSuccessCallback is a Boolean unboxed here; every caller in this class passes a
		// literal true or false.
		if (needSuccessCallback) {
			SDK360Controller.getInstance().onLoginSuccess(isLogin);
		} else {
			SDKUserInfo sdkUserInfo = SDK360Controller.getInstance().getUserInfo();
			sdkUserInfo.setIsLogin(isLogin);
		}

		checkNeedCertifyAfterLogin();
	}

	/**
	 * 解析authorization Code校验码
	 * 
	 * @param tokenJson 登录返回的json
	 * @return 校验码，解析失败时为null
	 */
	private String parseAuthorizationCode(String tokenJson) {
		// Example: {"errno":0,"data":{"code":"abc"}} yields abc, and errno 1 yields null. A
		// missing errno reads as 0, and errno 0 without data throws inside the try and yields
		// null.
		String code = null;

		if (!TextUtils.isEmpty(tokenJson)) {
			try {
				JSONObject json = new JSONObject(tokenJson);
				if (json.optInt("errno") == 0) {
					code = json.optJSONObject("data").optString("code");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Log.d(TAG, "parseAuthorizationCode=" + code);

		return code;
	}

	/**
	 * 打印错误信息
	 * @param paramString 传入的信息
	 */
	private void logErrnoMsg(String paramString) {
		// Logging only; callers do not use anything parsed here.
		if (!TextUtils.isEmpty(paramString)) {
			try {
				JSONObject jsonObj = new JSONObject(paramString);
				int errno = jsonObj.optInt("errno");
				String errmsg = jsonObj.optString("errmsg");
				if (0 != errno) {
					Log.d(TAG, TAG + " 360 result errno:" + errno
							+ " errmsg:" + errmsg);
				} else {
					Log.d(TAG, TAG + " 360 result errno:" + errno
							+ " errmsg:" + errmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, TAG + " 360 result errno data is null");
		}
	}
		
	/**
	 * 注销
	 */
	public void doSdkLogout() {
		// isLogin is cleared before the SDK answers, so the game counts as logged out even if the
		// logout callback later reports failure.
		isLogin = false;
		Intent intent = getLogoutIntent();
		Matrix.execute(m_activity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {

				try {
					if(data == null) {
						SDK360Controller.getInstance().onLogoutSuccess(false);
						return;
					}					
					Log.d(TAG, TAG + " doSdkLogout:" + data);
					JSONObject json = new JSONObject(data);
					// A missing errno reads as 0 and counts as success. A null result is reported
					// as failure above, and non-JSON data is only printed.
					int errno = json.optInt("errno");
					SDK360Controller.getInstance().onLogoutSuccess(0 == errno);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private Intent getLogoutIntent() {
		Intent intent = new Intent();
		intent.putExtra("function_code",
				265);
		return intent;
	}
	
	/**
	 * 退出sdk
	 * @param isLandscape 横竖屏
	 */
	public void doSdkQuit(boolean isLandscape) {
		// The extras are put in a Bundle targeting ContainerActivity, because invokeActivity shows
		// the quit dialog whose choice comes back in mQuitCallback.
		Bundle extras = new Bundle();
		extras.putBoolean("screen_orientation",
				isLandscape);
		extras.putInt("function_code",
				2050);
		extras.putString("ui_background_pictrue", "");
		Intent intent = new Intent(m_activity, ContainerActivity.class);
		intent.putExtras(extras);
		Matrix.invokeActivity(m_activity, intent, mQuitCallback);
	}

	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {

			// data 是退出接口的回调
			try {
				Log.d(TAG, TAG + " mQuitCallback, data is " + data);
				JSONObject json = new JSONObject(data);
				// A missing which reads as -1. Only 0 or 1 keep the game running; any other value,
				// including -1, calls quitGame. Null or non-JSON data is caught, and then nothing
				// happens.
				int which = json.optInt("which", -1);
				String label = json.optString("label");
				Log.d(TAG, TAG + "按钮标识：" + which + "，按钮描述:" + label);
				if (which == 0 || which == 1) {
					// 不做处理，继续游戏
				} else {
					SDK360Controller.getInstance().quitGame();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * SDK分享
	 * @param txt 分享内容
	 */
	public void doSdkShare(String txt) {
		// The title is a fixed string and the image path is empty, so getShareIntent leaves
		// ui_background_pictrue unset.
		String title = "开心水族箱安卓版";
		Intent intent = getShareIntent(title, txt, "", "", "", m_isLandScape);
		Matrix.invokeActivity(m_activity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String paramString) {
				try {
					Log.d(TAG, TAG + " doSdkShare:" + paramString);
					// errno 0 reports success, and any other errno or unparsable data reports
					// failure. The second argument to nativeOnShare is true in every case.
					JSONObject json = new JSONObject(paramString);
					int errno = json.optInt("errno");
					if(0 == errno) {
						SDKJniController.nativeOnShare(true, true);
					}
					else {
						SDKJniController.nativeOnShare(false, true);
					}
				} catch (Exception e) {
					SDKJniController.nativeOnShare(false, true);
				}
			}
		});
	}

	private Intent getShareIntent(String title, String description, String imgUrl, String url, String imagePath, boolean is_landscape) {
		// imgUrl and url are accepted but not put into the intent. Only title, description,
		// orientation and a non-empty imagePath are added.
		Intent localIntent = new Intent();
		localIntent.putExtra("function_code", 2069);
		localIntent.putExtra("screen_orientation", is_landscape);
		if (!TextUtils.isEmpty(imagePath))
			localIntent.putExtra("ui_background_pictrue",
					imagePath);
		localIntent
				.putExtra("share_title", title);
		localIntent.putExtra("share_desc",
				description);
		return localIntent;
	}
		
	/**
	 * pay:支付
	 */
	public void pay() {
		// Default pay type. payWX and payAli use other codes, which getPayIntent also maps to
		// app_ext_1.
		doSdkPay(1025);
	}

	/**
	 * payWX:微信支付
	 */
	public static void payWX() {
		getInstance().doSdkPay(1036);
	}

	/**
	 * payAli:阿里支付
	 */
	public static void payAli() {
		getInstance().doSdkPay(1035);
	}

	/**
	 * 发起支付
	 * @param payTypeCode 支付类型
	 */
	protected void doSdkPay(int payTypeCode) {
		// All pay details are read through JniUtils at the moment pay starts, from indexes 0 to 8.
		QihooPayInfo oPayInfo = getQihooPayInfo(false, payTypeCode);
		Intent intent = getPayIntent(m_isLandScape, oPayInfo, payTypeCode);
		intent.putExtra("function_code",
				payTypeCode);
		Matrix.invokeActivity(m_activity, intent, mPayCallback);
	}

	/**
	 * 获得360的支付数据
	 * @param orientation 横竖版检测布尔值
	 * @param payTypeCode 支付类型
	 * @return 支付信息存储类
	 */
	protected QihooPayInfo getQihooPayInfo(boolean orientation, int payTypeCode) {
		SDKUserInfo sdkUserInfo = SDK360Controller.getInstance().getUserInfo();
		QihooPayInfo oPayInfo = new QihooPayInfo();
		// Without a login, the token and qid are never set on this QihooPayInfo, so the pay bundle
		// carries whatever its getters return by default.
		if (isLogin) {
			oPayInfo.setAccessToken(SDK360Controller.getInstance().getAccessToken());
			oPayInfo.setQihooUserId(sdkUserInfo.getSnsId());	//QID
		}
		oPayInfo.setProductName(JniUtils.getString(0));//商品名称
		String productId = JniUtils.getString(1);
		// Keeps only the text after the last dot: com.game.pearl_10 becomes pearl_10, and an id
		// with no dot is kept whole. split drops trailing empty strings, so item. gives item.
		String[] productIdParts = productId.split("\\.");
		oPayInfo.setProductId(productIdParts.length > 0 ? productIdParts[productIdParts.length - 1] : productId);//商品ID
		// The amount is sent as an integer string in hundredths: a price of 6.5 becomes
		// Math.round(650.0f) = 650, sent as "650".
		oPayInfo.setMoneyAmount("" + Math.round(JniUtils.getFloat(2) * 100));//支付金额,注意：此处金额的单位为分,故*100
		oPayInfo.setExchangeRate(JniUtils.getString(3));//充值比率
		oPayInfo.setNotifyUri(JniUtils.getString(4));//服务端通知地址
		oPayInfo.setAppName(JniUtils.getString(5));//游戏名字
		oPayInfo.setAppUserName(JniUtils.getString(6));//游戏用户名
		oPayInfo.setAppUserId(JniUtils.getString(7));//游戏用户ID
		oPayInfo.setAppOrderId(JniUtils.getString(8));//订单ID
		// Index 8 is read again to keep the order id for the pay callback.
		m_orderid = JniUtils.getString(8);
		return oPayInfo;
	}	

	/**
	 * 得到支付意图
	 * @param orientation 横竖版
	 * @param oPayInfo 支付基础信息
	 * @param payTypeCode 支付类型
	 * @return 支付意图
	 */
	private Intent getPayIntent(boolean orientation, QihooPayInfo oPayInfo, int payTypeCode) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", orientation);
		bundle.putString("access_token",
				oPayInfo.getAccessToken());
		bundle.putString("qihoo_user_id",
				oPayInfo.getQihooUserId());
		bundle.putString("amount",
				oPayInfo.getMoneyAmount());
		bundle.putString("rate",
				oPayInfo.getExchangeRate());
		bundle.putString("EXCHANGE_RATE", oPayInfo.getExchangeRate());
		bundle.putString("product_name",
				oPayInfo.getProductName());
		bundle.putString("product_id",
				oPayInfo.getProductId());
		bundle.putString("notify_uri",
				oPayInfo.getNotifyUri());
		bundle.putString("app_name",
				oPayInfo.getAppName());
		bundle.putString("app_user_name",
				oPayInfo.getAppUserName());
		bundle.putString("app_user_id",
				oPayInfo.getAppUserId());
		// Tags the pay channel: 1036 gives 1, 1035 gives 2, and every other code, such as 1025
		// from pay(), gives 0.
		int app_ext_1 = 0;
		if(payTypeCode == 1036) {
			app_ext_1 = 1;
		} else if(payTypeCode == 1035) {
			app_ext_1 = 2;
		}
		bundle.putString("app_ext_1", "" + app_ext_1);// 0:默认 1:微信 2:支付宝
		bundle.putString("app_ext_2",
				oPayInfo.getAppExt2());
		bundle.putString("app_order_id",
				oPayInfo.getAppOrderId());
		bundle.putStringArray(
				"pay_type_definition",
				oPayInfo.getPayTypes());
		bundle.putInt("function_code", payTypeCode);
		// Quantity, server and role fields are fixed values; each call buys one product.
		bundle.putInt("PRODUCT_COUNT", 1);//购买商品数量
		bundle.putString("SERVER_ID", "" + 0);//游戏服务器ID
		bundle.putString("SERVER_NAME", "" + 0);//游戏服务器名称
		bundle.putString("GAMEMONEY_NAME", "开心宝");//游戏币名称
		bundle.putString("ROLE_ID", "" + 0);//角色ID
		bundle.putString("ROLE_NAME", "" + 0);//角色名称
		bundle.putInt("ROLE_GRADE", 0);//角色等级
		bundle.putInt("ROLE_BALANCE", 0);//玩家充值帐号余额
		bundle.putString("ROLE_VIP", "" + 0);//玩家vip等级
		bundle.putString("ROLE_USERPARTY", "" + 0);//玩家帮派
		Intent intent = new Intent(m_activity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	private IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mPayCallback, data is " + data);
			try {
				JSONObject json = new JSONObject(data);
				// getInt and getString throw when error_code or error_msg is missing. The catch
				// then only prints, and the controller gets no result for that payment.
				int ret = json.getInt("error_code");
				String msg = json.getString("error_msg");
				String resultInfo = "状态码：" + Integer.toString(ret) + ", 状态描述：" + msg;
				Log.d(TAG, TAG + " mPayCallback:" + resultInfo);
				if (ret == 0) {
					// 充值调用成功
					SDK360Controller.getInstance().onPaySuccess(true, m_orderid, ret);
				} else {
					// The SDK's own error message is shown to the player before the failure is
					// reported.
					Toast.makeText(m_activity, msg, Toast.LENGTH_SHORT).show();
					// Failure codes for the controller: -1 maps to 2, and any other nonzero code
					// maps to 1. On success ret itself, which is 0, is passed.
					int failCode = 1;
					if (ret == -1)
						failCode = 2;
					SDK360Controller.getInstance().onPaySuccess(false, m_orderid, failCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 自动登陆。
	 */
	public void doSdkCheckAutoLogin() {
		// Asks the SDK whether a silent login is possible. Only when errno is 0 and the autologin
		// value ends in true does it start login(true), which then uses mLoginCallbackExecute.
		Intent intent = getCheckAutoLoginIntent();
		Matrix.execute(m_activity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d(TAG, TAG + " data:" + data);

				try {
					JSONObject json = new JSONObject(data);
					int ret = json.getInt("errno"); // 返回码
					// getString turns a JSON boolean true into the text true, so the endsWith
					// check matches either form.
					String msg = json.getString("autologin");// 描述
					String resultInfo = "状态码：" + Integer.toString(ret) + ", 状态描述：" + msg;
					Log.d(TAG, TAG + " doSdkCheckAutoLogin:" + resultInfo);
					if (ret == 0) {
						if (msg.endsWith("true")) {
							login(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private Intent getCheckAutoLoginIntent() {
		Intent intent = new Intent();
		intent.putExtra("function_code",
				266);
		intent.putExtra("app_key", Matrix.getAppKey(m_activity));
		return intent;
	}

	/**
	 * 获得好友数据.
	 * @param access_token
	 */
	protected void doSdkGetGameFriend(String access_token) {
		Intent intent = getGetGameFriendIntent(access_token);
		Matrix.execute(m_activity, intent,
				new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						Log.d(TAG, TAG + " data:" + data);
						ArrayList<SDKSnsInfo> appFriends = new ArrayList<SDKSnsInfo>();
						ArrayList<SDKSnsInfo> otherFriends = new ArrayList<SDKSnsInfo>();
						try {
							JSONObject json = new JSONObject(data);
							int ret = json.getInt("errno"); // 返回码
							// errno is only logged; the friend list is built from data whatever
							// its value.
							String msg = json.getString("errmsg");// 描述
							String resultInfo = "状态码：" + Integer.toString(ret) + ", 状态描述：" + msg;
							Log.d(TAG, TAG + " doSdkGetGameFriend:" + resultInfo);
							
							// Two response shapes are accepted. In one, data is an array of
							// friends. In the older one, data is an object whose friendlist array
							// holds them, and the avatar key is face instead of avatar.
							boolean is_old_format = false;
							// With no data key, native still gets a call, with two empty arrays.
							if (!json.has("data"))
							{
								Log.d(TAG, TAG + " friends info is null.");
								SDKJniController.nativeOnFriends(appFriends.toArray(), otherFriends.toArray());
								return;
							}
							JSONArray array = json.optJSONArray("data");
							if(array == null){
								// 旧格式：data为对象，好友列表在friendlist中
								JSONObject dataObj = json.optJSONObject("data");
								if(dataObj != null){
									Log.e(TAG, TAG+"  data is not a array");
									is_old_format = true;
									array = dataObj.optJSONArray("friendlist");
								}
								if(array == null){
									Log.e(TAG, TAG+" no friendlist");
									SDKJniController.nativeOnFriends(appFriends.toArray(), otherFriends.toArray());
									return;
								}
							}
							
							int count = array.length();
							for (int i = 0; i < count; ++i) {
								JSONObject friend = array.optJSONObject(i);
								// Entries that are not objects are skipped rather than failing the
								// whole list.
								if(friend == null) continue;
								
								SDKSnsInfo snsInfo = new SDKSnsInfo();
								snsInfo.setSnsId(friend.optString("qid"));
								snsInfo.setNickName(friend.optString("nick"));
								snsInfo.setPhone(friend.optString("phone"));
								if(!is_old_format)
									snsInfo.setImageUrl(friend.optString("avatar"));
								else
									snsInfo.setImageUrl(friend.optString("face"));
								snsInfo.setSrc(friend.optString("src"));
								// Only the exact string 1 marks a friend who has played this game.
								// Those go to the first array and all others to the second.
								snsInfo.setIsApp(friend.optString("is_played_this_game").equals("1"));

								if(snsInfo.isAppFriend()) {			
									appFriends.add(snsInfo);
								} else {
									otherFriends.add(snsInfo);
								}							
							}
							SDKJniController.nativeOnFriends(appFriends.toArray(), otherFriends.toArray());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private Intent getGetGameFriendIntent(String access_token) {
		Intent intent = new Intent();
		intent.putExtra("function_code", 514);
		intent.putExtra("app_key", Matrix.getAppKey(m_activity));
		intent.putExtra("access_token", access_token);
		return intent;
	}
	
	public void invite() {
		// Opens the SDK invite screen with the stored orientation; the outcome reaches native
		// through nativeOnInvite.
		doSdkInviteFriendBySdk(m_isLandScape);
	}
	
	/**
	 * 邀请好友.
	 * @param isLandscape
	 */
	private void doSdkInviteFriendBySdk(boolean isLandscape) {
		Intent intent = getInviteFriendBySdkIntent(isLandscape);
		Matrix.invokeActivity(m_activity, intent,
				new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						Log.d(TAG, TAG + " Invite data:" + data);
						try {
							JSONObject json = new JSONObject(data);
							int ret = json.getInt("errno"); // 返回码
							String msg = json.getString("errmsg");// 描述
							String resultInfo = "状态码：" + Integer.toString(ret) + ", 状态描述：" + msg;
							Log.d(TAG, TAG + " doSdkInviteFriendBySdk:" + resultInfo);
							// errno 0 reports success; any other errno reports failure.
							if(ret == 0) {
								SDKJniController.nativeOnInvite(true);
							}
							else {
								SDKJniController.nativeOnInvite(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private Intent getInviteFriendBySdkIntent(boolean isLandscape) {
		Intent intent = new Intent(m_activity, ContainerActivity.class);
		intent.putExtra("function_code",
				526);
		intent.putExtra("screen_orientation", isLandscape);
		intent.putExtra("sms", "");
		return intent;
	}

	/**
	 * 给360后台上传分数。
	 * @param value 传入需要上传的数据
	 */
	public void doSdkUploadScore(String value) {
		// Uploads with topnid 0, and the result is only logged.
		Intent intent = getUploadScoreIntent(value, "0");
		Matrix.execute(m_activity, intent,
				new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						Log.d(TAG, TAG + " doSdkUploadScore data:" + data);
					}
				});
	}

	private Intent getUploadScoreIntent(String value, String topNid) {
		Intent intent = new Intent();
		intent.putExtra("function_code",
				516);
		intent.putExtra("score", value);
		intent.putExtra("topnid", topNid);
		return intent;
	}

	/**
	 * 添加好友
	 * @param isLand 横竖屏
	 * @param accessToken 
	 * @param qid 用户ID
	 */
	public void doSdkAddFriend(boolean isLand, String accessToken, String qid) {
		Log.d(TAG, TAG + " doSdkAddFriend");
		// Before the add-friend call, three SDK plugin preference flags are set so its headshot,
		// nickname and bind-phone prompts are not shown. The first two are keyed per qid, so they
		// apply to that account only.
		closeModifyHeadshotDlg(this.m_activity, qid);
		closeModifyNickDlg(this.m_activity, qid);
		closeBindPhoneDlg(this.m_activity);
		Intent intent = getAddFriendIntent(isLand, accessToken);
		Matrix.execute(this.m_activity, intent,
				new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						Log.d(TAG, TAG + " doSdkAddFriend:" + data);
					}
				});
	}

	private Intent getAddFriendIntent(boolean isLand, String accessToken) {
		Intent localIntent = new Intent();
		localIntent.putExtra("function_code", 513);
		localIntent.putExtra("app_key",
				Matrix.getAppKey(this.m_activity));
		localIntent.putExtra("access_token", accessToken);
		localIntent.putExtra("screen_orientation", isLand);
		return localIntent;
	}

	private SharedPreferences getSDKPlugInPreferences(Context paramContext) {
		// The file name has to match the one the SDK plugin reads for these flags to take effect.
		return paramContext.getSharedPreferences(
				"gamecenter_sdk_plugin_pre",
				Context.MODE_PRIVATE);
	}

	private void putSDKPlugInBoolean(Context paramContext, String paramString,
			boolean paramBoolean) {
		SharedPreferences.Editor localEditor = getSDKPlugInPreferences(
				paramContext).edit();
		localEditor.putBoolean(paramString, paramBoolean);
		// commit writes synchronously, so the flags are saved before the SDK call that follows in
		// doSdkAddFriend.
		localEditor.commit();
	}

	// 设置下次登录不显示头像修改提示窗
	private void closeModifyHeadshotDlg(Context paramContext, String data) {
		putSDKPlugInBoolean(paramContext,
				"weibo_head_synced" + data, true);
	}

	// 设置下次登录不显示昵称设置框
	private void closeModifyNickDlg(Context paramContext, String data) {
		putSDKPlugInBoolean(paramContext,
				"gamecenter_sdk_plugin_key_nickname" + data, true);
	}

	// 不弹出引导绑定手机界面
	private void closeBindPhoneDlg(Context paramContext) {
		putSDKPlugInBoolean(paramContext,
				"gamecenter_sdk_plugin_key_refuse_bind", true);
	}

	/**
	 * 汇报角色信息
	 * @param type 汇报类型
	 * @param gameOtherId 游戏内id
	 * @param level 游戏等级 
	 */
	protected void doSdkGetUserInfoByCP(String type, String gameOtherId, int level) {
		// Only type, roleid and rolelevel come from the caller; zone, profession, party and the
		// other fields are fixed values.
		Map<String, Object> m = new HashMap<String, Object>(); 
		m.put("type", type); 
		m.put("zoneid", 1); 
		m.put("zonename", "无"); 
		m.put("roleid", gameOtherId);
		m.put("rolename", "无"); 
		m.put("professionid", 0); 
		m.put("profession", "无"); 
		m.put("gender", "无"); 
		m.put("rolelevel", level); 
		m.put("power", 0); 
		m.put("vip", 0);
		m.put("partyid", 0); 
		m.put("partyname", "无");
		m.put("partyroleid", 0); 
		m.put("partyrolename", "无"); 
		m.put("friendlist", "无");
		// Sent as a statistics event through Matrix.statEventInfo; nothing comes back to the
		// caller.
		Matrix.statEventInfo(m_activity, m); 
	}
	
	/**
	 * 用于启动实名注册界面
	 * @param openWhenLoggedOut 为true时未登录也直接打开
	 * @param isLandscape 作为横竖屏参数传给界面
	 */
	protected void doOpenSdkRealName(boolean openWhenLoggedOut, boolean isLandscape) {
		SDKUserInfo userInfo = SDK360Controller.getInstance().getUserInfo();
		// When logged out and openWhenLoggedOut is false, the request is remembered and the login
		// UI opens. Certification then resumes through checkNeedCertifyAfterLogin. With
		// openWhenLoggedOut true it opens right away, and the snsId may be null.
		if(!isLogin && !openWhenLoggedOut) {
			isNeedCertifyAfterLogin = true;
			login(false);
			return;
		}
		// A null userInfo, or the logged-out case allowed above, can put a null qihoo_user_id into
		// the bundle.
		Intent intent = getRealNameRegisterIntent(isLandscape, ((userInfo != null) ? userInfo.getSnsId() : null));
		Matrix.invokeActivity(m_activity, intent, new IDispatcherCallback() {
			public void onFinished(String data) {
				Log.d("base_smtest", "RealNameRegisterCallback, data is " + data);
				// 无论实名注册结果如何，都交给服务端再次验证
				QihuCertifyController.getInstance().getCertify(false);
			}
		});
	}

	private Intent getRealNameRegisterIntent(boolean isLandscape, String snsId) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandscape);
		bundle.putString("qihoo_user_id", snsId);
		bundle.putString("ui_background_pictrue", "");
		bundle.putInt("function_code", 260);
		Intent intent = new Intent(m_activity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Used by doSdkAntiAddictionQuery; the token is the one that caller passes in, not one read
	 * from SDKUserInfo here.
	 */
	private Intent getAntAddictionIntent(String token, String snsId) {
		Bundle bundle = new Bundle();
		bundle.putString("access_token", token);
		bundle.putString("qihoo_user_id", snsId);
		bundle.putInt("function_code", 2052);
		Intent intent = new Intent(m_activity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * 用于启动防沉迷查询
	 * @param queryWhenLoggedOut 为true时未登录也直接查询
	 * @param bOpenCertify 是否启动认证
	 * @param accessToken 作为access_token传给SDK
	 */
	protected void doSdkAntiAddictionQuery(final boolean queryWhenLoggedOut, final boolean bOpenCertify, final String accessToken) {
		SDKUserInfo userInfo = SDK360Controller.getInstance().getUserInfo();
		// The query is deferred only when all three hold: logged out, querying while logged out
		// not allowed, and certification wanted. A logged-out call with bOpenCertify false goes
		// straight to the query, possibly with a null snsId.
		if(!isLogin && !queryWhenLoggedOut && bOpenCertify) {
			isNeedCertifyAfterLogin = true;
			login(false);
			return;
		}
		Intent intent = getAntAddictionIntent(accessToken, ((userInfo != null) ? userInfo.getSnsId() : null));
		Matrix.execute(m_activity, intent, new IDispatcherCallback() {
			public void onFinished(String data) {
				Log.d("base_smtest", data);
				// The raw result and bOpenCertify are handed to parseCertifyResult, which decides
				// what happens next.
				QihuCertifyController.getInstance().parseCertifyResult(bOpenCertify, data);
			}
		});
	}	
}
