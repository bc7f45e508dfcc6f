/*
 * Opens a web payment page for ChannelId.WEBVIEW and registers itself with ChannelHive when the
 * class loads. The class is marked @Deprecated. recharge builds a map of URL-encoded order fields:
 * the user id comes from GspMetaHive and the country and language from MetaInfo, while every other
 * field is a fixed literal, so each call describes the same order. It stores the app secret,
 * callback and this channel on PmtActivity, then opens a page whose path under getPoseidonHost
 * includes the app id. The buy and balance methods throw GspNotSupportMethodException, and the
 * lifecycle hooks only log or do nothing.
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
import com.misarel.poseidon.MetaInfo;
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
@Deprecated
public class ChannelWebview implements Channel {

	private final static String LOG_TAG = ChannelWebview.class.getName();
	
	static{
		// Static registration; an exception is logged and swallowed so loading the class still
		// succeeds.
		ChannelHive.ChannelId cId = ChannelHive.ChannelId.WEBVIEW;
		try {
			ChannelHive.registerChannel(cId, new ChannelWebview());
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
			
			// A fixed literal, not a generated value, like most entries in this map.
			map.put("random", URLEncoder.encode("12345", "UTF-8"));

			// 用户标识
			String userId = GspMetaHive.getInstance().getGameUserId();
			// encode requires a non-null user id, so GspMetaHive must already hold the game user
			// before recharge.
			map.put("user_id",URLEncoder.encode(userId, "UTF-8"));
			
		    //钱
			map.put("money", URLEncoder.encode("0.99", "UTF-8"));
			
			// 支付类型
			map.put("money_type", URLEncoder.encode("TWD", "UTF-8"));
			//数量
			map.put("item_number",URLEncoder.encode("1", "UTF-8"));
			//物品名称
			map.put("item_name", URLEncoder.encode("風車幣", "UTF-8"));
			// 客户端类型
			map.put("client_type", URLEncoder.encode("Android", "UTF-8"));
			// 地区/国家
			map.put("local", URLEncoder.encode(MetaInfo.getCountry(), "UTF-8"));
			// 语言
			map.put("language", URLEncoder.encode(MetaInfo.getLanguage(), "UTF-8"));
			// 物品ID
			map.put("item_id", URLEncoder.encode("product1", "UTF-8"));
			map.put("client_version", URLEncoder.encode("1.0", "UTF-8"));
			//order_id
			map.put("order_id", URLEncoder.encode("", "UTF-8"));
			//supplier
			map.put("supplier", URLEncoder.encode("", "UTF-8"));
			//supplier_coins
			map.put("supplier_coins", URLEncoder.encode("0", "UTF-8"));
			//showpage
			map.put("showpage", URLEncoder.encode("1", "UTF-8"));
			//pay_channel
			map.put("pay_channel", URLEncoder.encode("gash", "UTF-8"));
			
			// The secret, callback and channel are set on PmtActivity before the page is opened.
			PmtActivity.setAppSecretKey(GspMetaHive.getInstance().getGspAppSecret());
			PmtActivity.setCallback(callback);
			PmtActivity.setChannel(this);
			
			// The app id is not added to the map; it goes into the URL path and is passed
			// separately.
			String appId = GspMetaHive.getInstance().getGspAppId();
			// The URL is built by plain concatenation. With host "h/" and app id "7" it becomes
			// h/ajax_pay/index/7/, so the host must end with a slash. The Context must be an
			// Activity or the cast throws.
			PmtActivity.showWebViewActivity(PaymentAgent.getPoseidonHost() + "ajax_pay/index/" + appId +"/", map, appId, userId, (Activity) activity);
			
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available in Java, so this wrapping is not expected to run.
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
		// Accepts every activity result regardless of codes.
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
		// Returns null, and the async SKU method below leaves its callback uncalled.
		return null;
	}

	@Override
	public void getValidSkuList(Map<String, String> params, List<String> goodsUris, String sessionKey,
			Context context, CallbackBase<List<Sku>> callback) throws GspException {

	}
}
