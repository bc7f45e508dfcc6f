/*
 * Implements IPayManager for WeChat payment through IWXAPI. getInstance chooses APP_ID from the
 * StartupConfig channel before creating the singleton. init must then be called with an Activity
 * before pay or payForLua, because it creates the API object and Handler they use. pay takes its
 * order id and request JSON from JniUtils and records mProductId; payForLua takes its JSON from
 * the caller. Results come in through onPayMsg, pass through the Handler to onResp, and go either
 * to the Lua callback or, mapped to 0/1/2, to IPayManagerProxy.
 */
package com.misarel.happyfish.sdkweixin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.misarel.happyfish.IPayManager;
import com.misarel.happyfish.IPayManagerProxy;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.utils.InvokeCallback;
import com.misarel.happyfish.utils.JniUtils;
import com.misarel.poseidon.DCProcessor;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKWXPayController implements IPayManager {
	
	private static final String TAG = SDKWXPayController.class.getSimpleName();

	/*支付信息*/
	public static String APP_ID = null;//微信应用id
	
	/*activity和实例对象*/
	private static SDKWXPayController mInsatnce = null;
	private Activity mActivity;
	private Handler payHandler;
	/**
	 * Set by pay and cleared by onResp after each response. While luaCallback is null, a null
	 * value here makes onResp ignore responses.
	 */
	private String mProductId = null;	// 唯一在请求中的pay
	/**
	 * Order id taken from JNI at pay time and reported with the result through IPayManagerProxy.
	 */
	private String mOrderid = null;
	
	/*微信api对象*/
	private IWXAPI api;
	private InvokeCallback luaCallback;//lua回调

	public static SDKWXPayController getInstance() {
		if (mInsatnce == null) {
			// APP_ID is chosen only on the first call, since it is inside the null check. "cn",
			// "cntaptap" and any unknown CN channel share one id, and non-CN builds use another.
			if (StartupConfig.isSDKCNEnabled())
			{
				String channel = StartupConfig.getPlatformChannel();
				if (channel.equals("cn"))
				{
					APP_ID = "YOUR_WX_APP_ID_CN";
				}
				else if (channel.equals("cntaptap"))
				{
					APP_ID = "YOUR_WX_APP_ID_CN";
				}
				else if (channel.equals("cnsaadx"))
				{
					APP_ID = "YOUR_WX_APP_ID_CNSAADX";
				}
				else if (channel.equals("cnsaady"))
				{
					APP_ID = "YOUR_WX_APP_ID_CNSAADY";
				}
				else
				{
					APP_ID = "YOUR_WX_APP_ID_CN";
				}
			}
			else
			{
				APP_ID = "YOUR_WX_APP_ID";
			}
			mInsatnce = new SDKWXPayController();
		}
		return mInsatnce;
	}

	/**
	 * 初始化微信支付相关的api和handler
	 */
	public void init(Activity activity) {
		mActivity = activity;
		Log.d(TAG, TAG + " onCreate " + mActivity);
		api = WXAPIFactory.createWXAPI(activity, APP_ID);// 初始化微信api
		// A Handler built without a Looper binds to the thread that calls init, so handleMessage
		// and onResp run there.
		payHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Callers of onPayMsg must put a BaseResp in msg.obj, because this cast assumes
				// one.
				BaseResp resp = (BaseResp) msg.obj;// 获取支付回包信息
				onResp(resp);
			}

		};
	}

	@Override
	public void pay(String productId, String payInfo) {
		try {
			// isPaySupported dereferences api, so init must have run first.
			if(!isPaySupported())
			{
				Toast.makeText(mActivity, "设备未检测到微信或微信版本过低", Toast.LENGTH_SHORT).show();
				DCProcessor.postMatrixInfoToDC101("1YuanGifts", "1YuanGifts_noApp", new String[]{"item_id"}, new String[]{"weixin"});
				return;
			}

			// Both ids are stored before the JSON is parsed, so a JSONException still leaves them
			// set until the next response.
			mProductId = productId;
			mOrderid = JniUtils.getString(5);
			Log.d(TAG, TAG + " startPay:" + productId + " orderId:" + mOrderid);
			// Every key below is required. A missing one throws JSONException, which is caught
			// below, so no request is sent and onPay is not called.
			JSONObject json = new JSONObject(JniUtils.getString(0));// 从jni获取的json数据
			PayReq request = new PayReq();
			request.appId = json.getString("appid");
			request.partnerId = json.getString("partnerid");
			request.prepayId = json.getString("prepayid");
			request.nonceStr = json.getString("noncestr");
			request.timeStamp = json.getString("timestamp");
			request.packageValue = json.getString("package");
			request.sign = json.getString("sign");
			api.sendReq(request);
		
		} catch (JSONException e) {
			Log.e(TAG, TAG + " error:" + productId);
			e.printStackTrace();
		}
	}

	public void onPay(String itemID, int resultCode, String msg) {
		Log.d(TAG, TAG + " onPay:" + itemID + " errorCode:" + resultCode + " errorMessage:" + msg);
		IPayManagerProxy.getInstance().onPay(itemID, mOrderid, resultCode, msg);
	}

	public void onPayMsg(Message msg) {
		// Routing through the Handler makes onResp run on the init thread, whatever thread
		// delivers the response.
		payHandler.sendMessage(msg);
	}

	/**
	 * 回调
	 * 
	 * @param resp
	 */
	private void onResp(BaseResp resp) {
		// 交易id为空且没有lua回调，说明没有拉起支付
		if (mProductId == null && luaCallback == null) {
			return;
		}
		Log.d(TAG, TAG + " onPayFinish, onResp ,errCode = " + resp.errCode);
		// Only pay responses are handled; other types skip straight to clearing mProductId.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// A set luaCallback takes precedence, so even responses to pay() go to Lua rather than
			// IPayManagerProxy.
			if (luaCallback!=null) {
				if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
					luaCallback.onSuccess(resp.toString());//成功 0
				}
				else {
					luaCallback.onError(resp.errCode, "");
				}
			} else {
				// 0 成功, 1 失败, 2 取消
				int resultCode = (resp.errCode == BaseResp.ErrCode.ERR_OK) ? 0
						: 1;
				if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
					resultCode = 2;
				}
				onPay(this.mProductId, resultCode, "" + resp.errCode);
			}
		}
		// Cleared after every response that passes the guard. A second response without a new
		// pay() is ignored unless luaCallback is set.
		mProductId = null;
	}
	
	public String getAppId() {
		return APP_ID;
	}
	
	private boolean isPaySupported() {
		// Compares the API level the installed app supports with the minimum level needed for
		// payment.
		return  api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
	}
	
	/**
	 * This leaves mProductId untouched; onResp hands the response to the Lua callback.
	 */
	public void payForLua(String jsonString) {
		try {
			if(!isPaySupported())
			{
				Toast.makeText(mActivity, "设备未检测到微信或微信版本过低", Toast.LENGTH_SHORT).show();
				return;
			}

			Log.d(TAG, TAG + " payForLua:" + jsonString);
			JSONObject json = new JSONObject(jsonString);
			PayReq request = new PayReq();
			request.appId = json.getString("appid");
			request.partnerId = json.getString("partnerid");
			request.prepayId = json.getString("prepayid");
			request.nonceStr = json.getString("noncestr");
			request.timeStamp = json.getString("timestamp");
			request.packageValue = json.getString("package");
			request.sign = json.getString("sign");
			api.sendReq(request);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setLuaCallback(InvokeCallback callback) {
		// Nothing in this class clears it. Passing null restores the IPayManagerProxy reporting
		// path.
		luaCallback = callback;
	}

	@Override
	public void initWhenApp(Context context) {
	}

	@Override
	public String getName() {
		return "weixin";
	}

	@Override
	public void initWithUserId(String userId) {
	}

	@Override
	public void onPay(String itemID, String orderId, int resultCode, String msg) {
	}

}
