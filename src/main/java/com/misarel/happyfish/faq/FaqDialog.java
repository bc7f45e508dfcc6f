/*
 * Shows a web page inside a dialog with close, back and contact buttons, and records whether the
 * dialog is open. The constructor stores the start URL and sets the window style. The first show()
 * triggers onCreate, which inflates the layout, calls init() to set up the WebView and its
 * clients, and wires the buttons. After that, show() centres the window and loads the start URL on
 * every call. The static isRunning flag is set in onCreate and cleared in dismiss. Static helpers
 * compute a fixed-ratio web area from the current display.
 */
package com.misarel.happyfish.faq;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.R;
import com.misarel.happyfish.jira.JiraManager;
import com.misarel.happyfish.sdk.SDKJniController;

public class FaqDialog extends Dialog {
	/**
	 * Pixel size of the web area. The float constructor rounds to the nearest integer by adding
	 * 0.5 before truncating, so 1734.55 becomes 1735.
	 */
	static class WebViewSize {
		public int mWidth = 0;
		public int mHeight = 0;

		public WebViewSize(float w, float h) {
			mWidth = (int) (w + 0.5f);
			mHeight = (int) (h + 0.5f);
		}

		public WebViewSize(int w, int h) {
			mWidth = w;
			mHeight = h;
		}
	}

	private Context mContext;
	private WebView mWebView;

	/**
	 * Shared by every instance: true from the end of onCreate until dismiss() runs.
	 */
	private static boolean isRunning = false;
	private static final String TAG = FaqDialog.class.getSimpleName();

	public static boolean isRunning() {
		return isRunning;
	}

	/**
	 * Fits the largest 936:572 box inside the display minus padding on each side. For a 1920x1080
	 * display with padding 10, w=1900 and h=1060. Since 1900/1060≈1.79 exceeds 1.636, w becomes
	 * 1060*1.636≈1734.5, giving a size of 1735x1060. It needs ApplicationActivity.mActivity to be
	 * non-null.
	 */
	private static WebViewSize getWebViewSize() {
		int padding = getPadding();
		WindowManager wm = (WindowManager) ApplicationActivity.mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		float w = display.getWidth() - padding * 2;
		float h = display.getHeight() - padding * 2;
		float ratio = 936.0f / 572.0f;
		// A display wider than the ratio is limited by height and its width shrinks. Otherwise
		// width limits and the height shrinks.
		if (w / h > ratio) {
			w = h * ratio;
		} else {
			h = w / ratio;
		}
		return new WebViewSize(w, h);
	}

	@Override
	public void show() {
		// super.show() must run first: on the first show it calls onCreate, which assigns mWebView
		// through init(), and loadUrl below would fail without it.
		super.show();
		// 弹出dialog后，调整位置和大小
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams dialogWlp = dialogWindow.getAttributes();
		dialogWlp.alpha = 1.0f;
		// Replaces the TOP gravity set in the constructor, so the shown dialog is centred.
		dialogWlp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(dialogWlp);
		mWebView.loadUrl(m_StartURL);
		Log.d(TAG, TAG + " " + m_StartURL);
		
	}

	/**
	 * Recomputes the size from the current display on each call rather than caching it.
	 */
	static int getWidth() {
		return getWebViewSize().mWidth;
	}

	public static int getPadding() {
		return 10;
	}

	public String m_StartURL;

	public FaqDialog(Context context, String StartURL) {
		// The same style resource serves as the dialog theme and, below, as the window animation.
		super(context, R.style.dialogWindowAnim);
		mContext = context;
		m_StartURL = StartURL;
		// Touches outside the window do not close the dialog; the close button or the back key
		// must be used.
		setCanceledOnTouchOutside(false);
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画

		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.alpha = 1.0f; // 透明度
		lp.gravity = Gravity.TOP;
		dialogWindow.setAttributes(lp);
	}

