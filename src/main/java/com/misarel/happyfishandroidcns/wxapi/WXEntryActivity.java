/*
 * Receives callbacks from the Tencent open SDK and forwards them to SDKWeiXinController. Both a
 * fresh launch and a reused instance pass their intent to handleIntent, with this activity as the
 * event handler. A response goes to the controller's onResp, and then the activity closes itself.
 */
package com.misarel.happyfishandroidcns.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.misarel.happyfish.sdkweixin.SDKWeiXinController;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKWeiXinController.getInstance().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new callback, not the one
		// from launch.
		setIntent(intent);
		SDKWeiXinController.getInstance().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		SDKWeiXinController.getInstance().onResp(baseResp);
		// The activity only relays the response, so it finishes once the controller has it.
		finish();
	}
}
