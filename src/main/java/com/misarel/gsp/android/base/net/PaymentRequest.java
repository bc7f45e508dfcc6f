package com.misarel.gsp.android.base.net;

import android.content.Context;

import com.misarel.android.HttpCallback;
import com.misarel.gsp.android.base.net.http.HttpUtil;
import com.misarel.gsp.android.utils.URLParserUtils;
import com.misarel.happyfish.utils.SecretUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Encrypted request to the payment server: the "k=v&k=v" body is encrypted with the app secret,
 * and the answer is decrypted; an answer carrying a checkRandomString must echo the random sent.
 */
public class PaymentRequest {

    public static void sendRequest(Context context, String url, Map<String, String> params, final String secretKey,
                                   final String random, final HttpCallback callback) {
        String body = SecretUtils.encryptb64(secretKey, URLParserUtils.parseUrl(params).getBytes());
        HttpUtil.asyncPost(new HttpCallback() {
            public void onSuccess(String response) {
                String data = null;
                String check = null;
                try {
                    data = SecretUtils.decryptb64(secretKey, response.trim().getBytes());
                    check = new JSONObject(data).optString("checkRandomString", null);
                } catch (Exception e) {
                    // not JSON: handed on as it is
                }
                if (data == null) {
                    callback.onError(-1, "cannot decrypt the answer", response);
                } else if (check != null && !check.equals(random)) {
                    callback.onError(-1, "check random string error", data);
                } else {
                    callback.onSuccess(data);
                }
            }

            public void onError(int code, String message, String response) {
                callback.onError(code, message, response);
            }
        }, url, body, "text/plain");
    }
}