	public static native void onContactUsClicked();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On API 28 and later, lets the content extend into the display cutout on short edges and
		// lay out behind the system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			final Window window = getWindow();
			if (window != null) {
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				window.setAttributes(lp);
				View decorView = window.getDecorView();
				int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				decorView.setSystemUiVisibility(flags);
			}
		}

		// The content view must be set before init(), because init() and the button lookups find
		// their views in this layout.
		FrameLayout layout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.faq_dialog, null);
		setContentView(layout);
		init();
		ImageButton btnClose = (ImageButton) findViewById(R.id.btnFaqClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplicationActivity.closeFaqView();
			}
		});
		Button btnReportIssue = (Button) findViewById(R.id.btnFaqContactUs);
		// Calls the native hook, closes this FAQ view, then passes the user id to JiraManager
		// before the contact screen is shown.
		btnReportIssue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onContactUsClicked();
				ApplicationActivity.closeFaqView();
				JiraManager.setUserID(SDKJniController.getUserId());
				JiraManager.showContactUs();

			}
		});
		ImageButton btnFaqBack = (ImageButton) findViewById(R.id.btnFaqBack);
		btnFaqBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing when the WebView has no history to go back to.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		});
		isRunning = true;
	}

	@Override
	public void dismiss() {
		isRunning = false;
		super.dismiss();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		mWebView = (WebView) findViewById(R.id.webViewFaq);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		// Translucent black background (alpha 0xA0 of 0xFF) so the transparent dialog window does
		// not show fully clear.
		mWebView.setBackgroundColor(0xA0000000);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);

		webSettings.setDomStorageEnabled(true);

		// API 21 and later also allow mixed content and use hardware layers. API 19–20 use
		// hardware layers. Anything older falls back to software rendering.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}

		webSettings.setLoadsImagesAutomatically(true);
		mWebView.setWebViewClient(new WebViewClient() {

			@SuppressLint("NewApi")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.e(TAG, TAG + " errorCode:" + errorCode + " desc:" + description + " failingUrl:" + failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only these two URL schemes are handed to an external activity. If no app handles
				// them, the error is logged and nothing loads. Every other URL is loaded again
				// inside this WebView.
				if (url.startsWith("weixin://") || url.startsWith("sinaweibo://")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						mContext.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, TAG + " no activity for url:" + url);
					}
				} else {
					view.loadUrl(url);
				}
				// Always returns true, so the WebView never navigates on its own; in-view
				// navigation happens only through the loadUrl call above.
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, with no prompt to the user.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});

		// The loading indicator is hidden here, and onProgressChanged below does not change its
		// visibility.
		ProgressBar mLoadingView = (ProgressBar) findViewById(R.id.faq_weblaoding);
		mLoadingView.setVisibility(View.INVISIBLE);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Shows the page's alert text as the title of a native dialog. OK confirms the
				// JsResult and cancelling cancels it. Returning true tells the WebView the alert
				// is handled here.
				new AlertDialog.Builder(mContext).setTitle(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								result.confirm();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialogInterface) {
								result.cancel();
							}
						}).show();
				return true;
			}

			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				super.onConsoleMessage(message, lineNumber, sourceID);
			}
		});

		// Detaches these three named JavaScript interfaces from the WebView.
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebView.removeJavascriptInterface("accessibility");
		mWebView.removeJavascriptInterface("accessibilityTraversal");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks the web history first. Only when there is none does the key go to the
		// default Dialog handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	/**
	 * Sets these views to INVISIBLE, which keeps their layout space. Call it only after onCreate
	 * has run, since the views come from the layout set there.
	 */
	public void hideFaqStuff() {
		View tv1 = findViewById(R.id.textView1);
		tv1.setVisibility(View.INVISIBLE);
		View tv2 = findViewById(R.id.textView2);
		tv2.setVisibility(View.INVISIBLE);
		View tv3 = findViewById(R.id.textView3);
		tv3.setVisibility(View.INVISIBLE);

		View btnFaqBack = findViewById(R.id.btnFaqBack);
		btnFaqBack.setVisibility(View.INVISIBLE);

		View btnFaqContactUs = findViewById(R.id.btnFaqContactUs);
		btnFaqContactUs.setVisibility(View.INVISIBLE);
	}

}
