/*
 * Hosts a WebView payment page and intercepts every navigation, so that URLs starting with
 * "paycallback" are handled in Java instead of being loaded. loadurl runs on a worker thread. It
 * shows the progress dialog through the handler and restarts a 10-second timer that hides it. It
 * then either posts the URL to the UI thread or dispatches the callback by its path to cancel,
 * order, decode or encode handling. The order callback stores the session key and order number.
 * closeAfterPay later encrypts these with the static app secret key, posts them to the static
 * order-info URL and passes the decrypted reply to native code before finishing. The static
 * setters supply the key and URL that those steps read, and the static mActivity lets
 * onCloseWebView finish the live instance.
 */
package com.misarel.happyfish;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misarel.happyfish.utils.LogUtils;
import com.misarel.happyfish.utils.SecretUtils;
import com.misarel.happyfish.utils.URLParserUtils;
import com.misarel.poseidon.HttpUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class PmtWebViewActivity extends Activity {

    private HttpParams httpParams;

    /**
     * One client shared by every instance; doPost sends all its requests through it.
     */
    private static HttpClient httpClient = new DefaultHttpClient();

    ProgressDialog pd;
    Context ctx;
    String m_sessionKey;
    String m_order_number;
    /**
     * Set only through setAppSecretKey and used as the key for every encrypt and decrypt call in
     * this class.
     */
    static String m_app_secretKey;
    /**
     * Target of closeAfterPay's POST, set through setOrderInfoUrl.
     */
    static String m_order_info_url;

    private static final String TAG = PmtWebViewActivity.class.getName();
    /**
     * Latest created instance; onDestroy clears it only if it still points at itself, so
     * destroying an older instance cannot drop a newer one.
     */
    public static Activity mActivity = null;

    /**
     * Message 0 shows and 1 hides the progress dialog; the worker thread in loadurl and
     * HideWaitingTask send these so that dialog calls run on the looper thread that built this
     * handler with the activity.
     */
    Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    try {
		if (!Thread.currentThread().isInterrupted()) {
		    switch (msg.what) {
		    case 0:
			pd.show();
			break;
		    case 1:
			pd.hide();
			break;
		    }
		}
	    } catch (Exception e) {
		// Exceptions from the dialog are logged and swallowed so a late message cannot crash the
		// looper.
		LogUtils.e("payment view", e);
	    }
	    super.handleMessage(msg);
	}
    };

    WebView wv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Created before loadurl runs because loadurl's thread first cancels the current timer.
	m_waitingtimer = new Timer();

	ctx = this;
	mActivity = this;
	setContentView(R.layout.my_webview_activity);
	init();
	Intent intent = getIntent();
	// Expects the intent to carry a data URI, as showWebViewActivity sets it.
	String url = intent.getData().toString();
	loadurl(wv, url);

    }

    @Override
    protected void onDestroy() {
	if (mActivity == this) {
	    mActivity = null;
	}
	super.onDestroy();
    }

    /**
     * Uses ApplicationActivity.mActivity as the launching context and silently does nothing when
     * it is null.
     */
    public static void showWebViewActivity(String url) {
	final String theurl = url;
	Intent intent = new Intent();
	Context app = ApplicationActivity.mActivity;
	if (app == null) {
	    return;
	}
	intent.setData(Uri.parse(theurl));
	intent.setClass(app, PmtWebViewActivity.class);
	app.startActivity(intent);
    }

    public static void setAppSecretKey(String mSecretKey) {
	m_app_secretKey = mSecretKey;
    }

    public static void setOrderInfoUrl(String mystr) {
	m_order_info_url = mystr;
    }

    public static void onCloseWebView() {
	if (mActivity != null) {
	    mActivity.finish();
	}
    }

    /**
     * Configures the WebView for script, zoom and multiple windows, and installs the navigation,
     * alert and progress hooks that drive loadurl and the dialog.
     */
    public void init() {
	wv = (WebView) findViewById(R.id.webView_wv);
	WebSettings wvs = wv.getSettings();
	wvs.setJavaScriptEnabled(true);
	wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	wv.getSettings().setUseWideViewPort(true);
	wv.getSettings().setLoadWithOverviewMode(true);
	wv.getSettings().setBuiltInZoomControls(true);
	wv.getSettings().setSupportZoom(true);
	wv.getSettings().setSupportMultipleWindows(true);

	// Empty rather than null, so that closeAfterPay's "".equals check takes the confirm-exit path
	// until an order callback has arrived.
	m_sessionKey = "";
	m_order_number = "";

	DisplayMetrics metrics = new DisplayMetrics();
	WindowManager wm = getWindowManager();
	wm.getDefaultDisplay().getMetrics(metrics);
	// Only high, medium and low densities choose a default zoom; other densities keep the WebView
	// default.
	if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
	    wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
	} else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
	    wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
	} else if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
	    wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
	}

	wv.setWebViewClient(new WebViewClient() {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtils.log("MyWebViewActivity.wv.shouldOverrideUrlLoading begin");
		LogUtils.log("MyWebViewActivity.shouldOverrideUrlLoading " + url);
		loadurl(view, url);
		LogUtils.log("MyWebViewActivity.wv.shouldOverrideUrlLoading end");
		// Returning true means the WebView never loads a link itself; loadurl decides whether to
		// load it or treat it as a callback.
		return true;
	    }

	    @Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler,
		    SslError error) {
		// Any SSL error cancels the load instead of proceeding.
		handler.cancel();
	    }
	});

	wv.setWebChromeClient(new WebChromeClient() {
	    @Override
	    public void onProgressChanged(WebView view, int progress) {

		// Hiding at 100 can happen before the 10-second timer fires; the timer still covers pages
		// that never reach 100.
		if (progress == 100)
		    handler.sendEmptyMessage(1);
		super.onProgressChanged(view, progress);
	    }

	    @Override
	    public boolean onJsAlert(WebView view, String url, String message,
		    final JsResult result) {
		LogUtils.log("onJsAlert() - url = " + url + ":     message =  "
			+ message);
		// Shows the page's alert as a native dialog titled with the message; the button confirms
		// and dismissing cancels, so the script's alert call returns either way.
		new AlertDialog.Builder(ctx)
			.setTitle(message)
			.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog,
					    int which) {
					result.confirm();
				    }
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				    @Override
				    public void onCancel(DialogInterface dialog) {
					result.cancel();
				    }
				}).show();
		return true;
	    }

	    @Override
	    public void onConsoleMessage(String message, int lineNumber,
		    String sourceID) {
		LogUtils.log("invoked: onConsoleMessage() - " + sourceID + ":"
			+ lineNumber + " - " + message);
		super.onConsoleMessage(message, lineNumber, sourceID);
	    }
	});

	pd = new ProgressDialog(PmtWebViewActivity.this);
	pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 转履圈
	pd.setMessage(getApplicationContext().getResources().getString(
		R.string.data_loading));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back never walks the page history; it always asks whether to leave the payment.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    ConfirmExit();// 按了更退键
	    return true;
	}
	return super.onKeyDown(keyCode, event);
    }

    /**
     * A yes answer stops and clears the WebView, dismisses the dialog, reports an empty response
     * to native code and finishes; a no answer only closes the prompt.
     */
    public void ConfirmExit() {
	AlertDialog.Builder ad = new AlertDialog.Builder(
		PmtWebViewActivity.this);
	ad.setTitle(getApplicationContext().getResources().getString(
		R.string.pay_back_title));
	ad.setMessage(getApplicationContext().getResources().getString(
		R.string.pay_back_msg));
	ad.setPositiveButton(getApplicationContext().getResources()
		.getString(R.string.button_yes),
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int i) {
			wv.stopLoading();
			wv.clearHistory();
			wv.clearView();
			pd.dismiss();

			// A user exit sends an empty string, whereas closeAfterPay sends the decrypted server
			// reply.
			windowCloseWithResponseData("");

			PmtWebViewActivity.this.finish();// 关闭activity
		    }
		});
	ad.setNegativeButton(getApplicationContext().getResources().getString(
		R.string.button_no), new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int i) {

	    }
	});
	ad.show();// 显示对话框
    }

    /**
     * Removes all whitespace, and null yields ""; for example, "ab c\n" becomes "abc".
     */
    public static String replaceBlank(String str) {
	String dest = "";
	if (str != null) {
	    Pattern p = Pattern.compile("\\s*|\t|\r|\n");
	    Matcher m = p.matcher(str);
	    dest = m.replaceAll("");
	}
	return dest;
    }

    /**
     * Form-encodes the pairs in UTF-8, encrypts that text and posts it. It returns the body on
     * 2xx, "Error Response: " plus the status line otherwise, and "doPostError" if any exception
     * occurs; for example, pairs a=1 and b="x y" become "a=1&b=x+y" before encryption.
     */
    public String doPost(String wholeurl, List<NameValuePair> nameValuePairs) {
	LogUtils.log("doPost begin");
	HttpPost httppost = new HttpPost(wholeurl);
	LogUtils.log("doPost url" + wholeurl);
	String responseText = "doPostError";
	LogUtils.log("doPost 1");
	try {
	    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
		    nameValuePairs, "UTF-8");
	    LogUtils.log("doPost UrlEncodedFormEntity");
	    String theEntitystr = EntityUtils.toString(formEntity);
	    LogUtils.log("UrlEncodedFormEntity params entitystr = "
		    + theEntitystr);
	    // the request body is the encrypted form data
	    String encodeStr = SecretUtils.encryptb64(m_app_secretKey,
		    theEntitystr.getBytes());
	    StringEntity theEntity = new StringEntity(encodeStr);
	    LogUtils.log("encodeStr = " + encodeStr);
	    int theEntityLength = (int) theEntity.getContentLength();
	    LogUtils.log("theEntity length = " + theEntityLength);
	    LogUtils.log("doPost 2");
	    httppost.setEntity(theEntity);
	    LogUtils.log("doPost 3");
	    LogUtils.log("doPost 4");
	    httppost.setHeader("Content-Type",
		    "application/x-www-form-urlencoded");
	    LogUtils.log("doPost 5");
	    HttpResponse response = httpClient.execute(httppost);
	    LogUtils.log("doPost 6");

	    int statusCode = response.getStatusLine().getStatusCode();
	    LogUtils.log("doPost 7");
	    if (statusCode >= 200 && statusCode < 300) {
		LogUtils.log("doPost 8");
		responseText = EntityUtils.toString(response.getEntity());
		LogUtils.log("doPost 9");
	    } else {
		responseText = "Error Response: "
			+ response.getStatusLine().toString();
	    }
	} catch (ClientProtocolException e) {
	    LogUtils.e("ClientProtocolException", e);
	    e.printStackTrace();
	} catch (IOException e) {
	    LogUtils.e("IOException", e);
	    e.printStackTrace();
	} catch (Exception e) {
	    LogUtils.e("Exception", e);
	    e.printStackTrace();
	}

	LogUtils.log(responseText);

	LogUtils.log("doPost end");
	return responseText;
    }

    /**
     * Joins entries as key=value with "&" and no escaping, so callers encode values first; order
     * follows the map's iteration order. Exceptions from encryption or the post propagate to the
     * caller.
     */
    public String submitDataByDoPost(Map<String, String> params, String url)
	    throws Exception {
	final StringBuilder sb = new StringBuilder();
	for (Map.Entry<String, String> entry : params.entrySet()) {
	    if (sb.length() > 0) {
		sb.append("&");
	    }
	    sb.append(entry.getKey());
	    sb.append("=");
	    sb.append(entry.getValue());
	}
	String str = sb.toString();
	String encodeStr = SecretUtils.encryptb64(m_app_secretKey,
		str.getBytes());
	LogUtils.log("submitDataByDoPost encodeStr = " + encodeStr);
	LogUtils.log("encodeStr.length = " + encodeStr.length());
	return HttpUtils.stringFromPost(url, encodeStr.getBytes());
    }

    public void closeAfterPay() {
	LogUtils.log("closeAfterPay begin");

	// No order callback has been seen yet, so the user is asked instead; this is posted to the UI
	// thread because closeAfterPay runs on loadurl's worker thread.
	if ("".equals(m_sessionKey)) {
	    runOnUiThread(new Runnable() { public void run() { ConfirmExit(); } });
	    return;
	}
	LogUtils.log("closeAfterPay 1");
	LogUtils.log("closeAfterPay m_sessionKey set " + (m_sessionKey != null));
	LogUtils.log("closeAfterPay m_order_number " + m_order_number);

	try {
	    LogUtils.log("closeAfterPay 2");
	    // Encoding is needed because submitDataByDoPost joins values without escaping them.
	    m_sessionKey = URLEncoder.encode(m_sessionKey, "UTF-8");
	    m_order_number = URLEncoder.encode(m_order_number, "UTF-8");
	} catch (UnsupportedEncodingException e1) {
	    LogUtils.e("UnsupportedEncodingException", e1);
	    e1.printStackTrace();
	}
	LogUtils.log("closeAfterPay 3");
	// Math.random() is below 1, so this lies in 0 to 999,999,999; for example, 0.1234567891
	// truncates to 123456789.
	int rand_x = (int) (Math.random() * 1000000000);
	String srand_x = String.format("%d", rand_x);
	LogUtils.log("closeAfterPay rand_x = " + srand_x);
	Map<String, String> data = new HashMap<String, String>();
	data.put("session_key", m_sessionKey);
	data.put("order_id", m_order_number);
	data.put("random", srand_x);

	try {
	    // The network call runs on the worker thread, never on the UI thread.
	    String responString = submitDataByDoPost(data, m_order_info_url);
	    LogUtils.log("closeAfterPay responsedata " + responString);

	    // The reply is decrypted with the same key; any failure here or in the post is logged and
	    // leaves the activity open.
	    String responStr = SecretUtils.decryptb64(m_app_secretKey,
		    responString.getBytes());
	    LogUtils.log("closeAfterPay responStr" + responStr);

	    windowCloseWithResponseData(responStr);
	    finish();
	} catch (Exception e) {
	    LogUtils.e("", e);
	    e.printStackTrace();
	}
	LogUtils.log("closeAfterPay end");
    }

    public void loadurl(final WebView view, final String url) {

	final String theurl = url;
	new Thread() {
	    public void run() {
		LogUtils.log("PmtWebViewActivity.loadurl " + theurl);

		handler.sendEmptyMessage(0);
		// This lock is shared with HideWaitingTask so that swapping timers and a task's cancel
		// cannot interleave. A cancelled Timer cannot be rescheduled, so each load makes a new
		// one, and the dialog hides at most 10 seconds after the latest load.
		synchronized (PmtWebViewActivity.this) {
		m_waitingtimer.cancel();
		LogUtils.log("loadurl 2");
		m_waitingtimer = new Timer();
		LogUtils.log("loadurl 3");
		// hide the progress dialog after 10 seconds at the latest
		m_waitingtimer.schedule(new HideWaitingTask(), 10 * 1000);
		}
		LogUtils.log("loadurl 4");
		if (theurl.startsWith("paycallback")) {
		    LogUtils.log("not loadurl because paycallback");
		    String thepath = URLParserUtils.UrlPage(url);
		    // With no path nothing is dispatched, and the dialog waits for page progress or the
		    // timer.
		    if (thepath == null) {
			return;
		    }
		    LogUtils.log("path" + thepath);
		    Map<String, String> theparams = URLParserUtils
			    .URLRequest(theurl);
		    LogUtils.log("params" + theparams);
		    // Paths are matched by substring in the order cancel, order, decode, encode, and the
		    // first match wins; for example, a path containing both "order" and "decode" is
		    // treated as an order.
		    if (thepath.contains("cancel")) {
			closeAfterPay();
		    } else if (thepath.contains("order")) {
			// These values from the callback query are what closeAfterPay later sends.
			m_order_number = theparams.get("order_number");
			m_sessionKey = theparams.get("session_key");
			LogUtils.log("loadurl m_sessionKey set " + (m_sessionKey != null));
			LogUtils.log("loadurl m_order_number " + m_order_number);
			LogUtils.log("javascript:window.HE_PAY_CONTROLLER.goNext()");
			// After storing the order, the page's window.HE_PAY_CONTROLLER.goNext() is invoked so
			// the page can continue.
			loadOnUiThread(view, "javascript:window.HE_PAY_CONTROLLER.goNext()");
		    } else if (thepath.contains("decode")) {
			LogUtils.log("decode");
			// The "string" parameter is URL-decoded, decrypted and stripped of whitespace, then
			// handed to the page through the function named by "callback"; a null call string
			// loads nothing.
			String mystr = theparams.get("string");
			String callback = theparams.get("callback");
			String mystr2 = "";
			try {
			    mystr2 = URLDecoder.decode(mystr, "UTF-8");

			} catch (UnsupportedEncodingException e) {
			    LogUtils.e("", e);
			    e.printStackTrace();
			}
			LogUtils.log("mystr2 " + mystr2);
			String final_string = SecretUtils.decryptb64(
				m_app_secretKey, mystr2.getBytes());
			String new_string = replaceBlank(final_string);
			String call_str = URLParserUtils.buildJsCall(callback, new_string);
			LogUtils.log("call_str " + call_str);
			if (call_str != null) {
			    loadOnUiThread(view, call_str);
			}
		    } else if (thepath.contains("encode")) {
			// Mirrors the decode branch but encrypts the decoded text instead.
			LogUtils.log("encode");
			String mystr = theparams.get("string");
			String callback = theparams.get("callback");
			String mystr2 = "";
			try {
			    mystr2 = URLDecoder.decode(mystr, "UTF-8");

			} catch (UnsupportedEncodingException e) {
			    LogUtils.e("", e);
			    e.printStackTrace();
			}
			LogUtils.log("mystr2 " + mystr2);
			String final_string = SecretUtils.encryptb64(
				m_app_secretKey, mystr2.getBytes());
			String new_string = replaceBlank(final_string);
			String call_str = URLParserUtils.buildJsCall(callback, new_string);
			LogUtils.log("call_str " + call_str);
			if (call_str != null) {
			    loadOnUiThread(view, call_str);
			}
		    }
		} else {
		    // Ordinary URLs are loaded on the UI thread.
		    loadOnUiThread(view, url);
		}

	    }

	}.start();

    }

    /**
     * Replaced on each load and touched only under the activity's lock.
     */
    Timer m_waitingtimer;

    // WebView methods must run on the UI thread; loadurl works on its own thread
    private void loadOnUiThread(final WebView view, final String url) {
    	view.post(new Runnable() { public void run() { view.loadUrl(url); } });
    }

    /**
     * Fires once, 10 seconds after scheduling; it hides the dialog and cancels its own timer so
     * that the timer's thread ends.
     */
    class HideWaitingTask extends TimerTask {

	@Override
	public void run() {
	    synchronized (PmtWebViewActivity.this) {
	    handler.sendEmptyMessage(1);
	    m_waitingtimer.cancel();
	    }
	}

    }

    @Override
    protected void onResume() {
	super.onResume();
    }

    static private native void willNativeLoadUrl(final String url);

    /**
     * Receives the final result: "" on a user exit, or the decrypted order reply after payment.
     */
    static private native void windowCloseWithResponseData(String respondata);
}
