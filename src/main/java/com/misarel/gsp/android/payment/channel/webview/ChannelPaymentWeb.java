/*
 * Starts a top-up through a web page served by the payment host and is registered with ChannelHive
 * as ChannelId.PAYCENTER when the class loads. recharge fills a map with the URL-encoded app id
 * and user id from GspMetaHive plus fixed client, language and locale values. It stores the app
 * secret, callback and this channel on PmtActivity and opens the page through the
 * showWebViewActivity overload that takes a boolean flag instead of a page path. Unlike the Gash
 * and MyCard web channels in this package, it sends no server_id. The buy and balance methods
 * throw GspNotSupportMethodException.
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

public class ChannelPaymentWeb implements Channel {
	
	private final static String LOG_TAG = ChannelPaymentWeb.class.getName();
	
	static{
		ChannelHive.ChannelId cId = ChannelHive.ChannelId.PAYCENTER;
		
		try {
			// Only exceptions are caught and logged here, so class initialization finishes even if
			// registration fails.
			ChannelHive.registerChannel(cId, new ChannelPaymentWeb());
			Log.d(LOG_TAG, "成功加载支付渠道:" + cId);
		} catch (Exception e) {
			Log.e(LOG_TAG, "未成功加载支付渠道:" + cId + ", err_msg=" + e.getMessage());
		}
	}

	@Override
	public void onCreate(Context activity) {
		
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
	public void recharge(Map<String, String> params, int amount, String notifyUrl, Context activity, TransactionCallback callback) throws GspException {
		try {
			Map<String, String> map = new HashMap<String, String>();
			

			String appId = GspMetaHive.getInstance().getGspAppId();
			// encode needs the app id to be non-null; the raw value is also passed unencoded to
			// showWebViewActivity.
			map.put("app_id", URLEncoder.encode(appId, "UTF-8"));
			
			
			String userId = GspMetaHive.getInstance().getGameUserId();
			map.put("user_id", URLEncoder.encode(userId, "UTF-8"));
			
			map.put("client", URLEncoder.encode("Android", "UTF-8"));
			
			
			//客户端详情
			map.put("client_detail", URLEncoder.encode("", "UTF-8"));
			
			// 运营平台,如facebook,此为可选项
			map.put("platform", URLEncoder.encode("facebook", "UTF-8"));
			
			// 语言
			map.put("language", URLEncoder.encode("zh_TW", "UTF-8"));
			
			// 地区
			map.put("locale", URLEncoder.encode("zh_TW", "UTF-8"));
			
			// app开发者自定义数据
			if (notifyUrl != null) {
			    // Included only when notifyUrl is non-null, percent-encoded (for example a/b?c=d
			    // becomes a%2Fb%3Fc%3Dd).
			    map.put("extend_info", URLEncoder.encode(notifyUrl, "UTF-8"));
			}
			
			// These class-level values are set for this request before the web view is opened.
			PmtActivity.setAppSecretKey(GspMetaHive.getInstance().getGspAppSecret());
			PmtActivity.setCallback(callback);
			PmtActivity.setChannel(this);
			
			// The boolean overload takes no page path, unlike the Gash and MyCard channels. The
			// cast needs an Activity and throws ClassCastException for any other Context.
			PmtActivity.showWebViewActivity(PaymentAgent.getPaymentHost(), map, appId, userId, (Activity)activity,true);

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
		// Accepts every activity result without checking its codes.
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
	public int getBalanceSync(Map<String, String> params) throws GspException {
		throw new GspNotSupportMethodException("method not supported at this channel");
	}

	@Override
	public List<Sku> getValidSkuListSync(Map<String, String> params, List<String> goodsUris, String sessionKey)
			throws GspException {
		// Returns null; the async variant below does nothing and never calls back.
		return null;
	}

	@Override
	public void getValidSkuList(Map<String, String> params, List<String> goodsUris, String sessionKey,
			Context activity, CallbackBase<List<Sku>> callback) throws GspException {

	}

}
