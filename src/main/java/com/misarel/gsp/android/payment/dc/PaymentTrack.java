/*
 * Posts payment outcome fields to a fixed tracking URL. Its result is never returned to the
 * caller.
 */
package com.misarel.gsp.android.payment.dc;

import android.app.Activity;
import android.util.Log;

import com.misarel.android.HttpCallback;
import com.misarel.gsp.android.base.net.http.HttpUtil;
import com.misarel.gsp.android.utils.URLParserUtils;

/**
 * Reports how a web payment went: dc("user=..&result=failed&ecode=..&emsg=..") posts those fields
 * to {serverHost}paytrack/{appId}.
 */
public class PaymentTrack {
    private final Activity activity;
    private final String url;

    public PaymentTrack(Activity activity, String serverHost, String appId) {
        this.activity = activity;
        // Concatenated as is, so serverHost must end with '/': "h/" and "42" give "h/paytrack/42".
        this.url = serverHost + "paytrack/" + appId;
    }

    public void dc(String query) {
        // The query is prefixed with '?' so URLParserUtils.URLRequest can split it into the map
        // HttpUtil form-encodes; success is ignored and failure is only logged.
        HttpUtil.asyncPost(activity, new HttpCallback() {
            public void onSuccess(String response) {
            }

            public void onError(int code, String message, String response) {
                Log.w("PaymentTrack", "not sent: " + code + " " + message);
            }
        }, url, URLParserUtils.URLRequest("?" + query));
    }
}
