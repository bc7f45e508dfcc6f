package com.misarel.happyfish.utils;

import java.util.Map;

/**
 * Result of a call made for Lua (payments, sign-in): success with a text or a map, an error, or a cancel.
 */
public interface InvokeCallback {
	void onSuccess(String result);

	void onSuccess(Map<String, String> result);

	void onError(int code, String message);

	void onCancel();
}
