/*
 * Routes game purchases through the EgamePay SDK and reports each outcome back to the game. init
 * must run first, because it stores the Activity that every later SDK call, toast and analytics
 * event uses. pay reads the amount and serial number from JniUtils slots, remembers the product id
 * and calls startPay, while payForLua sends a price and parameter string straight to the SDK. Both
 * paths share one listener, which reports to luaCallback when it is set and otherwise to
 * IPayManagerProxy, then logs an EgameAgent event.
 */
package com.misarel.happyfish.payment;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.misarel.happyfish.IPayManager;
import com.misarel.happyfish.IPayManagerProxy;
import com.misarel.happyfish.utils.InvokeCallback;
import com.misarel.happyfish.utils.JniUtils;

import java.util.HashMap;
import java.util.Map;

public class EGameController implements IPayManager {
	private static final String TAG = EGameController.class.getName();
	
	private Activity mActivity = null;
	private InvokeCallback	luaCallback;
	
	/**
	 * The product id of the most recent pay call, which the listener reports; payForLua does not
	 * change it, so its results carry whatever id pay stored last.
	 */
	private String productId = "";

	@Override
	public void init(Activity activity) {
		Log.d(TAG, TAG + " init");
		mActivity = activity;

		EgamePay.init(activity); // 初始化游戏，传入游戏的activity引用
	}

	@Override
	public void initWithUserId(String userId) {
	}

	@Override
	public void pay(String id, String payInfo) {
		// The values come from JniUtils by index: slot 1 is logged as the user id, slot 2 is the
		// amount and slot 3 is the serial number. The user id is only logged.
		String userId = JniUtils.getString(1);
		int money = JniUtils.getInt(2);
		String serialNo = JniUtils.getString(3);
		productId = id;
		Log.d(TAG, TAG + " productId:" + productId + " userId:" + userId + " money:" + money + " serialNo:" + serialNo);
		// Any id containing "third", such as "third_gold", pays with isSms false, which adds the
		// "other" priority; every other id uses the SDK's default.
		if (productId.contains("third")) {
			startPay(money, serialNo, false);
		} else {
			startPay(money, serialNo, true);
		}
	}

	private void startPay(int fee, String serialNo, boolean isSms) {
		Log.d(TAG, TAG + " startPay fee:" + fee + " serialNo:" + serialNo + " isSms:" + isSms);
		HashMap<String, String> payParams = new HashMap<String, String>();
		// The fee goes in as a decimal string, so 600 becomes "600".
		payParams.put("toolsPrice", fee+"");// 道具价格
		payParams.put("cpParams", serialNo);// 自定义参数
		if (isSms == false) {
			payParams.put("priority", "other"); // sms:最小RMB借费点计费方式
												// other：其他计费方式
		}
		
		EgamePay.pay(mActivity, payParams, mListener);
	}
	
	/**
	 * One listener instance serves startPay and payForLua alike.
	 */
	private EgamePayListener mListener = new EgamePayListener() {
		@Override
		public void paySuccess(Map<String, String> params) {
			Log.d(TAG, TAG + " success : " + productId );
			// A non-null luaCallback takes precedence, and the proxy is not called; onPay uses
			// errorId 0 for success and 1 for failure.
			if(null != luaCallback) {
				luaCallback.onSuccess(params);
			}else {
				onPay(productId, 0, "success");
			}
			EgameAgent.onEvent(mActivity, "payment success");
			
		}

		@Override
		public void payFailed(Map<String, String> params, int errorInt) {
			Log.d(TAG, TAG + " faild code:" + errorInt);
			// The toast is shown before either callback runs, whichever reporting path is taken.
			showFail(errorInt);
			
			if (null != luaCallback) {
				luaCallback.onError(errorInt, "");
			} else {
				onPay(productId, 1, "failed");
			}
			
			HashMap<String,String> errorParams = new HashMap<String,String>();
			errorParams.put("errorInt", errorInt + "");
			EgameAgent.onEvent(mActivity, "errorInt", errorParams);
		}

		@Override
		public void payCancel(Map<String, String> params) {
			EgameAgent.onEvent(mActivity, "payment cancelled");
			// A cancel reaches only luaCallback; without it, only the event is logged.
			if(null != luaCallback) {
				luaCallback.onCancel();
			}
		}
	};
	
	@Override
	public void onPay(String productId, int errorId, String message) {
		IPayManagerProxy.getInstance().onPay(productId, errorId, message);
	}

	@Override
	public void onPay(String productId, String orderId, int errorId, String message) {
		IPayManagerProxy.getInstance().onPay(productId, orderId, errorId, message);
	}

	@Override
	public void initWhenApp(Context ctx) {
	}

	@Override
	public String getName() {
		return "egame";
	}
	
	/**
	 * Maps each listed negative SDK code to a message; any other code, such as -1, falls to
	 * default with the number embedded.
	 */
	private void showFail(int errorCode) {
		String causeStr = "";
		switch (errorCode) {
		case -207:
			causeStr = "计费短信发送失败";
			break;
		case -206: 
			causeStr = "计费方法调用过快";
			break;
		case -205:
			causeStr = "自定义参数格式异常";
			break;
		case -204:
			causeStr = "SERVICE_CODE 数据异常";
			break;
		case -203:
			causeStr = "渠道ID数据异常";
			break;
		case -202:
			causeStr = "计费道具别名错误";
			break;
		case -201:
			causeStr = "计费回调对象为空";
			break;
		case -200:
			causeStr = "初始化失败，无法进行计费";
			break;
		case -106:
			causeStr = "计费金额错误";
			break;
		case -105:
			causeStr = "计费金额不是短代支持的金额";
			break;
		case -104:
			causeStr = "非电信用户";
			break;
		case -103:
			causeStr = "应用校验失败，申报信息和当前产品不一致";
			break;
		case -102:
			causeStr = "无法读取当前应用信息";
			break;
		case -101:
			causeStr = "feeInfo.dat 计费文件未找到或者数据读取异常";
			break;
		case -100:
			causeStr = "Activity对象为空";
			break;
		default:
			causeStr = "未知错误:" + errorCode + " 请联系客服。";
		}
		Toast.makeText(mActivity, "充值失败 " + causeStr, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * lua调用，直接付费
	 * @param money
	 * @param payInfoDesc
	 */
	public void payForLua(int money, String payInfoDesc) {
		// No priority is set, so the SDK's default charging method applies.
		Log.d(TAG, TAG + " payForLua money:" + money + " orderId:" + payInfoDesc);
		HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("toolsPrice", money+"");// 道具价格
		payParams.put("cpParams", payInfoDesc);// 自定义参数
		EgamePay.pay(mActivity, payParams, mListener);
	}
	
	/**
	 * Passing null makes the listener report through IPayManagerProxy again.
	 */
	public void setLuaCallback(InvokeCallback callback) {
		this.luaCallback = callback;
	}
}
