/*
 * Starts a top-up by opening a hosted web page instead of charging inside the app. Loading the
 * class registers one instance with ChannelHive under ChannelId.GASH. recharge reads the app id
 * and game user id from GspMetaHive and URL-encodes them, together with fixed client, language and
 * locale values, into a parameter map. It then hands the app secret, callback and this channel to
 * PmtActivity and opens view/tw_m.jsp on the payment host. buy, buySync, getBalance and
 * getBalanceSync throw GspNotSupportMethodException, and the lifecycle hooks only log or do
 * nothing.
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
 */
public class ChannelGash implements Channel {

	private final static String LOG_TAG = ChannelGash.class.getName();
	
	static{
		// Runs once, when the class is initialized. A failed registration is only logged, so class
		// initialization still completes.
		ChannelHive.ChannelId cId = ChannelHive.ChannelId.GASH;
		try {
			ChannelHive.registerChannel(cId, new ChannelGash());
			Log.d(LOG_TAG, "成功加载支付渠道:" + cId);
		} catch (Exception e) {
			Log.e(LOG_TAG, "未成功加载支付渠道:" + cId + ", err_msg=" + e.getMessage());
		}
	}
	

	@Override
	public void onCreate(Context context) {

	}
	
	@Override
	public void recharge(Map<String, String> params, int amount, String notifyUrl, Context activity, TransactionCallback callback) throws GspException {
		try {
			Map<String, String> map = new HashMap<String, String>();

			String appId = GspMetaHive.getInstance().getGspAppId();
			// URLEncoder.encode needs a non-null string, so GspMetaHive must hold an app id before
			// recharge is called. Every Java platform supports UTF-8, so the catch at the end is
			// not expected to fire.
			map.put("app_id", URLEncoder.encode(appId, "UTF-8"));

			String userId = GspMetaHive.getInstance().getGameUserId();
			map.put("user_id",URLEncoder.encode(userId, "UTF-8"));

			map.put("client", URLEncoder.encode("Android", "UTF-8"));
		
			// 客户端详情
			map.put("client_detail", URLEncoder.encode("", "UTF-8"));

			// 运营平台,如facebook,此为可选项
			map.put("platform", URLEncoder.encode("facebook", "UTF-8"));

			// 语言
			map.put("language", URLEncoder.encode("zh_TW", "UTF-8"));// zh_TW

			// 地区
			map.put("locale",URLEncoder.encode("zh_TW", "UTF-8"));// zh_TW

			// app开发者自定义数据
			if (notifyUrl != null) {
				// Added only when a notify URL is given, and percent-encoded: a/b?c=d becomes
				// a%2Fb%3Fc%3Dd.
				map.put("extend_info",URLEncoder.encode(notifyUrl, "UTF-8"));
			}
			
			if (params != null && params.containsKey("server_id")) {
				// Copied as given, without passing through URLEncoder.
				map.put("server_id", params.get("server_id"));
			}

			// These are class-level setters on PmtActivity, filled in for this request just before
			// the page is opened.
			PmtActivity.setAppSecretKey(GspMetaHive.getInstance().getGspAppSecret());
			PmtActivity.setCallback(callback);
			PmtActivity.setChannel(this);
			// The cast requires the Context argument to be an Activity; any other Context throws
			// ClassCastException here.
			PmtActivity.showWebViewActivity(PaymentAgent.getPaymentHost(), map,
					appId, userId, (Activity) activity, "view/tw_m.jsp");
		} catch (UnsupportedEncodingException e) {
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
		// Accepts every activity result, whatever the request or result code.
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
		// This channel supplies no SKU list: this method returns null, and the async variant below
		// never calls its callback.
		return null;
	}

	@Override
	public void getValidSkuList(Map<String, String> params, List<String> goodsUris, String sessionKey,
			Context activity, CallbackBase<List<Sku>> callback) throws GspException {

	}
}
