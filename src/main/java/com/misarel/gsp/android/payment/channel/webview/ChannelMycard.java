/*
 * Starts a top-up through a hosted web page. Loading the class registers one instance with
 * ChannelHive under ChannelId.MYCARD. recharge builds a map of URL-encoded request values from
 * GspMetaHive and fixed literals, stores the app secret, callback and this channel on PmtActivity,
 * and opens view/tw_m_mycard.jsp on the payment host. The flow matches the other web page channels
 * in this package, and only the page path and the channel id differ. buy, buySync, getBalance and
 * getBalanceSync throw GspNotSupportMethodException.
 */
package com.misarel.gsp.android.payment.channel.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.base.CallbackBase;
import com.misarel.gsp.android.base.data.DataResult;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.payment.PaymentAgent;
import com.misarel.gsp.android.payment.PmtActivity;
import com.misarel.gsp.android.payment.Sku;
import com.misarel.gsp.android.payment.TransactionCallback;
import com.misarel.gsp.android.payment.channel.Channel;
import com.misarel.gsp.android.payment.channel.ChannelHive;
import com.misarel.gsp.android.payment.exception.GspNotSupportMethodException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * webview充值方式，
 * 此处无需实现getBalance接口
 * 
 * 
 */
public class ChannelMycard implements Channel {

	private final static String LOG_TAG = ChannelMycard.class.getName();
	
	static{
		// Registration happens during static initialization, and an exception is logged rather
		// than rethrown, so loading the class never fails on it.
		ChannelHive.ChannelId cId = ChannelHive.ChannelId.MYCARD;
		try {
			ChannelHive.registerChannel(cId, new ChannelMycard());
			Log.d(LOG_TAG, "成功加载支付渠道:" + cId);
		} catch (Exception e) {
			Log.e(LOG_TAG, "未成功加载支付渠道:" + cId + ", err_msg=" + e.getMessage());
		}
	}
	
	@Override
	public void onCreate(Context activity) {

	}

	@Override
	public void recharge(Map<String, String> params, int amount, String notifyUrl, Context activity, TransactionCallback callback) throws GspException {
		try {
			Map<String, String> map = new HashMap<String, String>();

			String appId = GspMetaHive.getInstance().getGspAppId();
			// encode is given the raw app id, which must be non-null. The unencoded appId is also
			// passed separately to showWebViewActivity below.
			map.put("app_id", URLEncoder.encode(appId, "UTF-8"));

			String userId = GspMetaHive.getInstance().getGameUserId();
			map.put("user_id", URLEncoder.encode(userId, "UTF-8"));

			map.put("client", URLEncoder.encode("Android", "UTF-8"));

			/**
			 * 客户端详情
			 */
			map.put("client_detail", URLEncoder.encode("", "UTF-8"));

			// 运营平台,如facebook,此为可选项
			map.put("platform", URLEncoder.encode("facebook", "UTF-8"));

			// 语言
			map.put("language", URLEncoder.encode("zh_TW", "UTF-8"));

			// 地区
			map.put("locale", URLEncoder.encode("zh_TW", "UTF-8"));

			// app开发者自定义数据
			if (notifyUrl != null) {
				// Percent-encoded like the other values; a null notifyUrl leaves the key out
				// entirely rather than sending it empty.
				map.put("extend_info", URLEncoder.encode(notifyUrl, "UTF-8"));
			}
			// 游戏服
			if (params != null && params.containsKey("server_id")) {
				// Unlike the other entries, the value is copied without URLEncoder.
				map.put("server_id", params.get("server_id"));
			}

			// The secret, callback and channel are set on the PmtActivity class for this request
			// before the web page is launched.
			PmtActivity.setAppSecretKey(GspMetaHive.getInstance().getGspAppSecret());
			PmtActivity.setCallback(callback);
			PmtActivity.setChannel(this);
			// The Context must really be an Activity, or this cast throws ClassCastException.
			PmtActivity.showWebViewActivity(PaymentAgent.getPaymentHost(), map,
					appId, userId, (Activity) activity, "view/tw_m_mycard.jsp");
		} catch (UnsupportedEncodingException e) {
			// Wraps the checked encoding exception so callers see only GspException.
			throw new GspException(e.getMessage(), e);
		}
	}
	
	@Override
	public void buy(String goodsUri, double money, String currency, String userOrder, Map<String, String> params, Context activity, TransactionCallback callback) throws GspException {
		throw new GspNotSupportMethodException("method not supported at this channel");
	}
	
	@Override
	public void getBalance(Map<String, String> params, Context activity, TransactionCallback callback) throws GspException {
		throw new GspNotSupportMethodException("method not supported at this channel");
	}

	@Override
	public void onStart() {
		Log.i("on", "onStart");
	}

	@Override
	public boolean allowActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning true accepts every result code for every request code.
		return true;
	}

	@Override
	public void onDestroy() {
		Log.i("on", "onDestroy");
	}

	@Override
	public void onStop() {
		Log.i("on", "onStop");
	}

	@Override
	public void onRestart() {

	}

	@Override
	public Dialog onCreateDialog(int id) {
		return null;
	}

	@Override
	public DataResult<Map<String, Object>> buySync(String goodsUri, double money, String currency, String userOrder,
			Map<String, String> params) throws GspException {
		throw new GspNotSupportMethodException("method not supported at this channel");
	}

	@Override
	public int getBalanceSync(Map<String, String> params) throws GspException {
		throw new GspNotSupportMethodException("method not supported at this channel");
	}

	@Override
	public List<Sku> getValidSkuListSync(Map<String, String> params, List<String> goodsUris, String sessionKey)
			throws GspException {
		// No SKU lookup here: null is returned, and getValidSkuList below leaves its callback
		// uncalled.
		return null;
	}

	@Override
	public void getValidSkuList(Map<String, String> params, List<String> goodsUris, String sessionKey,
			Context activity, CallbackBase<List<Sku>> callback) throws GspException {

	}
}
