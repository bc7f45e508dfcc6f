package com.misarel.android;

/**
 * Result of an asynchronous HTTP request (HttpUtils.asyncGet / asyncPost).
 */
public interface HttpCallback {
	void onSuccess(String response);

	void onError(int code, String message, String response);
}
