/*
 * Receives the pay result that weixin delivers by Intent, both when the screen is first created
 * and when it is reused. Only responses are forwarded to the pay controller; requests are ignored.
 * The activity finishes as soon as a response has been forwarded.
 */
package com.misarel.happyfishandroidcns.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.misarel.happyfish.sdkweixin.SDKWXPayController;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen weixin opens with a pay result: hands the response to SDKWXPayController.onPayMsg, then finishes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API is created with the same app id the pay controller's singleton uses.
		api = WXAPIFactory.createWXAPI(this, SDKWXPayController.getInstance().getAppId());
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// The response travels as msg.obj in a pooled Message. The screen finishes right after the
		// controller receives it.
		Message msg = Message.obtain();
		msg.obj = baseResp;
		SDKWXPayController.getInstance().onPayMsg(msg);
		finish();
	}
}
