/*
 * Hosts a payment page in a WebView and bridges it to native code. showWebViewActivity starts the
 * activity with a URL as intent data, and loadurl routes every navigation through a background
 * thread. URLs starting with paycallback are not loaded; they are handled as commands that store
 * order and session values, encrypt or decrypt strings with the static secret key and return them
 * through a JavaScript callback, or close the page. Both ways of closing hand a string to the
 * native windowCloseWithResponseData and then finish: an exit the user confirms, or a finished
 * order query posted to m_order_info_url. setAppSecretKey and setOrderInfoUrl must be called
 * before any encrypt, decrypt or order query. A handler and a ten-second timer show and hide the
 * progress spinner.
 */
package com.misarel.happyfish;

import android.annotation.SuppressLint;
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

public class PaymentWebViewActivity extends Activity { 
	private static final String TAG = PaymentWebViewActivity.class.getName();
	/**
	 * Current instance, used by the static onCloseWebView; set in onCreate and cleared in
	 * onDestroy.
	 */
	public static Activity mActivity = null;
	WebView wv;
	ProgressDialog pd = null;
	private HttpParams httpParams;
	/**
	 * One client shared by every instance and used only by doPost.
	 */
	private static HttpClient httpClient = new DefaultHttpClient();

	/**
	 * Receives "" when the user confirms leaving, or the decrypted order response after a payment
	 * callback.
	 */
	private static native void windowCloseWithResponseData(String userdata);
	private static native void willNativeLoadUrl(String userdata);
	/**
	 * Key for every SecretUtils encrypt and decrypt call here; static, so it survives between
	 * activity instances.
	 */
	static String m_app_secretKey;
	static String m_order_info_url;
	/**
	 * Both start as "" in init and are filled by a paycallback "order" URL; an empty session key
	 * makes closeAfterPay show the exit prompt instead of querying the order.
	 */
	String m_sessionKey;
	String m_order_number;
	Context ctx;
	/**
	 * Replaced on each loadurl call, because a cancelled Timer cannot schedule again; guarded by
	 * the activity lock together with HideWaitingTask.
	 */
	Timer m_waitingtimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created before init and loadurl, since loadurl cancels it first.
		m_waitingtimer = new Timer();
		ctx = this;
		mActivity = this;
		setContentView(R.layout.my_webview_activity);
		init();

