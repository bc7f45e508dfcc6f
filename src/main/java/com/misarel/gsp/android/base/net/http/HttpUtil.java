/*
 * Sends HTTP POSTs on a new background thread and hands the outcome to an HttpCallback on the main
 * thread. The form overload encodes a map into a request body and delegates to the raw overload.
 * The raw overload opens the connection, writes the UTF-8 body, reads the response or error body,
 * and closes everything. The status code then decides between onSuccess and onError.
 */
package com.misarel.gsp.android.base.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.misarel.android.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Asynchronous HTTP POST; the result is delivered on the main thread.
 */
public class HttpUtil {

    /** Posts data as a form (application/x-www-form-urlencoded). */
    public static void asyncPost(Context context, HttpCallback callback, String url, Map<String, String> data) {
        // Keys and values are URL-encoded as UTF-8 and joined with '&', e.g. {a="x y", b="1"}
        // gives "a=x+y&b=1"; a null value becomes the text "null" via String.valueOf.
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : data.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            // An encoding failure is reported synchronously on the caller's thread with code -1,
            // and no request is sent.
            callback.onError(-1, e.toString(), "");
            return;
        }
        asyncPost(callback, url, body.toString(), "application/x-www-form-urlencoded");
    }

    /** Posts body as it is; 2xx gives onSuccess(response), anything else onError. */
    public static void asyncPost(final HttpCallback callback, final String url, final String body, final String contentType) {
        // The Handler is bound to the main looper, so the callback runs on the main thread
        // whichever thread called asyncPost.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                // Stays -1 when the connection or the write throws; the result then counts as
                // failed, and onError gets -1 with the exception text.
                int code = -1;
                String message;
                String response = "";
                HttpURLConnection c = null;
                OutputStream os = null;
                InputStream in = null;
                try {
                    c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(30000);
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    c.setRequestProperty("Content-Type", contentType);
                    os = c.getOutputStream();
                    os.write(body.getBytes("UTF-8"));
                    os.close();
                    code = c.getResponseCode();
                    message = c.getResponseMessage();
                    in = code < 400 ? c.getInputStream() : c.getErrorStream();
                    // getErrorStream can return null when the server sent no body, in which case
                    // the response stays "".
                    if (in != null) {
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            b.write(buf, 0, n);
                        }
                        response = b.toString("UTF-8");
                    }
                } catch (Exception e) {
                    message = e.toString();
                } finally {
                    closeQuietly(os);
                    closeQuietly(in);
                    if (c != null) {
                        c.disconnect();
                    }
                }
                // Only 2xx counts as success; e.g. a 404 yields onError(404, the status message,
                // the error body).
                final boolean ok = code >= 200 && code < 300;
                final int fCode = code;
                final String fMessage = message, fResponse = response;
                main.post(new Runnable() {
                    public void run() {
                        if (ok) {
                            callback.onSuccess(fResponse);
                        } else {
                            callback.onError(fCode, fMessage, fResponse);
                        }
                    }
                });
            }
        }).start();
    }

    private static void closeQuietly(Closeable x) {
        if (x != null) {
            try {
                x.close();
            } catch (Exception ignored) {
            }
        }
    }
}
