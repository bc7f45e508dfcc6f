/*
 * Turns the purchase SDK's billing callback into a single InvokeCallback call and ignores every
 * other listener callback. Three fixed codes count as success. Any other code is reported as a
 * failure with its number and the SDK's reason text.
 */
package com.misarel.happyfish.lua;

import com.misarel.happyfish.utils.InvokeCallback;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * Hands an MM order's result to a Lua callback: success (same codes as MMBillingListener) with the
 * order id, else the code and its reason.
 */
public class MMUIListener implements OnPurchaseListener {
	private InvokeCallback callback;

	public MMUIListener(InvokeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onBillingFinish(String code, HashMap arg1) {
		if ("1030000".equals(code) || "1020000".equals(code) || "1090003".equals(code)) {
			// If the map is null or has no OrderId, the code string itself is passed as the
			// result.
			Object orderId = arg1 == null ? null : arg1.get("OrderId");
			callback.onSuccess(orderId == null ? code : orderId.toString());
		} else {
			// A code that is not a number, e.g. "abc", is reported as error -1. The reason is
			// still looked up with the original string.
			int error;
			try {
				error = Integer.parseInt(code);
			} catch (NumberFormatException e) {
				error = -1;
			}
			callback.onError(error, Purchase.getReason(code));
		}
	}

	@Override
	public void onInitFinish(String code) {
	}

	@Override
	public void onQueryFinish(String code, HashMap arg1) {
	}

	@Override
	public void onUnsubscribeFinish(String code) {
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}
}
