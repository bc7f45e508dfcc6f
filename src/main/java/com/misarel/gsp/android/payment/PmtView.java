/*
 * Wraps a payment page in a RelativeLayout: a WebView built on the first loadUrl call, a text bar
 * for status messages, and a spinner ProgressDialog shown while a page loads. The WebView does not
 * follow links itself; each navigation it would make is reported to the ViewNotifyer, which also
 * gets JavaScript alerts. The dialog is shown when the WebView is built or when restartWaiting
 * runs. It is hidden when a page reaches 100% progress or when the ten-second timer set by
 * restartWaiting fires, both via handler message 1. closeView or closeWebView tear the WebView
 * down and dismiss the dialog.
 */
package com.misarel.gsp.android.payment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class PmtView extends RelativeLayout {
	
	/**
	 * Callbacks to the owner: onUrlLoading receives each URL the page tries to navigate to, which
	 * the view then blocks. onJsAlert decides how a JavaScript alert is handled, and its return
	 * value is handed back to the WebView.
	 */
	public interface ViewNotifyer {
		void onUrlLoading(String url);
		boolean onJsAlert(WebView view, String url, String message, final JsResult result);
	}
	
	private ViewNotifyer notifyer;
	private Timer m_waitingtimer;
	private ProgressDialog pd;
	private Context ctx;
	private WebView mWebView;
	private ImageView closeButton;
	private TextView messageBar;
	private ProgressBar loadingIcon;
	
	 /**
	  * Built with no Looper argument, so it runs on the thread that constructed the view; this
	  * lets the Timer thread ask for dialog changes by message. Code 0 shows the dialog, 1 hides
	  * it, and any other code is ignored.
	  */
	 Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            try {
	                if (!Thread.currentThread().isInterrupted()) {
	                    switch (msg.what) {
	                        case 0:
	                            showProcess();
	                            break;
	                        case 1:
	                            hideProcess();
	                            break;
	                    }
	                }
	            } catch (Exception e) {

	            }
	            super.handleMessage(msg);
	        }
	    };
	/**
	 * Fires once on the Timer's own thread. It posts message 1 rather than touching the dialog,
	 * then cancels the timer it was scheduled on so that thread ends.
	 */
	class HideWaitingTask extends TimerTask {
	        private final Timer timer;
	        HideWaitingTask(Timer timer) {
	            this.timer = timer;
	        }
	        @Override
	        public void run() {
	        	handler.sendEmptyMessage(1);
	            timer.cancel();
	        }
	    };
	    /**
	     * Stops a pending ten-second hide and leaves the dialog as it is. restartWaiting can still
	     * be called later because it replaces the cancelled timer.
	     */
	    public void cancelWaiting(){
	    	m_waitingtimer.cancel();
	    }
	    /**
	     * hide keeps the dialog reusable for the next showProcess; closeView and closeWebView use
	     * dismiss instead.
	     */
	    public void hideProcess(){
	    	pd.hide();
	    }
	    public void showProcess(){
	    	pd.show();
	    }
	    /**
	     * Stops, clears and destroys the WebView, logging any failure so the dialog is still
	     * dismissed. Unlike closeWebView it leaves mWebView set, so enableWebview still returns
	     * true afterwards.
	     */
	    public void closeView(){
	    	if (mWebView != null){
	    		try {
	    			mWebView.stopLoading();
	        		mWebView.clearHistory();
	        		mWebView.clearView();
	        		mWebView.destroy();
	    		}catch (Exception e){
	    			Log.w("closeView", e);
	    		}
	    		
	    	}
	    	pd.dismiss();
	    }
	    public boolean enableWebview(){
	    	return (mWebView != null);
	    }

	    /**
	     * Needs a live WebView, since mWebView is dereferenced without a check. Setting it to null
	     * afterwards makes the next loadUrl build a fresh WebView.
	     */
	    public void  closeWebView(){
	    	mWebView.stopLoading();
	    	mWebView.clearHistory();
    		mWebView.clearView();
    		mWebView.destroy();
	    	mWebView = null;
	    	pd.dismiss();
	    }

	    /**
	     * Shows the dialog and restarts a countdown of 10*1000 = 10000 ms, after which the dialog
	     * is hidden. A cancelled Timer takes no new tasks, so each call replaces it. Calling again
	     * 4 seconds in pushes the hide to 10 seconds after the second call.
	     */
	    public void restartWaiting(){

	    	handler.sendEmptyMessage(0);
	    	m_waitingtimer.cancel();
	    	m_waitingtimer = new Timer();
	    	m_waitingtimer.schedule(new HideWaitingTask(m_waitingtimer), 10*1000);
	    }

	    /**
	     * Only messageBar is added as a child here; the WebView is added later by
	     * createPoseidonWebView.
	     */
	    public PmtView(Context context, ViewNotifyer notifyer) {
	        super(context);
	        this.ctx = context;
	        this.notifyer = notifyer;
	        pd =new ProgressDialog(context);
	        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        m_waitingtimer = new Timer();
	        
	        loadingIcon = new ProgressBar(context);
	        android.widget.LinearLayout.LayoutParams pbParam = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        pbParam.gravity= Gravity.BOTTOM;
	        pbParam.leftMargin = 10;
	        pbParam.topMargin = 5;
	        pbParam.rightMargin = 5;
	        loadingIcon.setLayoutParams(pbParam);
	        
	        
	        android.widget.LinearLayout.LayoutParams layoutParam = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        layoutParam.gravity = Gravity.BOTTOM;
	        layoutParam.topMargin = 30;
	        layoutParam.leftMargin = 5;
	        
	        messageBar = new TextView(context);
	        messageBar.setLayoutParams(layoutParam);
	        addView(messageBar);
	        
	        closeButton = new ImageView(context);
	        android.widget.LinearLayout.LayoutParams viewParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	        viewParams.gravity = Gravity.BOTTOM;
	        viewParams.leftMargin=50;
	        // Sets this view's own layout params: fill the parent with a 50-pixel left margin.
	        setLayoutParams(viewParams);
	        
	    }
	    
	    /**
	     * Builds and attaches the WebView. loadUrl calls it when mWebView is null, and it shows
	     * the loading dialog that onProgressChanged later hides.
	     */
	    public void createPoseidonWebView(){
	    	mWebView = new WebView(ctx);
	    	mWebView.getSettings().setJavaScriptEnabled(true);
	    	mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    	mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    	mWebView.getSettings().setUseWideViewPort(true);
	    	mWebView.getSettings().setLoadWithOverviewMode(true);
	    	mWebView.getSettings().setBuiltInZoomControls(false);
	    	mWebView.getSettings().setSupportZoom(true);
	    	mWebView.getSettings().setSupportMultipleWindows(true);
	        mWebView.setWebViewClient(new WebViewClient() {
	        	@Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            	Log.i("shouldOverrideUrlLoading", url);
	            	if (notifyer != null)
	            		notifyer.onUrlLoading(url);
	                // Returning true stops the WebView from loading the URL itself; the notifyer
	                // alone decides what happens next.
	                return true;
	            }
	            @Override
	            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
	            { 
	            	// Any certificate error aborts the load instead of proceeding.
	            	handler.cancel(); 
	            }
	          
	        });
	        mWebView.setWebChromeClient(new WebChromeClient(){
	        	
	            @Override
	            public void onProgressChanged(WebView view, int newProgress) {
	            	// Posts message 1 instead of calling hideProcess, so the hide goes through the
	            	// same handler path as the timer's.
	            	if(newProgress == 100)
	                {
	                	handler.sendEmptyMessage(1);
	                }
	            	super.onProgressChanged(view, newProgress);
	            }
	            
	            @Override
	            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
	            	// When a notifyer exists its return value is final; returning true means it
	            	// takes charge of confirming or cancelling result.
	            	if (notifyer != null)
	            		return notifyer.onJsAlert(view, url, message, result);
	            	else 
	            		return super.onJsAlert(view, url, message, result);
	            }
	            
	     
	            @Override 
	            public void onConsoleMessage(String message, int lineNumber, String sourceID){
	                System.out.println(
	                    "invoked: onConsoleMessage() - " +
	                    sourceID + ":" +
	                    lineNumber + " - " +
	                    message
	                    );
	                // Call the original onConsoleMessage() implementation
	                super.onConsoleMessage(message, lineNumber, sourceID);
	                 
	            }
	            
	        });
	       
	        showLoading("I'm Loading...Wait for me...");
	        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        // getCrossWidth always returns 0, so 0/2 gives zero margins on all four sides and the
	        // WebView fills this layout.
	        int width = getCrossWidth()/2;
	        int height = getCrossWidth()/2;

	        layoutParam.setMargins(width, height, width, height);
	        mWebView.setLayoutParams(layoutParam);
	        
	        addView(mWebView);
	        closeButton.bringToFront();
	    }
	    
	    
	    
	    public void showLoading(String message){
	    	// Pads the text with two spaces on each side. The dialog gets the unpadded message as
	    	// its title and is shown directly, not through the handler, so this must run on the UI
	    	// thread.
	    	messageBar.setText("  "+message+"  ");
	    	pd.setTitle(message);
	    	showProcess();
	    }
	    
	    public void showMessage(String message){
	    	messageBar.setText("  "+message+"  ");
	    }
	    
	    private int getCrossWidth(){
	    	return 0;
	    }
	    
	    /**
	     * Only dismisses the dialog; the WebView and the waiting timer are left as they are.
	     */
	    public void destroy(){
	    	if (pd != null){
	    		pd.dismiss();
	    	}
	    }
	    
	    
	    /**
	     * Builds the WebView on first use, so the first call also shows the loading dialog.
	     */
	    public void loadUrl(String url){
	    	if(mWebView==null){
	    		createPoseidonWebView();
	    	}
	    	
	    	mWebView.loadUrl(url);
	    }

	}