		Intent i = getIntent();
        // The intent must carry data; getData() returns null otherwise and toString() throws.
        String context_url = i.getData().toString();
        loadurl(wv, context_url);        
	}
	
	public static void showWebViewActivity(String url) {
		Intent intent = new Intent();
		// Starts from ApplicationActivity's instance; when that is null the call does nothing.
		Context ctx = ApplicationActivity.mActivity;
		if (ctx!=null) {
		    Uri content_uri = Uri.parse(url) ;
			intent.setData(content_uri);
		    intent.setClass(ctx, PaymentWebViewActivity.class);
		    ctx.startActivity(intent);
		}
	}
	
	public static void setAppSecretKey(String key) {
		m_app_secretKey = key;
	}

	public static void setOrderInfoUrl(String url) {
		m_order_info_url = url;
	}
	
	public static void onCloseWebView() {
		if (mActivity!=null) {
			mActivity.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only when it still points here, so a newer instance created
		// meanwhile keeps its reference.
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		wv = (WebView) findViewById(R.id.webView_wv);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setSupportMultipleWindows(true);
		
		m_sessionKey = "";
		m_order_number = "";
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mDensity = dm.densityDpi;
		// Only high, medium and low densities change the default zoom; any other density keeps the
		// WebView default.
		if (mDensity == DisplayMetrics.DENSITY_HIGH) { 
			wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) { 
			wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_LOW) { 
			wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}
		
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	LogUtils.log("MyWebViewActivity.wv.shouldOverrideUrlLoading begin");
				LogUtils.log("MyWebViewActivity.shouldOverrideUrlLoading " + url);
				
				// Every navigation goes through loadurl so paycallback URLs are intercepted;
				// returning true stops the WebView from loading the URL itself.
				loadurl(view, url);
				
				LogUtils.log("MyWebViewActivity.wv.shouldOverrideUrlLoading end");
				return true;
			}
		 
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
	            // Cancelling aborts the load on any certificate error, so such a page never shows.
	            handler.cancel();   
	        }

		});
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					// Message 1 hides the spinner once the page is fully loaded.
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
			
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)  
			{  
				LogUtils.log("onJsAlert() - url = "+url+":     message =  "+message);
			    // Blocks the page's alert until the dialog answers; OK confirms, and dismissing
			    // with back cancels, so the JsResult is always resolved.
			    new AlertDialog.Builder(ctx).setTitle(message).setPositiveButton("\u786e\u5b9a",  
			        new AlertDialog.OnClickListener() {  
			            public void onClick(DialogInterface dialog, int which) {  
			                result.confirm();  
			            }  
			        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
			            public void onCancel(DialogInterface dialog) {
			                result.cancel();
			            }
			        }).show();  
			return true;  
			}
			
			@Override public void onConsoleMessage(String message, int lineNumber, String sourceID) {  
				LogUtils.log("invoked: onConsoleMessage() - "+sourceID+":"+lineNumber+" - "+message);  
				super.onConsoleMessage(message, lineNumber, sourceID);  
			}  
		});
		
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(this.getApplicationContext().getResources().getString(R.string.data_loading));
	}
	
	/**
	 * Created on the UI thread, so pd is shown and hidden there even when loadurl's thread or the
	 * timer sends the message; 0 shows, 1 hides.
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
		    } catch (Exception ex) { 
		    	LogUtils.e("payment view", ex);
		    }
		    super.handleMessage(msg);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never leaves directly; it always asks through ConfirmExit.
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			ConfirmExit();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public void ConfirmExit(){
		AlertDialog.Builder ad=new AlertDialog.Builder(this);
		ad.setTitle(this.getApplicationContext().getResources().getString(R.string.pay_back_title));
		ad.setMessage(this.getApplicationContext().getResources().getString(R.string.pay_back_msg));
		ad.setPositiveButton(this.getApplicationContext().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int i) {
			// On yes the WebView is stopped and cleared and the spinner dismissed before native
			// code is told, with an empty string, that the window closed without a result.
			wv.stopLoading();
			wv.clearHistory();
			wv.clearView();
			pd.dismiss();
			windowCloseWithResponseData("");
			finish();
		}
		});
		ad.setNegativeButton(this.getApplicationContext().getResources().getString(R.string.button_no),new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int i) {
			}
		});
		ad.show();
	}
	
	public static String replaceBlank(String str) {
    	String dest = "";
    	if (str!=null) {
    		// The pattern matches every whitespace character, so all of it is removed, e.g. "ab
    		// c\n" becomes "abc"; null input gives "".
    		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
    		Matcher m = p.matcher(str);
    		dest = m.replaceAll("");
    	}
    	return dest;
	}	

    public  String doPost(String url,List<NameValuePair> params){ 
		LogUtils.log("doPost begin");
        HttpPost httpRequest =new HttpPost(url); 
		LogUtils.log("doPost url"+url);

		LogUtils.log("doPost 1");
        // Returned unchanged when any exception is thrown, so callers can tell a failed request
        // from an HTTP error.
        String strResult = "doPostError"; 
        try{
			// The parameters are form-encoded in UTF-8, then that text is encrypted with the
			// secret key and sent as the body instead of the plain form.
			UrlEncodedFormEntity theEntity = new UrlEncodedFormEntity(params, "UTF-8");
			LogUtils.log("doPost UrlEncodedFormEntity");
			String  entitystr = EntityUtils.toString(theEntity);
			LogUtils.log("UrlEncodedFormEntity params entitystr = "+entitystr);
			String encodeStr = SecretUtils.encryptb64(m_app_secretKey, entitystr.getBytes());
			StringEntity strEntity = new StringEntity(encodeStr);
			LogUtils.log("encodeStr = "+encodeStr);
			int len = (int) strEntity.getContentLength();
			LogUtils.log("theEntity length = "+len);
			LogUtils.log("doPost 2");
			httpRequest.setEntity(strEntity);
			LogUtils.log("doPost 3");
			LogUtils.log("doPost 4");
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");  
			LogUtils.log("doPost 5");			
            HttpResponse httpResponse =httpClient.execute(httpRequest);
			LogUtils.log("doPost 6");
			int state = httpResponse.getStatusLine().getStatusCode(); 
			LogUtils.log("doPost 7");
			// Only a 2xx status returns the body; any other status returns "Error Response: "
			// followed by the status line.
			if (state >= 200 && state < 300) { 
				LogUtils.log("doPost 8");
				strResult = EntityUtils.toString(httpResponse.getEntity()); 
				LogUtils.log("doPost 9");
			}
			else {
				strResult = "Error Response: "+httpResponse.getStatusLine().toString();
			}
        }catch (ClientProtocolException e) {
			LogUtils.e("ClientProtocolException", e);
			e.printStackTrace();
        } catch (IOException e) {  
			LogUtils.e("IOException", e);
			e.printStackTrace();
        } catch (Exception e) {
			LogUtils.e("Exception", e);
			e.printStackTrace();
        }  
		LogUtils.log(strResult);
		LogUtils.log("doPost end");
        return strResult;
    } 

	public String submitDataByDoPost(Map<String, String> map, String path) throws Exception {
		StringBuilder sb = new StringBuilder();

		// Values are joined without URL encoding, so callers encode them first; HashMap order is
		// not fixed, e.g. a map of a=1 and b=2 may give "a=1&b=2" or "b=2&a=1".
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}

		String str = sb.toString();
		// The joined string is encrypted with the secret key and its bytes become the POST body
		// for HttpUtils.
		String encodeStr = SecretUtils.encryptb64(m_app_secretKey, str.getBytes());
		LogUtils.log("submitDataByDoPost encodeStr = " + encodeStr);
		LogUtils.log("encodeStr.length = " + encodeStr.length());
		return HttpUtils.stringFromPost(path, encodeStr.getBytes());
	}	
	
	public void closeAfterPay() {
		LogUtils.log("closeAfterPay begin");
		// No order callback has arrived yet, so there is nothing to query; the confirm dialog must
		// be built on the UI thread because this runs on loadurl's thread.
		if (m_sessionKey == null || m_sessionKey.isEmpty()) {
			runOnUiThread(new Runnable() { public void run() { ConfirmExit(); } });
		}
		else{
			LogUtils.log("closeAfterPay 1");
			LogUtils.log("closeAfterPay m_sessionKey set");
			LogUtils.log("closeAfterPay m_order_number "+m_order_number);
			try {
				LogUtils.log("closeAfterPay 2");
				// Encoded here because submitDataByDoPost does not encode values; on failure the
				// raw values are sent.
				m_sessionKey = URLEncoder.encode(m_sessionKey, "UTF-8");
				m_order_number = URLEncoder.encode(m_order_number, "UTF-8"); 
			} catch (UnsupportedEncodingException e) {
				LogUtils.e("UnsupportedEncodingException", e);
				e.printStackTrace();
			}

			LogUtils.log("closeAfterPay 3");
			// Math.random() is in [0, 1), so x is 0 to 999999999, e.g. 0.1234567891 gives
			// 123456789.
			int x = (int) (Math.random()*1000000000);
			String rand_x = String.format("%d", x);
			LogUtils.log("closeAfterPay rand_x = "+rand_x);

			Map<String, String> params = new HashMap<String, String>();
			params.put("session_key", m_sessionKey);
			params.put("order_id", m_order_number);
			params.put("random", rand_x);
			try {
				String responsedata = submitDataByDoPost(params, m_order_info_url);
				LogUtils.log("closeAfterPay responsedata "+responsedata);
				// The response is expected to be encrypted with the same key; native code and
				// finish run only if the post and decrypt succeed, and any exception leaves the
				// activity open.
				String responStr = SecretUtils.decryptb64(m_app_secretKey, responsedata.getBytes());
				LogUtils.log("closeAfterPay responStr"+responStr);
				windowCloseWithResponseData(responStr);
				finish();
			} catch (Exception e) {
				LogUtils.e("", e);
				e.printStackTrace();
			}

			LogUtils.log("closeAfterPay end");
		}
	}


    public void loadurl(final WebView view, final String url) 
    { 
    	// Runs off the UI thread because closeAfterPay performs blocking network I/O; WebView
    	// calls are posted back through loadOnUiThread.
    	new Thread() 
    	{ 
    		public void run() 
    		{ 
    			LogUtils.log("PaymentWebViewActivity.loadurl "+url); 
    			handler.sendEmptyMessage(0);
    			// Each call restarts the ten-second fallback that hides the spinner, in case the
    			// page never reports 100 percent progress.
    			synchronized (PaymentWebViewActivity.this) {
    			m_waitingtimer.cancel();
    			LogUtils.log("loadurl 2");
    			m_waitingtimer = new Timer();
    			LogUtils.log("loadurl 3");
    			m_waitingtimer.schedule(new HideWaitingTask(), 10000);
    			}
    			LogUtils.log("loadurl 4");
    			// paycallback URLs are commands and never reach the WebView; a null path ignores
    			// the URL entirely.
    			if (url.startsWith("paycallback")) {
    				LogUtils.log("not loadurl because paycallback");
    				String path = URLParserUtils.UrlPage(url);
    				if (path!=null) {
    					LogUtils.log("path" + path);
    					Map<String, String> params = URLParserUtils.URLRequest(url);
    					LogUtils.log("params" + params.keySet());
    					// Checks run in this order, so a path containing both "cancel" and "order"
    					// is treated as cancel.
    					if (path.contains("cancel")) {
    						closeAfterPay();
    					}
    					else if (path.contains("order")) {
    						// Stored so a later cancel callback can query this order in
    						// closeAfterPay.
    						m_order_number = params.get("order_number"); 
    						m_sessionKey = params.get("session_key"); 

    						LogUtils.log("loadurl m_sessionKey received");
    						LogUtils.log("loadurl m_order_number "+m_order_number);

    						LogUtils.log("javascript:window.HE_PAY_CONTROLLER.goNext()");	    
    						// Lets the page continue its flow once the order data is stored.
    						loadOnUiThread(view, "javascript:window.HE_PAY_CONTROLLER.goNext()");
    					}
    	        		else if (path.contains("decode")) {
    	        			LogUtils.log("decode");
    	        			String mystr = params.get("string");
							String callBack = params.get("callback");
    	        			String mystr2 = "";
							try {
								// On a decoding error mystr2 stays "", and that empty string is
								// what gets decrypted.
								mystr2 = URLDecoder.decode(mystr, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								LogUtils.e("", e);
								e.printStackTrace();
							}
    	        			LogUtils.log("mystr2 "+mystr2);
    	        			String res_str = SecretUtils.decryptb64(m_app_secretKey, mystr2.getBytes());
    	        			// Whitespace is removed so the result can be passed as one argument of
    	        			// the JavaScript call.
    	        			res_str = replaceBlank(res_str);
							String call_str = URLParserUtils.buildJsCall(callBack, res_str);
							LogUtils.log("call_str "+call_str);
							// buildJsCall may return null, and then the page receives no callback.
							if (call_str != null) {
    	        				loadOnUiThread(view, call_str);
							}
    	        		}
    	        		else if (path.contains("encode")) {
    	        			LogUtils.log("encode");
    	        			String mystr = params.get("string");
							String callBack = params.get("callback");
    	        			String mystr2 = "";
							try {
								mystr2 = URLDecoder.decode(mystr, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								LogUtils.e("", e);
								e.printStackTrace();
							}
    	        			LogUtils.log("mystr2 "+mystr2);
    	        			// The same steps as decode, except the text is encrypted, which
    	        			// returns the encoded result to the page's callback.
    	        			String res_str = SecretUtils.encryptb64(m_app_secretKey, mystr2.getBytes());
    	        			res_str = replaceBlank(res_str);
							String call_str = URLParserUtils.buildJsCall(callBack, res_str);
							LogUtils.log("call_str "+call_str);
							if (call_str != null) {
    	        				loadOnUiThread(view, call_str);
							}
    	        		}
    				}
    			}
    			else {
    				// Any other URL is loaded normally in the WebView.
    				loadOnUiThread(view, url);
    			}
    		}
    	}.start(); 
    } 

    // WebView methods must run on the UI thread; loadurl works on its own thread
    private void loadOnUiThread(final WebView view, final String url) {
    	// post queues the load on the view's UI thread, in the order the calls were made.
    	view.post(new Runnable() { public void run() { view.loadUrl(url); } });
    }

    /**
     * Runs on the Timer thread ten seconds after scheduling; it hides the spinner and cancels the
     * timer, so each schedule fires at most once.
     */
    class HideWaitingTask extends TimerTask{
        @Override
        public void run() {
        	synchronized (PaymentWebViewActivity.this) {
        	handler.sendEmptyMessage(1);
        	m_waitingtimer.cancel();
        	}
        }
    }
		
	@Override  
	protected void onResume() { 
		super.onResume();  


    }     
}
