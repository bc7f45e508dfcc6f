/*
 * Shows a dialog whose WebView loads a FAQ page from the configured server, with close and
 * contact-us buttons. The static showDialog builds and shows the dialog on the UI thread. The
 * constructor sets the style and base URL, onCreate inflates the layout and configures the
 * WebView, and show sizes the window and loads the page with platform and language query
 * parameters. Contact-us dismisses the dialog and hands control to native code on the GL thread.
 */
package com.misarel.happyfish;

import android.app.Dialog;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.misarel.happyfish.config.StartupConfig;
import com.misarel.poseidon.DCProcessor;
import com.misarel.poseidon.URLBuilder;

import java.util.ArrayList;
import java.util.List;

public class FaqDialog extends Dialog {

    Context mContext;
    private WebView mWebView;
    static List<String> sDescriptionList = new ArrayList<String>();
    static String sTitle;
    private String mLanguage;
    private String mBaseUrl;

    public FaqDialog(Context context, String defaultLanguage) {
        // Both the theme and the window animation below use dialogWindowAnim.
        super(context, R.style.dialogWindowAnim);
        mContext = context;
        mLanguage = defaultLanguage;

        // The platform and language parameters are not part of this base URL. They are appended on every show.
        mBaseUrl = "http://" + StartupConfig.getServerHost() + "/faq/faq.jsp";

        Window dialogWindow = getWindow();
        // A transparent window background means only the inflated layout draws around the content.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);

        // Tapping outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout view = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.faq, null);
        setContentView(view);

        ImageButton btnClose = (ImageButton) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button btnContactUs = (Button) findViewById(R.id.btnContactUs);
        btnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the native callback is queued rather than
                // run on this click thread.
                dismiss();
                nativeOnContactUs();
            }
        });

        mWebView = (WebView) findViewById(R.id.webViewFAQ);

        WebSettings webSettings = mWebView.getSettings();

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        // A wide viewport with overview mode lays the page out at its declared width and zooms out
        // to fit the WebView.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);


        // Removes these named JavaScript interfaces from the WebView if the platform has added
        // them.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                loadurl(url);//载入网页
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String loadedUrl) {
                super.onPageFinished(webView, loadedUrl);
            }
        });
    }

    /**
     * Fraction of the display left empty on each side; 0 makes the window cover the whole display.
     */
    public float getPadding(){
        return 0;
    }

    @Override
    public void show() {
        // Dialog.show runs onCreate on the first show, so mWebView exists before loadurl below,
        // and the window must be shown before setLayout takes effect.
        super.show();

        float padding = getPadding();

        WindowManager systemService = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = systemService.getDefaultDisplay();
        // With padding 0.1 each factor is 0.8, so a 1080 by 1920 display gives an 864 by 1536
        // window; with the default 0 it is the full display.
        float w = 1 - padding * 2;
        float h = 1 - padding * 2;
        int width = (int) (display.getWidth() * w);
        int height = (int) (display.getHeight() * h);
        getWindow().setLayout(width, height);

        // Parameters are added on every show, so the page gets the current platform name and the
        // language passed to the constructor.
        URLBuilder builder = new URLBuilder(mBaseUrl);
        builder.put("platform", DCProcessor.getPlatformDCName());
        builder.put("language", mLanguage);
        loadurl(builder.toString());
    }

    public void loadurl(final String url) {
        mWebView.loadUrl(url);//加载url
    }

    // C++ function callbacks
    public static void nativeOnContactUs() {
        // Runs the native callback on the GL thread instead of the UI thread that handled the
        // click.
        ApplicationActivity.mActivity.queueEventOnGLThread(new Runnable() {
            @Override
            public void run() {
                onContactUs();
            }
        });
    }

    public static void showDialog(final String lan) {
        // Dialogs must be created and shown on the UI thread, so this can be called from any
        // thread.
        ApplicationActivity.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FaqDialog(ApplicationActivity.mActivity, lan).show();
            }
        });
    }

    /**
     * Implemented in native code and reached only through nativeOnContactUs, which calls it on the
     * GL thread.
     */
    private static native void onContactUs();
}
