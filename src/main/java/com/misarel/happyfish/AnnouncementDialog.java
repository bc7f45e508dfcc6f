/*
 * Shows a centered dialog holding a WebView that loads an announcement page and bridges the page
 * to native game code. The constructor sets the window style, onCreate inflates the layout and
 * configures the WebView, and show sizes the window and starts loading. Page actions arrive as
 * JavaScript calls on "gameInterface" or as navigations to URLs carrying isResult. Each one is
 * handed to a static native method through a Runnable queued on ApplicationActivity's GL thread,
 * and most then close the view. The static isRunning flag is set in onCreate and cleared in
 * dismiss, so other code can tell whether a dialog is up.
 */
package com.misarel.happyfish;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.jira.MainApplicationWrapper;
import com.misarel.happyfish.utils.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementDialog extends Dialog {


	private FrameLayout contentLayout;
	private WebView webView;
	private ProgressDialog progressDialog;
    private Context mContext;
    public String m_StartURL;
	/**
	 * Shared by all instances: set true in onCreate and false in dismiss.
	 */
	private static boolean isRunning = false;
	
	public static boolean isRunning() {
		return isRunning;
	}
	
	
	public static int getPadding() {
		return 10;
	}
	
	static class WebViewSize
	{
		public int mWidth =  0;
		public int mHeight = 0;
		/**
		 * Rounds half up for positive sizes, so 1734.55 becomes 1735.
		 */
		public WebViewSize(float width, float height)
		{
			mWidth = (int)(width + 0.5f);
			mHeight = (int)(height + 0.5f);
		}
		public WebViewSize(int w, int h)
		{
			mWidth = w;
			mHeight = h;
		}
	}
	
	/**
	 * Fits the largest box of the fixed width/height ratio inside the display, less the padding on
	 * each side. For a 1920x1080 display: 1900x1060, ratio 1.79 is above the target, so width
	 * becomes 1060*1.6363636 ≈ 1734.5, which rounds to 1735x1060.
	 */
	private static WebViewSize getWebViewSize() {

		int padding = getPadding();
		WindowManager wm = (WindowManager)MainApplicationWrapper.application.getSystemService(Context.WINDOW_SERVICE);
		final Display dis = wm.getDefaultDisplay();
		float w = dis.getWidth();
		float h = dis.getHeight();
		w -= padding * 2;
		h -= padding * 2;
		float targetWindowRatio = 1.6363636f ;
		float winRatio = w / h;

		if (winRatio > targetWindowRatio) {
			w = h * targetWindowRatio;
		}
		else {

			h = w / targetWindowRatio;
		}
		return new WebViewSize(w, h);
	}
	
	@Override
	public void show() {

		// The window layout and gravity are applied after super.show(), overriding the TOP gravity
		// set in the constructor.
		super.show();
		WebViewSize vsize = getWebViewSize();
		getWindow().setLayout(vsize.mWidth, vsize.mHeight);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.alpha = 1.0f;
		layoutParams.gravity = Gravity.CENTER;
		getWindow().setAttributes(layoutParams);
		String url = StartupConfig.getAnnounceUrl();
		// Any start URL other than the empty string replaces the configured announcement URL.
		if (!"".equals(m_StartURL))
		{
			url = m_StartURL;
		}
		loadurl(webView, url);
	}

	static int getWidth()
	{
		return getWebViewSize().mWidth;
	}
	
    public AnnouncementDialog(Context context,String strURL) {
        super(context, R.style.dialogWindowAnim);
        mContext = context;
        m_StartURL = strURL;
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.alpha = 1.0f;
		layoutParams.gravity = Gravity.TOP;
		window.setAttributes(layoutParams);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated with a null parent, so the layout's root layout parameters are not applied;
		// setContentView then installs it.
		contentLayout = (FrameLayout) inflater.inflate(R.layout.announcement, null);
		setContentView(contentLayout);
		init();
		WebView wv = (WebView)findViewById(R.id.webViewAD);
		ProgressBar pgb = (ProgressBar) findViewById(R.id.pgb_weblaoding);
		// Replaces the chrome client set in init, so this one, which also drives the progress bar,
		// is the one in effect.
		wv.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pgb.setProgress(newProgress);
				if (newProgress == 100)
					pgb.setVisibility(View.INVISIBLE);
				else
					pgb.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				showJsAlert(message, result);
				// Returning true tells the WebView the app shows the alert itself; showJsAlert
				// must then confirm or cancel the result.
				return true;
			}
		});
		isRunning = true;
	}

	@Override
	public void dismiss() {
		isRunning = false;
		super.dismiss();
	}
    
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "JavascriptInterface" })
	public void init() {
		webView = (WebView) findViewById(R.id.webViewAD);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		webView.setBackgroundColor(0xA0000000);
		webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                ApplicationActivity.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ApplicationActivity.closeAnnouncementView();
                    }
                });
                ApplicationActivity.mActivity.queueEventOnGLThread(new Runnable() {
                    public void run() {
                        showNetErrorDialog();
                    };
                });
            }

            // Holds the last isResult URL that was forwarded, so the same URL arriving twice in a
            // row reaches native code only once.
            public String lastResultUrl = "";
            // Holds the last page loaded from "/activity/main.jsp", recorded in onPageStarted and
            // reloaded after each isResult link.
            private String lastMainJspUrl = "";
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links in the custom scheme are rewritten to http before parsing and loading. A
                // URL without isResult is loaded in the view as a normal link; one with it is
                // intercepted.
                String httpUrl = url.replaceAll("happyfishurl://", "http://");
                final HashMap<String, String> params = parseUrl(httpUrl);
                if(params.get("isResult") == null){
                    loadurl(view, httpUrl);
                    return true;
                }
                if (!lastResultUrl.equals(url)) {
                    lastResultUrl = url;
                    LogUtils.log("activityModel shouldOverrideUrlLoading:"+lastResultUrl);
                    ApplicationActivity.mActivity.queueEventOnGLThread(new Runnable() {
                        public void run() {
                            willAnnouncementDialogLoadUrl(params);
                        };
                    });
                }
                if (lastMainJspUrl.length() > 0) {
                    loadurl(view, lastMainJspUrl);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Cancelling makes the WebView abandon any page whose certificate check fails.
                handler.cancel();// Android默认的处理方式
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

			@Override
			public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Records the main page so that shouldOverrideUrlLoading can go back to it after
				// handing off an isResult link.
				if(url.contains("/activity/main.jsp")){
					lastMainJspUrl = url;
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				showJsAlert(message, result);
				return true;
			}

			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				super.onConsoleMessage(message, lineNumber, sourceID);
			}
		});
			// These methods are called from page JavaScript on a WebView thread, so each queues
			// its work on the GL thread instead of calling native code directly.
			webView.addJavascriptInterface(new Object() {

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void openFriendsSelector(final String configId, final String desc, final String inviteDesc, final String json) {
				Log.d("TAG", "addJavascriptInterface:" + configId + " desc:"+ desc);
				ApplicationActivity.mActivity.queueEventOnGLThread(new Runnable() {
					public void run() {
						AnnouncementDialog.openFriendsSelector(configId, desc, inviteDesc, changeToMap(json));
						ApplicationActivity.closeAnnouncementView();
					};
				});
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void openFriendsSelector(final String configId, final String desc, final String inviteDesc) {
				Log.d("TAG", "addJavascriptInterface:" + configId + " desc:" + desc);
				ApplicationActivity.mActivity.queueEventOnGLThread(new Runnable() {
					@Override
					public void run() {
						AnnouncementDialog.openFriendsSelector(configId, desc, inviteDesc, null);
						ApplicationActivity.closeAnnouncementView();
					}
				});
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void openWeixin() {
				Log.d("TAG", "TAG open weixin");
				ApplicationActivity.mActivity.queueEventOnGLThread(new Runnable() {
					public void run() {
						AnnouncementDialog.openWeixin();
						ApplicationActivity.closeAnnouncementView();
					};
				});
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void share(final String title, final String desc, final String url) {
				Log.d("TAG", "TAG share title:" + title);
				Log.d("TAG", "TAG share desc:" + desc);
				Log.d("TAG", "TAG share url:" + url);
				ApplicationActivity.mActivity.queueEventOnGLThread(new Runnable() {
					public void run() {
						AnnouncementDialog.share(title, desc, url);
						ApplicationActivity.closeAnnouncementView();
					};
				});
			}
		}, "gameInterface");
					webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		// Created here but shown and hidden only through handler messages 0 and 1.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("loading...");
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Returns null when the text is not a JSON object, and the native call then receives null.
	 */
	private Map<String, String> changeToMap(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			return jsonObjectToMap(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private Map<String, String> jsonObjectToMap(JSONObject jsonObject) {
		Map<String, String> rsMap = new HashMap<String, String>();
		
		Iterator<String> iterator = jsonObject.keys();
		String key = null;
		while (iterator.hasNext()) {
			key = iterator.next();
			// Every value is stored as a string: numbers and booleans in their string form, nested
			// objects and arrays as their JSON text.
			rsMap.put(key, jsonObject.opt(key).toString());
		}
		return rsMap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the dialog through ApplicationActivity instead of the dialog's default
		// cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ApplicationActivity.closeAnnouncementView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Message 0 shows the loading spinner and 1 hides it. Other codes are ignored, and
				// any exception is logged rather than thrown.
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				switch (msg.what) {
				case 0:
					progressDialog.show();
					break;
				case 1:
					progressDialog.hide();
					break;
				}
			} catch (Exception e) {
				Log.e("payment view", e.getMessage());
			}
			super.handleMessage(msg);
		}
	};

	public void loadurl(final WebView view, final String url) {
		// The load runs 100 ms later on the handler's thread rather than at once, for start-up
		// loads and link redirects alike.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.loadUrl(url);
			}
		}, 100);
	}
	
	/** The page's alert as a native dialog; closing it another way cancels the alert. */
	private void showJsAlert(String message, final JsResult result) {
		new AlertDialog.Builder(mContext).setTitle(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				}).show();
	}

    private HashMap<String, String> parseUrl(String url){
    	HashMap<String, String> map = new HashMap<String, String>();
    	map.put("fullurl", url);
    	try {
			URL u = new URL(url);
			String query = u.getQuery();
			if (query != null) {
				String[] pairs = query.split("&");
				for (String item : pairs) {
					String[] param = item.split("=", 2);
					if(param.length == 2){
						map.put(param[0], URLDecoder.decode(param[1]));
					}
				}
			}
		} catch (MalformedURLException e) {
			LogUtils.e(url, e);
		}
		return map;
    }
    /**
     * Implemented in native code; this class calls them only from Runnables queued on the GL
     * thread.
     */
    private static native void showNetErrorDialog();
    private static native void willAnnouncementDialogLoadUrl(final HashMap<String, String> params);
    private static native void openFriendsSelector(String configId, String desc, String inviteDesc, Object map);
    private static native void openWeixin();
    private static native void share(String title, String desc, String url);
}
