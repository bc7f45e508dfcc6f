/*
 * Runs a payment web page inside an Activity and turns the page's navigation into results for a
 * static TransactionCallback. The static showWebViewActivity checks its arguments, builds a query
 * URL and starts this activity, and onCreate wraps a PmtView whose URL loads come back through
 * loadurl. The static newPaymentWeb flag picks the newer flow (loadurlPayment) or the older one
 * (loadurlPosidon). Both treat URLs starting with "paycallback" as commands from the page rather
 * than pages to load. Results go out through the callbackOn* methods as Messages to a main-looper
 * Handler, and configuration lives in static fields that must be set before the activity is
 * created.
 */
package com.misarel.gsp.android.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.happyfish.utils.SecretUtils;
import com.misarel.gsp.android.base.net.PaymentRequest;
import com.misarel.android.HttpCallback;
import com.misarel.gsp.android.payment.channel.Channel;
import com.misarel.gsp.android.payment.dc.PaymentTrack;
import com.misarel.gsp.android.utils.URLParserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields track the current order, session key and outcome, while the static fields are
 * shared by every instance and are filled by the static entry points before an instance exists.
 */
public class PmtActivity extends Activity {

    /**
     * Hooks handed in through startSDKActivity; in this class only onCreate is invoked, at the end
     * of the activity's onCreate, and onDestroy just drops the reference.
     */
    public interface PaymentStartActivityCallback {
        void onCreate(PmtActivity act);

        void onStop();

        void onDestroy();
    }

    private static final String LOG_TAG = PmtActivity.class.getName();
    private static PaymentStartActivityCallback paymentStartActivityCallback;
    /**
     * Receives forwarded lifecycle, activity-result and dialog events; onDestroy calls its
     * onDestroy and clears it.
     */
    protected static Channel nowChannel;
    Context ctx;
    private PmtView mPaymentView;
    /**
     * Set once a loaded URL contains "/init/"; after that cancelOrder reports pending instead of
     * abort.
     */
    private boolean isPendding = false;
    static String userId = "";
    static String appId = "";
    static String payServer = "";
    static String serverHost = "";
    static PaymentTrack tracker;
    /**
     * Message codes that the static handler switches on, one per callbackOn* method.
     */
    static final int HANDLER_SUCCESS = 100000;
    static final int HANDLER_FAILED  = 100001;
    static final int HANDLER_ABORT  = 100002;
    static final int HANDLER_PENDDING = 100003;
    /**
     * Both start as "" in onCreate; the older flow fills them from the page's "order" command, and
     * the newer flow sets the order number from "orderId" on success.
     */
    String m_sessionKey;
    String m_order_number;
    static String m_app_secretKey;
    /**
     * Starts true, so closeAfterPay reports success unless loadurlPayment saw a non-success,
     * non-cancel result.
     */
    boolean isPaySuccess = true;
    GspErrorCode errorCode = GspErrorCode.UNKNOWN;
    /**
     * Kept as the failure message when a failing paycallback URL carries no "emsg" parameter.
     */
    String errorMessage = "has error";
    static TransactionCallback callback;
    /**
     * closeMe skips the exit dialog only when this equals "NO" ignoring case; the older flow's
     * "confirm" command overwrites it.
     */
    String needConfirm = "YES";
    /**
     * True once an abort or pending result has already been sent, so closeAfterPay closes without
     * sending a second success or failure result.
     */
    private boolean closeWhenHasCallback = false;

