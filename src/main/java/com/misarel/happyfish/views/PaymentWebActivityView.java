/*
 * Shows a payment web page in a WebView inside an ActivityView, with a spinner that a Handler
 * shows and hides. Every navigation passes through loadUrl on a background thread. Ordinary URLs
 * are loaded on the UI thread. URLs starting with "paycallback" are handled in Java instead: they
 * store the order, encrypt or decrypt strings for page callbacks, or on cancel post the stored
 * order and pass the decrypted reply to native code. init(Context) must run before anything else,
 * because it creates the WebView and timer and reads the key and URL that the rest uses.
 */
package com.misarel.happyfish.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.utils.LogUtils;
import com.misarel.happyfish.utils.SecretUtils;
import com.misarel.happyfish.utils.URLParserUtils;
import com.misarel.poseidon.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class PaymentWebActivityView extends ActivityView {

	/**
	 * Must be an Activity, because the code uses its window manager and runOnUiThread, and finish
	 * casts it to ActivityViewContainer.
	 */
	Activity ctx;

	ProgressDialog pd;
	WebView wv;
	/**
	 * Each loadUrl call replaces this timer with a new one. Its single task hides the spinner
	 * after 10 seconds, so the spinner goes away even if the page never reports 100% progress.
	 */
	Timer m_waitingtimer;

	/**
	 * Key passed to SecretUtils for encrypting requests and page strings, and for decrypting
	 * replies.
	 */
	String m_app_secretKey;
	String m_order_info_url;
	/**
	 * Both fields are filled by an "order" callback and start as "". While the session key is
	 * empty, closeAfterPay only asks the user whether to exit.
	 */
	String m_order_number;
	String m_sessionKey;
	
	/**
	 * Used by replaceBlank to remove every whitespace character, such as a line break inside
	 * base64 text, so the result fits into a JavaScript call.
	 */
	static Pattern blankPattern = Pattern.compile("\\s*|\t|\r|\n");
	
	/**
	 * Sets up wide-viewport and zoom support and picks the default zoom from screen density;
	 * densities other than low, medium and high keep the WebView default. It also resets the order
	 * state and builds the spinner dialog.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {

		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);

		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSupportZoom(true);

		m_sessionKey = "";
		m_order_number = "";

		DisplayMetrics dm = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mDensity = dm.densityDpi;
		// For example, densityDpi 240 equals DENSITY_HIGH and selects FAR.
		if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_LOW) {
			wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}

		// 如果页面中链接，如果希望点击链接继续在当前browser中响应
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.log("MyWebViewActivity.wv.shouldOverrideUrlLoading begin");
				LogUtils.log("MyWebViewActivity.shouldOverrideUrlLoading "
						+ url);
				
				// Sends every link through loadUrl so that paycallback URLs can be caught.
				// Returning true stops the WebView from loading the link on its own.
				loadUrl(url);

				LogUtils.log("MyWebViewActivity.wv.shouldOverrideUrlLoading end");
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling aborts the load on any certificate error.
				handler.cancel();// Android默认的处理方式
			}
		});

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
	
				if (progress == 100) {
					// Message 1 makes the handler hide the spinner once the page finishes loading.
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				LogUtils.log("onJsAlert() - url = " +
						url + ":     message =  " + message);

				// The page's alert() stays blocked until confirm or cancel is called on the
				// JsResult. Both dialog paths therefore settle it, and returning true marks the
				// alert as handled here.
				new AlertDialog.Builder(ctx).setTitle(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
							public void onClick(DialogInterface dialog, int which) {  
								result.confirm();  
							}  
						})  
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								result.cancel();
							}
						})
						.show();
				return true;
			}

			
			@Override
		    public void onConsoleMessage(String message, int lineNumber, String sourceID) 
		    { 
		        LogUtils.log("invoked: onConsoleMessage() - " + sourceID + ":" + lineNumber + " - " + message );
		    	super.onConsoleMessage(message, lineNumber, sourceID); 
		    }		
		});

		pd = new ProgressDialog(ctx);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("I'm Loading...Wait for me");
	}
	
	/**
	 * Back steps through WebView history first and asks to exit only when there is no history
	 * left. Back is always consumed.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { 		
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if( wv.canGoBack() )
				wv.goBack();
			else {
				confirmExit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Stops and clears the WebView before the container closes this view.
	 */
	public void finish()
	{
		wv.stopLoading();
		wv.clearView();
		wv.clearHistory();
		((ActivityViewContainer)ctx).onClose(this);
	}
	
	private void confirmExit(){
		AlertDialog.Builder ad=new AlertDialog.Builder(ctx);
		ad.setTitle("Back to Game");
		ad.setMessage("Do you want to stop recharge?");
		ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				// An empty string tells native code that payment stopped with no order data.
				nativeWindowCloseWithResponseData("");
				finish();
			}
		});  

		ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				
			}
		});
		ad.show();

	}
	
	
	//String pattern
	static String replaceBlank(String str){
		String dest = "";
		if( str != null )
			dest = blankPattern.matcher(str).replaceAll("");
		
		return dest;
	}

	/**
	 * Joins entries as key=value pairs separated by "&", in HashMap order and without escaping,
	 * for example "session_key=a&order_id=b". It then encrypts that text to base64 with the app
	 * key and POSTs it as the raw body, returning the response text.
	 */
	private String submitDataByDoPost(Map<String, String> data, String url) throws Exception{
		
		//data encode
		StringBuilder params = new StringBuilder();
		for(Map.Entry<String, String> entry : data.entrySet()){
			if (params.length() > 0)
				params.append("&");
		
			params.append(entry.getKey()).append("=");
			params.append(entry.getValue());
		}
		
		String str = params.toString();

		//data encrypt
		String encodeStr = SecretUtils.encryptb64(m_app_secretKey, str.getBytes());
		LogUtils.log("submitDataByDoPost encodeStr = " + encodeStr);
		LogUtils.log("encodeStr.length = " + encodeStr.length());
		
		return HttpUtils.stringFromPost(url, encodeStr.getBytes() );
	}
	
	private void closeAfterPay(){
		
		LogUtils.log("closeAfterPay begin");
		// With no order recorded yet, cancelling only asks for confirmation.
		if(m_sessionKey == null || m_sessionKey.isEmpty()){
			confirmExit();
		}else{			
			LogUtils.log("closeAfterPay 1");
			LogUtils.log("closeAfterPay m_sessionKey set");
			LogUtils.log("closeAfterPay m_order_number " + m_order_number);
			
			// URLEncoder
			try {
				LogUtils.log("closeAfterPay 2");
				// Values are URL-encoded because submitDataByDoPost joins them raw, so an "&" or
				// "=" inside a value would split the pair. The fields themselves are overwritten
				// with the encoded text.
				m_sessionKey = URLEncoder.encode(m_sessionKey, "UTF-8");
				m_order_number = URLEncoder.encode(m_order_number, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				LogUtils.e("UnsupportedEncodingException", e);
				e.printStackTrace();
			}
			
			LogUtils.log("closeAfterPay 3");

			// Gives an integer from 0 to 999999999; for example, a random value of 0.5 gives
			// "500000000".
			int x = (int)(Math.random() * 1000000000);
			String rand_x = String.format("%d", x);
			LogUtils.log("closeAfterPay rand_x = " + rand_x);
	
			Map<String, String> params = new HashMap<String, String>();
			params.put("session_key", m_sessionKey);
			params.put("order_id", m_order_number);
			params.put("random", rand_x);	

			
			try {

				// This call reaches the network and runs on loadUrl's background thread. If
				// anything throws, native code gets nothing and the view stays open.
				String responsedata = submitDataByDoPost(params, m_order_info_url);
				LogUtils.log("closeAfterPay responsedata " + responsedata);
				
				String responStr = SecretUtils.decryptb64(m_app_secretKey, responsedata.getBytes());
				LogUtils.log("closeAfterPay responStr" + responStr);
				
				nativeWindowCloseWithResponseData(responStr);
				finish();
	
			} catch (Exception e) {
				LogUtils.e("",e);
				e.printStackTrace();
			}
			
			LogUtils.log("closeAfterPay end");
		} 

	}
	
	private void loadUrlInView( final String url ){
		// WebView calls must run on the UI thread, but loadUrl does its work on a background
		// thread.
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				wv.loadUrl(url);
			}
		});
	}

	/**
	 * Returns "" if decoding fails with UnsupportedEncodingException.
	 */
	static String urlDecode(String str){
		
		String s = "";
		try {
			s = URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {}
		
		return s;
	}	
	
	public void loadUrl(final String url) {

		// Each call starts a daemon thread, so work such as the POST in closeAfterPay does not
		// block the UI thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				
				LogUtils.log("PaymentWebViewActivity.loadUrl " + url);

				handler.sendEmptyMessage(0);
				// Cancelling the earlier timer keeps its pending hide from firing during this new
				// load.
				m_waitingtimer.cancel();
				m_waitingtimer = new Timer();
				m_waitingtimer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(1);
						m_waitingtimer.cancel();
					}
				}, 10000);

				// The path is matched by substring in this order: cancel, order, decode, encode. A
				// path containing both "cancel" and "order" takes the cancel branch. A null path,
				// or one matching none of them, does nothing.
				if (url.startsWith("paycallback")) {
					LogUtils.log("not loadUrl because paycallback");

					String path = URLParserUtils.UrlPage(url);

					if (path != null) {
						
						LogUtils.log("path" + path);
						Map<String, String> params = URLParserUtils.URLRequest(url);
						LogUtils.log("params" + params);
						
						if (path.contains("cancel")) {

							closeAfterPay();
							
						} else if (path.contains("order")) {
							
							m_order_number = params.get("order_number");
							m_sessionKey = params.get("session_key");
							
							LogUtils.log("loadUrl m_sessionKey received");
							LogUtils.log("loadUrl m_order_number " + m_order_number);
							
							LogUtils.log("javascript:window.HE_PAY_CONTROLLER.goNext()");
							// Once the order is stored, the page's controller is told to continue.
							loadUrlInView("javascript:window.HE_PAY_CONTROLLER.goNext()");
							
						}else if (path.contains("decode")){
							
							LogUtils.log("decode");
							
							String mystr = params.get("string");
							String callBack = params.get("callback");
							
							String mystr2 = urlDecode(mystr);
							LogUtils.log("mystr2 " + mystr2);
							
							// The "string" parameter is URL-decoded, decrypted and stripped of
							// whitespace, then passed to the page's named callback. A null call
							// string is skipped.
							String res_str = SecretUtils.decryptb64(m_app_secretKey, mystr2.getBytes());
							res_str = replaceBlank(res_str);
							
							String call_str = URLParserUtils.buildJsCall(callBack, res_str);
							LogUtils.log("call_str " + call_str);
							
							if (call_str != null) {
								loadUrlInView( call_str );
							}
							
						}else if (path.contains("encode")){
							
							LogUtils.log("encode");
							
							String mystr = params.get("string");
							String callBack = params.get("callback");
							
							String mystr2 = urlDecode(mystr);
							LogUtils.log("mystr2 " + mystr2);
							
							// Mirrors the decode branch but encrypts instead of decrypting.
							String res_str = SecretUtils.encryptb64(m_app_secretKey, mystr2.getBytes());
							res_str = replaceBlank(res_str);	
							
							String call_str = URLParserUtils.buildJsCall(callBack, res_str);
							LogUtils.log("call_str " + call_str);

							if (call_str != null) {
								loadUrlInView( call_str );
							}
							
						}
					}
				} else {
					loadUrlInView( url );
				}
			}
		});

		thread.setDaemon(true);
		thread.start();
		
	}

	
	/**
	 * Created without a looper, so it is bound to the thread that constructs this view. Dialog
	 * calls therefore run there even when messages come from the loader thread or the timer.
	 * Message 0 shows the spinner and 1 hides it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try{
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						pd.show();
						break;
					case 1:
						pd.hide();
						break;
					default:
						break;
					}
				}
			} catch(Exception ex) {
				LogUtils.e("payment view", ex);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	String getName() {
		return "Payment";
	}

	@Override
	void init(Context context) {
		ctx = (Activity) context;
		
		wv = new WebView(context);		
		wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		m_waitingtimer = new Timer();
		

		m_app_secretKey = StartupConfig.getAppKey();
		// The order-info URL is the configured host with the app ID appended directly.
		m_order_info_url = StartupConfig.getPaypalGetOrderInfoHost() + StartupConfig.getAppID();
		
		init();
		// Called last, after the WebView, timer and configuration values are ready.
		nativeInit();
	}

	@Override
	View getView() {
		return wv;
	}

	private native void nativeInit();

	private native void nativeWindowCloseWithResponseData(String responseData);
}