    /**
     * The error code travels as its enum name so the handler can rebuild it with valueOf.
     */
    public static void callbackOnFailed(GspErrorCode eCode, String eMessage) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("eCode", eCode.name());
        b.putString("eMessage", eMessage);
        msg.setData(b);
        msg.what = HANDLER_FAILED;
        handler.sendMessage(msg);
    }
    public static void callbackOnSuccess(String orderID) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("orderID", orderID);
        msg.setData(b);
        msg.what = HANDLER_SUCCESS;
        handler.sendMessage(msg);
    }

    public static void callbackOnAbort(String orderID) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("orderID", orderID);
        msg.setData(b);
        msg.what = HANDLER_ABORT;
        handler.sendMessage(msg);
    }

    public static void callbackOnPending(String orderID) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("orderID", orderID);
        msg.setData(b);
        msg.what = HANDLER_PENDDING;
        handler.sendMessage(msg);
    }

    /**
     * Bound to the main looper, so TransactionCallback methods run on the UI thread whichever
     * thread posted the message; when no callback is set, the result is dropped.
     */
    static Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg)   {
            switch (msg.what) {
                case HANDLER_SUCCESS:
                    Bundle b1 = msg.getData();
                    String orderID = b1.getString("orderID");
                    if (callback != null) {
                        callback.onSuccess(orderID);
                    }
                    break;
                case HANDLER_ABORT:
                    Bundle b2 = msg.getData();
                    orderID = b2.getString("orderID");
                    if (callback != null) {
                        callback.onAbort(orderID);
                    }
                    break;
                case HANDLER_FAILED:
                    Bundle b3 = msg.getData();
                    String eCode = b3.getString("eCode");
                    String eMessage = b3.getString("eMessage");
                    if (callback != null) {
                        callback.onFailed(GspErrorCode.valueOf(eCode), eMessage);
                    }
                    break;
                case HANDLER_PENDDING:
                    Bundle b4 = msg.getData();
                    orderID = b4.getString("orderID");
                    if (callback != null) {
                        callback.onPending(orderID);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Assigned in onCreate and read by onCloseWebView; nothing here clears it.
     */
    public static PmtActivity mActivity = null;
    /**
     * True selects loadurlPayment, false selects loadurlPosidon; it is written on every
     * showWebViewActivity call.
     */
    private static boolean newPaymentWeb = false;

    /**
     * Uses the newer flow with a caller-chosen page path.
     */
    public static void showWebViewActivity(String serverHost,
            Map<String, String> params, String appId, String userId,
            Activity activity, String path) {
        showWebViewActivity(serverHost, params, appId, userId, activity,
               true, path);
    }

    /**
     * A null path makes the main overload fall back to its default page.
     */
    public static void showWebViewActivity(String serverHost,
            Map<String, String> params, String appId,
            String userId, Activity activity, boolean newPaymentWeb) {
        showWebViewActivity(serverHost, params, appId, userId, activity,
                newPaymentWeb, null);
    }

    public static void showWebViewActivity(String serverHost,
                Map<String, String> params, String appId,
                String userId, Activity activity, boolean newPaymentWeb,
                String path) {
        // newPaymentWeb and appId are stored before validation, so a rejected call still
        // overwrites them; the tracker is created only after appId passes, so an empty appId error
        // is not tracked.
        PmtActivity.newPaymentWeb = newPaymentWeb;
        PmtActivity.appId = appId;
        if (appId == null || appId.equals("")) {
            gotError(GspErrorCode.INVALID_ARGUMENT, "appId is empty");
            return;
        }
        PmtActivity.serverHost = serverHost;
        tracker = new PaymentTrack(activity, serverHost, appId);
        // The path is appended directly to serverHost with no separator added, so serverHost is
        // expected to end with "/".
        if (path == null) {
            path = "view/tw_m.jsp";
        }
        payServer = serverHost + path;
        if (payServer == null || payServer.equals("")) {
            gotError(GspErrorCode.INVALID_ARGUMENT, "pay_Server is empty");
            return;
        }
        if (params == null) {
            gotError(GspErrorCode.INVALID_ARGUMENT, "params is empty");
            return;
        }
        PmtActivity.userId = userId;
        if (userId == null || userId.equals("")) {
            gotError(GspErrorCode.INVALID_ARGUMENT, "userId is empty");
            return;
        }
        Intent intent = new android.content.Intent();
        // A null activity ends the call without any error callback.
        if (activity == null) {
            return;
        }
        // Builds the query from Map.toString: {a=1, b=2} becomes "{a=1&b=2}" after the replace,
        // and the substring drops the braces to give "a=1&b=2". Values are used as-is, and an
        // empty map leaves the URL ending in "?".
        String params_str = params.toString();
        params_str = params_str.replace(", ", "&");
        params_str = params_str.substring(1, params_str.length() - 1);
        intent.setData(Uri.parse(payServer + "?" + params_str));
        intent.setClass(activity, PmtActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Uses the older flow with the default page path.
     */
    public static void showWebViewActivity(String serverHost,
            Map<String, String> params, String appId,
            String userId, Activity activity) {
        showWebViewActivity(serverHost, params, appId, userId, activity,
                false);
    }

    /**
     * Logs with the error code as the tag, sends a tracking record when a tracker exists, then
     * posts the failure result.
     */
    private static void gotError(GspErrorCode eCode, String eMessage) {
        Log.e(String.valueOf(eCode), eMessage == null ? "" : eMessage);
        // the tracker is only created once a valid appId was given
        if (tracker != null) {
            tracker.dc("user=" + userId + "&result=failed&ecode=" + eCode + "&emsg=" + URLEncoder.encode(eMessage));
        }
        callbackOnFailed(eCode, eMessage);
    }

    /**
     * The intent carries no data, so onCreate applies the dialog theme and shows a "paying"
     * loading view instead of loading a URL.
     */
    public static void startSDKActivity(Context ctx, Channel nowChannel,
                                        PaymentStartActivityCallback callback) {
        Intent intent = new Intent(ctx, PmtActivity.class);
        PmtActivity.paymentStartActivityCallback = callback;
        PmtActivity.nowChannel = nowChannel;
        Log.i(LOG_TAG, "startSDKActivity");
        ctx.startActivity(intent);
    }

    public static void setChannel(Channel nowChannel) {
        PmtActivity.nowChannel = nowChannel;
    }

    public static void setAppSecretKey(String appSecretKey) {
        m_app_secretKey = appSecretKey;
    }

    public static void setCallback(TransactionCallback i_callback) {
		callback = i_callback;
	}

    /**
     * Signature matches a view onClick handler; it goes through the same confirmation path as the
     * back key.
     */
    public void closeActivity(View v) {
        closeMe();
    }

    protected void closeMe(){
        if (needConfirm.equalsIgnoreCase("NO")) {
            Log.i("closeMe", "ignore");
            closeAfterPay();
        }
        else {
            Log.i("closeMe", "not ignore");
            ConfirmExit();
        }
    }

    /**
     * On "Yes" the flag is set first so no later closeAfterPay reports success. With the web view
     * disabled, closeLoading just finishes. The newer flow reports pending or abort locally and
     * finishes. The older flow asks the server to cancel and calls cancelWebView only when status
     * is 2, the reply is not JSON, or the request fails; any other status leaves the activity
     * open.
     */
    public void ConfirmExit() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Back to Game");
        ad.setMessage("Do you want to stop recharge?\nYour payment may be uncompleted!");
        ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                closeWhenHasCallback = true;
                if (!mPaymentView.enableWebview()) {
                    closeLoading();
                    Log.i("ConfirmExit", "closeLoading");
                    return;
                }
                if (newPaymentWeb) {
                    cancelOrder();
                    mPaymentView.closeWebView();
                    closeWhenHasCallback = true;
                    finish();
                    return;
                }
                cancelPoseidonOrder(new HttpCallback() {
                    public void onSuccess(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            System.out.println(json.getInt("status"));
                            if (json.getInt("status") == 2) {
                                Log.i("cancelOrder", "yes");
                                cancelWebView();
                            }
                            return;
                        }
                        catch (JSONException e) {
                            cancelWebView();
                            return;
                        }
                    }

                    public void onError(int code, String msg, String data) {
                        cancelWebView();
                    }
                });
            }
        });
        // "No" only dismisses the dialog.
        ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        ad.show();
    }

    public void cancelWebView() {
        mPaymentView.closeWebView();
        cancelTransaction();
    }

    /**
     * Setting the flag before closeLoading makes closeAfterPay close the view without a success or
     * failure result, so the abort posted next is the only result; the order number may still be
     * "".
     */
    public void cancelTransaction() {
        closeWhenHasCallback = true;
        closeLoading();
        callbackOnAbort(m_order_number);
        finish();
        return;
    }

    /**
     * Called on user exit or a "cancel" result in the newer flow; it picks pending once an
     * "/init/" page has loaded, otherwise abort.
     */
    private void cancelOrder() {
        if (isPendding) {
            callbackOnPending(m_order_number);
        } else {
            callbackOnAbort(m_order_number);
        }
    }

    /**
     * Accepts dotted identifier paths such as "window.app.onDone" but not "f();x". It limits
     * callback names from the page's decode and encode commands before they are spliced into a
     * javascript: URL.
     */
    private static final Pattern CALLBACK_NAME = Pattern
            .compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private static boolean isCallbackName(String name) {
        return name != null && CALLBACK_NAME.matcher(name).matches();
    }

    /**
     * Although "\\s*" also matches empty spans, replacing with "" removes every whitespace run, so
     * "a b\n" becomes "ab"; null gives "".
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str!=null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * When the web view is enabled it closes the view and, unless a result was already sent,
     * reports success or the stored failure. When the web view is disabled it reports nothing.
     * finish runs in every case.
     */
    public void closeAfterPay() {
        if(mPaymentView.enableWebview()){
            mPaymentView.closeView();
            if(!closeWhenHasCallback){
                if (isPaySuccess)
                    callbackOnSuccess(m_order_number);
                else {
                    gotError(errorCode, errorMessage);
                }
            }
        }
        finish();
    }

    public void loadurl(String url) {
        if (newPaymentWeb) {
            loadurlPayment(url);
		} else {
            loadurlPosidon(url);
        }
    }

    /**
     * Command URLs are dispatched on the page segment by substring, tested in the order cancel,
     * confirm, order, decode, encode, so a page name containing both "cancel" and "order" counts
     * as cancel. An unparseable page returns without loading anything.
     */
    public void loadurlPosidon(String url) {
        mPaymentView.restartWaiting();
        if (url.startsWith("paycallback")) {
            String pageJump = URLParserUtils.UrlPage(url);
            if (pageJump == null){
                return;
            }

            Map<String, String> request = URLParserUtils.URLRequest(url);
            if (pageJump.contains("cancel")) {
                closeAfterPay();
            } else if (pageJump.contains("confirm")) {
                // A URL without "needconfirm" stores null here.
                needConfirm = request.get("needconfirm");
            } else if (pageJump.contains("order")) {
                m_order_number = request.get("order_number");
                m_sessionKey = request.get("session_key");
                // Once the order and session are stored, the page is told to continue through its
                // controller's goNext.
                mPaymentView.loadUrl("javascript:window.HE_PAY_CONTROLLER.goNext()");
            } else if (pageJump.contains("decode")) {
                // The decode command URL-decodes "string", decrypts it with the app secret key,
                // strips whitespace, and passes it to the named page function as a JSON-quoted
                // string literal. If decoding throws, an error is reported and decryption proceeds
                // on "".
                String requestMsg = request.get("string");
                String callback = request.get("callback");
                if (!isCallbackName(callback)) {
                    return;
                }
                String decoded = "";
                try {
                    decoded = URLDecoder.decode(requestMsg, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    gotError(GspErrorCode.ENCODING_ERROR, e.toString());
                }
                String decrypted = SecretUtils.decryptb64(m_app_secretKey,
                        decoded.getBytes());
                String script = "javascript:" + callback + "("
                        + JSONObject.quote(replaceBlank(decrypted)) + ")";
                mPaymentView.loadUrl(script);
            } else if (pageJump.contains("encode")) {
                String requestMsg = request.get("string");
                String callback = request.get("callback");
                if (!isCallbackName(callback)) {
                    return;
                }
                String decoded = "";
                try {
                    decoded = URLDecoder.decode(requestMsg, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    gotError(GspErrorCode.ENCODING_ERROR, e.toString());
                }
                String encrypted = SecretUtils.encryptb64(m_app_secretKey,
                        decoded.getBytes());
                String script = "javascript:" + callback + "("
                        + JSONObject.quote(replaceBlank(encrypted)) + ")";
                mPaymentView.loadUrl(script);
            }
        } else {
            // Any URL that is not a command is loaded into the web view.
            mPaymentView.loadUrl(url);
        }
    }

    /**
     * The query is parsed for every URL but used only for paycallback ones. For example,
     * "paycallback?result=success&orderId=42" stores order 42 and reports success, "result=cancel"
     * reports pending or abort, and any other result reports failure with "emsg" or the default
     * message.
     */
    public void loadurlPayment(String url) {
        mPaymentView.restartWaiting();
        Map<String, String> request = URLParserUtils.URLRequest(url);
        if (url.startsWith("paycallback")) {
            // Cleared so closeAfterPay reports this result even if an earlier exit attempt set it.
            closeWhenHasCallback = false;
            if ("success".equals(request.get("result"))) {
                isPaySuccess = true;
                m_order_number = request.get("orderId");
                closeAfterPay();
            } else if ("cancel".equals(request.get("result"))) {
                cancelOrder();
                mPaymentView.closeWebView();
                // Set after cancelOrder so closeAfterPay does not follow the abort or pending
                // result with a success.
                closeWhenHasCallback = true;
                closeAfterPay();
            } else {
                isPaySuccess = false;
                errorMessage = (request.get("emsg") == null) ? errorMessage
                        : request.get("emsg");
                closeAfterPay();
            }
        } else {
        	// Reaching an "/init/" page marks the order pending, which changes what cancelOrder
        	// reports.
        	if (url.contains("/init/")){
        		isPendding = true;
        	}
            Log.w("loadurlPayment", url);
            mPaymentView.loadUrl(url);
        }
    }

    /**
     * Needs both values from the page's "order" command; until then onError fires at once, which
     * makes ConfirmExit abort locally. A random nonce and the URL-encoded user, order and session
     * go to payServer + "ajax_pay/payment_cancel/" + appId along with the secret key, and any
     * exception is also passed to onError.
     */
    private void cancelPoseidonOrder(HttpCallback callback) {
        if (m_sessionKey == null || m_sessionKey.isEmpty()
                || m_order_number == null || m_order_number.isEmpty()) {
            callback.onError(-1, "m_sessionKey or m_order_number empty", "");
            return;
        }
        Map<String, String> params = new HashMap<>();
        try {
            Random r = new Random();
            String rs = String.format("%d", Math.abs(r.nextInt()));
            params.put("random", URLEncoder.encode(rs, "UTF-8"));
            params.put("user_id", URLEncoder.encode(userId, "UTF-8"));
            params.put("order_id", URLEncoder.encode(m_order_number, "UTF-8"));
            params.put("session_key", URLEncoder.encode(m_sessionKey, "UTF-8"));
            PaymentRequest.sendRequest(this,
                    payServer + "ajax_pay/payment_cancel/" + appId, params,
                    m_app_secretKey, rs, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(-1, e.toString(), "");
        }
    }

    /**
     * Only delegates to closeAfterPay, so its effect depends on closeWhenHasCallback and whether
     * the web view is enabled.
     */
    public void closeLoading() {
        closeAfterPay();
    }

    /**
     * Finishes the most recently created instance, if any.
     */
    public static void onCloseWebView() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * The theme is set before super.onCreate and setContentView so it takes effect. Intent data
     * means a full-screen page to load, and no data means the dialog-style start from
     * startSDKActivity. The session and order are reset so a cancel request fails fast until the
     * page supplies them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getData() == null){
            setTitle("Paying");
            setTheme(android.R.style.Theme_Dialog);
        }
        else {
           setTheme(android.R.style.Theme_NoTitleBar);
        }

        Log.i("", "onCreate");
        closeWhenHasCallback = false;
        super.onCreate(savedInstanceState);
        m_sessionKey = "";
        m_order_number = "";

        mPaymentView = new PmtView(this, new PmtView.ViewNotifyer() {

            public void onUrlLoading(String url) {
                PmtActivity.this.loadurl(url);
            }

            // Shows the page's alert as a native dialog and resolves the JsResult with confirm on
            // OK and cancel on dismissal; returning true tells the web view the alert is handled.
            public boolean onJsAlert(WebView webView, String url,
                    String message, final JsResult res) {
                new AlertDialog.Builder(ctx).setTitle(message)
                        .setPositiveButton("OK", new AlertDialog.OnClickListener(){
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int button) {
                                                            res.confirm();
                                                }
                                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            public void onCancel(DialogInterface dialog) {
                                                res.cancel();
                                            }
                                        }).show();
                return true;
            }
        });
        setContentView(mPaymentView);
        ctx = this;
        mActivity = this;
        if (intent.getData() != null) {
            String url = intent.getData().toString();
            Log.i("PmtActivity", url);
            loadurl(url);
        } else {
            showLoading("paying");
        }
        Log.i("PmtActivity", "create complete");
        // Called last, so the hook sees a fully built activity with its view and mActivity set.
        if (paymentStartActivityCallback != null)
            paymentStartActivityCallback.onCreate(this);
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        Log.i("onKeyDown",""+keyCode);
        if(keyCode==KeyEvent.KEYCODE_BACK){
            closeMe();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onDestroy() {
        if(paymentStartActivityCallback != null) {
            paymentStartActivityCallback = null;
        }
        if(nowChannel != null) {
            nowChannel.onDestroy();
            nowChannel = null;
        }
        mPaymentView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(nowChannel != null){
            Log.i("onStart", nowChannel.toString());
            nowChannel.onStart();
        }
    }

    @Override
    protected void onStop () {
        super.onStop();
        if(nowChannel != null){
            nowChannel.onStop();
        }
    }

    @Override
    protected void onRestart () {
        if(nowChannel != null){
            nowChannel.onRestart();
        }
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.w("PmtActivity", "onActivityResult" + requestCode+" "+resultCode+" "+data);
        if(nowChannel == null || nowChannel.allowActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if(nowChannel!=null)return nowChannel.onCreateDialog(id);
        return null;
    }

    public void showLoading(String msg) {
        mPaymentView.showLoading(msg);
    }

    public void showMessage(String msg) {
        mPaymentView.showMessage(msg);
    }
}
