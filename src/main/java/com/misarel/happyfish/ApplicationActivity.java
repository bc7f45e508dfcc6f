/*
 * Hosts the Cocos2d-x game screen and bridges it to Android and to the many SDK, payment,
 * analytics and UI helpers. onCreate initialises services in a fixed order, some of them looked up
 * by reflection so that a missing class only logs a stack trace. Lifecycle, activity-result, key
 * and permission callbacks are fanned out to the helper managers. The static methods use the
 * static mActivity and mInstance, so they need the constructor and onCreate to have run first.
 * Dialogs are opened by posting SHOW_* codes to m_handler. The pause/resume flags decide when
 * accelerometer and shake input come back.
 */
package com.misarel.happyfish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.atlassian.jconnect.droid.Api;
import com.misarel.happyfish.Zhima.ZhimaCertificationController;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.faq.FaqDialog;
import com.misarel.happyfish.jira.JiraManager;
import com.misarel.happyfish.net.NetworkUtils;
import com.misarel.happyfish.notification.LocalNotificationManager;
import com.misarel.happyfish.notification.RemoteNotificationServiceManager;
import com.misarel.happyfish.obbUpdate.ObbUpdateHelper;
import com.misarel.happyfish.permission.HeExPermissionMgr;
import com.misarel.happyfish.permission.HePermissionManager;
import com.misarel.happyfish.sdk.SDKController;
import com.misarel.happyfish.shake.ShakeAPI;
import com.misarel.happyfish.utils.LogUtils;
import com.misarel.happyfish.utils.ProgressUtil;
import com.misarel.poseidon.BundleHelper;
import com.misarel.poseidon.DCProcessor;
import com.misarel.poseidon.FileUtils;
import com.misarel.poseidon.HttpUtils;
import com.misarel.poseidon.MetaInfo;
import com.misarel.poseidon.NotchInfo;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class ApplicationActivity extends Cocos2dxActivity 
{
    /**
     * Message codes for m_handler. handleMessage builds the dialog that matches the code, with
     * msg.obj holding its URL.
     */
    public static final int SHOW_AD_VIEW = 1234;
    public static final int SHOW_FAQ_VIEW = 1235;
    // 显示活动View（有close Faq按钮）
    public static final int SHOW_WEB_VIEW = 1236;
	public static final String TAG = ApplicationActivity.class.getSimpleName();
	/**
	 * Set by the constructor and used by every static helper that needs a Context or the UI
	 * thread. Those helpers dereference it without a null check, except showGoogleMarket and
	 * dismissWaitingDlg.
	 */
	public static MainActivity mActivity = null;
	/**
	 * Assigned only in onCreate. Static calls that reach mInstance.getHandler() or
	 * mInstance.mContext need onCreate to have run.
	 */
	private static ApplicationActivity mInstance = null;
	public MainActivity mContext;
	/**
	 * Created in initWebViewHandler during onCreate. It stays null before that, and resumeGame's
	 * poller then exits without re-enabling input.
	 */
	private Handler m_handler = null;

	private AnnouncementDialog announcementDialog;
	private FaqDialog faqDialog;
	/**
	 * A single shared Toast reused by changeToast, so repeated messages replace its text instead
	 * of stacking new toasts.
	 */
	private static Toast toast = null;
	/**
	 * Cached result of the native user-level query. It starts at -100 and is only overwritten by
	 * the GL-thread task queued in getUserLevel.
	 */
	private static int userLevel = -100;
	/**
	 * Set false in onPause and set true only through setIsRunning. The resume poller waits for it
	 * to become true before enabling input.
	 */
	private static boolean isRunning = false;
	
	public Handler getHandler()
	{
		return m_handler;
	}
	
	public ApplicationActivity(MainActivity cont)
	{
		super(cont);
		this.mContext = cont;
        mActivity = cont;
	}
	
	public void queueEventOnGLThread(Runnable r)
	{
		runOnGLThread(r);
    }
    
    /**
     * Delayed variant that defers to the base class's runOnGLThread(Runnable, int) overload.
     */
    public void queueEventOnGLThread(Runnable r, int delay)
    {
    	runOnGLThread(r, delay);
    }
	
	@Override
	public void runOnGLThread(final Runnable r)
	{
		super.runOnGLThread(r);
    }
	
    /**
     * Startup order matters here: the obb path is set before init(), and the web-view handler
     * exists before any show* call. The language is initialised before the Jira, CI, DC and SDK
     * services start, and the certificate check runs after the payment proxies.
     */
    public void onCreate() 
    {
    	super.onCreate();
    	mInstance = this;
    	Log.d(TAG, "onCreate");
        // Reports load step 90 on entry; the matching step 95 is posted as the last statement of
        // this method.
        DCProcessor.postAppLoadStepToDC(90);

        // Each "Start N cost" log prints the milliseconds elapsed since this timestamp. For
        // example, a log 350 ms after entry prints "cost:350ms", which helps show which block
        // slowed startup.
        long stTime = System.currentTimeMillis();

    	// obb expansion file support
    	if (ObbUpdateHelper.isSupportObb()) {
    		FileUtils.initObbFileHandle();
    		// set obb path
    		Cocos2dxHelper.nativeSetObbPath(ObbUpdateHelper.getInstance().getObbFilesPath());
    	}
        // Runs after the obb handle and path are set, so the base initialisation already sees the
        // expansion-file location.
        init();

        // 获取刘海信息
        NotchInfo.updateNotchRectToGame();

        LogUtils.log("Start 1 cost:" + (System.currentTimeMillis() - stTime) + "ms");
    	// webview
        initWebViewHandler();
        LogUtils.log("Start 2 cost:" + (System.currentTimeMillis() - stTime) + "ms");

        LogUtils.log("Start 3 cost:" + (System.currentTimeMillis() - stTime) + "ms");

        LogUtils.log("Start 4 cost:" + (System.currentTimeMillis() - stTime) + "ms");
        
    	LogUtils.log("game start!!");
        MetaInfo.initLanguageFirst();
        LogUtils.log("MetaInfo init language ...");

    	System.out.println("StartupConfig.isJiraEnabled()=" + StartupConfig.isJiraEnabled());
    	// Jira parameters are set up only when the startup config enables it.
    	if (StartupConfig.isJiraEnabled())
    	{
    		System.out.println("isJiraTrue");
    		JiraManager.initJiraParams();
    	}

        LogUtils.log("Start 5 cost:" + (System.currentTimeMillis() - stTime) + "ms");

        // A failure to start the bundle helper is logged and swallowed, so startup continues
        // without it.
        if (StartupConfig.isCIServiceEnabled())
        {
            try
            {
                BundleHelper.init(mContext, StartupConfig.getCIServiceUrl(), StartupConfig.isProxyEnabled()).startService();
            }
            catch (Exception e)
            {
                LogUtils.e("Unable to initialize bundle helper", e);
            }
        }

        // Passes the proxy host and port from HttpUtils to native code, so native HTTP uses the
        // same proxy that was handed to BundleHelper above.
        if (StartupConfig.isProxyEnabled()) {
            HttpUtils.nativeSetProxy(HttpUtils.getProxyHost(), HttpUtils.getProxyPort());
        }

        LogUtils.log("Start 6 cost:" + (System.currentTimeMillis() - stTime) + "ms");
        
        // The DC service is started with the server host, app id and key, MAC address and send
        // interval from configuration. onPause and resumeGame later pause and resume it under the
        // same flag.
        if(StartupConfig.isDCEnabled())
        {
            LogUtils.log("start DC!!");
            DCProcessor.startService(StartupConfig.getDCServerHost(),
                                    StartupConfig.getAppID(),
                                    StartupConfig.getAppKey(),
                                    MetaInfo.getMacAddress(),
                                    StartupConfig.getDCSendInterval());
        }

        LogUtils.log("Start 7 cost:" + (System.currentTimeMillis() - stTime) + "ms");

        LogUtils.log("Start 8 cost:" + (System.currentTimeMillis() - stTime) + "ms");

        LogUtils.log("Start 9 cost:" + (System.currentTimeMillis() - stTime) + "ms");

    	if(StartupConfig.isRemoteNotificationEnabled()) {
    		RemoteNotificationServiceManager.startService();
    	}

        LogUtils.log("Start 10 cost:" + (System.currentTimeMillis() - stTime) + "ms");
        
        LogUtils.log("Start 11 cost:" + (System.currentTimeMillis() - stTime) + "ms");

        // init ApkUpdate
        try{
        	// Optional module: if the class or its static init(Context) is missing, the exception
        	// is printed and startup continues.
        	Class<?> updateClass = Class.forName("com.sdk.apkupdate.ApkUpdateHelper");
        	Method updateMethod = updateClass.getMethod("init", new Class[]{Context.class});
        	updateMethod.invoke(null, new Object[]{mContext});
        }catch (Exception e) {
			e.printStackTrace();
		}
        
        // init sdk
        WXAPI.getInstance().onCreate(mContext);
        SDKController.getIntance().onCreate(mContext);
        AppActivityManager.getInstance().onCreate(mContext);

        //初始化芝麻信用
        ZhimaCertificationController.getInstance().init(mContext);

        LogUtils.log("Start 12 cost:" + (System.currentTimeMillis() - stTime) + "ms");
        
        // init offerwall
        OfferwallManager.getInstance().initWhenApplicationActivity(mContext);
        IPayManagerProxy.getInstance().init(mContext);

        LogUtils.log("Start 13 cost:" + (System.currentTimeMillis() - stTime) + "ms");

        // Runs after the SDK and payment setup. It passes the signing-certificate hash to native
        // code.
        checkCert();

        LogUtils.log("Start 14 cost:" + (System.currentTimeMillis() - stTime) + "ms");
        
        // init iabutils
        if(!isUseCnLanguange() && !StartupConfig.isSDKMiOverseasEnabled()){
        	LogUtils.log("iabv3 init start");
        	try { 
                // Resolves the singleton through getInstance() and then calls initialize(Activity)
                // on it, all by reflection. A missing class or method ends in the catch block
                // below.
                Class<?> iabHelperClass = Class.forName("com.misarel.happyfish.iabutils.IabJNIHelper");
                Method getInstanceMethod = iabHelperClass.getMethod("getInstance"); 
                Object iabHelper = getInstanceMethod.invoke(null); 
                Method initializeMethod = iabHelperClass.getMethod("initialize",new Class[]{ Activity.class});
                initializeMethod.invoke(iabHelper, new Object[]{ mContext });
            }catch (Exception e) { 
                e.printStackTrace(); 
            } 
        	
        	LogUtils.log("iabv3 init finish");
        }
        
        // init iabutils for overseas
        if(StartupConfig.isSDKMiOverseasEnabled()){
        	try {
                // This branch and the one above cannot both run: the one above needs
                // isSDKMiOverseasEnabled() false, and this one needs it true.
                Class<?> miOverseasPayClass = Class.forName("com.misarel.happyfish.payment.MiOverseasPayController");
                Method miOverseasGetInstance = miOverseasPayClass.getMethod("getInstance"); 
                Object miOverseasPay = miOverseasGetInstance.invoke(null); 
                Method miOverseasInit = miOverseasPayClass.getMethod("initialize",new Class[]{ Activity.class});
                miOverseasInit.invoke(miOverseasPay, new Object[]{ mContext });
            }catch (Exception e) { 
                e.printStackTrace(); 
            }
        	LogUtils.log("mi overseas init finish");
        }
        LogUtils.log("Start 15 cost:" + (System.currentTimeMillis() - stTime) + "ms");

		try {
			LogUtils.log("try init UserConvertToCNHelper");
			Class<?> helperClass = Class.forName("com.misarel.happyfish.userConvertToCN.UserConvertToCNHelper");
			Method initWithActivity = helperClass.getMethod("initWithActivity", new Class[]{Activity.class});
			// Calls initWithActivity with the MainActivity. Any reflection failure, including a
			// missing class, is printed and ignored.
			initWithActivity.invoke(helperClass, new Object[] {mContext});

			LogUtils.log("init UserConvertToCNHelper over");
		} catch (Exception e) {
			e.printStackTrace();
		}

        DCProcessor.postAppLoadStepToDC(95);
	}

	/*
	把 apk 签名证书的 SHA-1 交给 native 层校验
	 */
    private void checkCert() {
        //校验 UE 证书
        PackageManager packageManager = mContext.getPackageManager();
        // Reads the package's signatures, hashes the first one with SHA-1 and hands the lowercase
        // hex string to nativeCheckCert.
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;//可能有多个
            // Only index 0 is hashed, so any further signatures are never checked.
            Signature s = signatures[0];//只取第一个证书参与校验
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // The full encoded certificate bytes are digested. SHA-1 yields 20 bytes, which
            // convertToHex turns into 40 hex characters.
            md.update(s.toByteArray(), 0, s.toByteArray().length);
            String certHash = convertToHex(md.digest());
            //将 certHash 给 native 层
            nativeCheckCert(certHash);

        } catch (PackageManager.NameNotFoundException e) {
            // On either exception the stack trace is printed and nativeCheckCert is never called.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

	public void onNewIntent(Intent intent)
	{
        WXAPI.getInstance().onNewIntent(intent);
        AppActivityManager.getInstance().onNewIntent(intent);
	}

	/**
	 * Builds a lowercase hex string with two characters per byte, high nibble first and no
	 * separators. For example, bytes {0x0F, 0xAB} become "0fab".
	 */
	private static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {
			// The & 0x0F mask is needed because the byte is sign-extended to int before the shift.
			// For 0xAB (-85), b >>> 4 is 0x0FFFFFFA, and masking gives 0xA, written as 'a'.
			int halfByte = (b >>> 4) & 0x0F;
			int twoHalves = 0;
			// Runs exactly twice: twoHalves++ < 1 is true at 0 and false at 1. The second pass
			// writes the low nibble (for 0xAB, 'b').
			do {
				// Values 0 to 9 map to '0' to '9', and 10 to 15 map to 'a' to 'f'.
				buf.append((0 <= halfByte) && (halfByte <= 9) ? (char) ('0' + halfByte) : (char) ('a' + (halfByte - 10)));
				halfByte = b & 0x0F;
			} while (twoHalves++ < 1);
		}
		return buf.toString();
	}

	/**
	 * Forwards the result to each handler in turn. HeExPermissionMgr goes last, for results that
	 * come back from its own permission flow.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LogUtils.log("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		super.onActivityResult(requestCode, resultCode, data);
        WXAPI.getInstance().onActivityResult(requestCode, resultCode, data);
        AppActivityManager.getInstance().onActivityResult(requestCode, resultCode, data);
        SDKController.getIntance().onActivityResult(requestCode, resultCode, data);

		//进入自定义 permission 授权过程以后
        HeExPermissionMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }
	
	public void onStart()
	{
		super.onStart();
        WXAPI.getInstance().onPayStart(mContext);
        AppActivityManager.getInstance().onStart(mContext);
	}

	/**
	 * Closes visible dialogs, pauses DC, and marks the game as not running and backgrounded so the
	 * next focus gain or resume restarts the input poller.
	 */
	public void onPause()
	{
		Log.d(TAG, "onPause begin");
		super.onPause();
		
		// With checkShowing true, a dialog that exists but is not showing is kept and not
		// dismissed.
		onAnnouncementClose(true);
		onFaqClose(true);
		if(StartupConfig.isDCEnabled())
		{
		    LogUtils.log("pause DC!!");
			DCProcessor.pause();
		}
		setIsRunning(false);
		// Read in onWindowFocusChanged: a later focus gain calls resumeGame only while this flag
		// is true.
		isBackground = true;

		ShakeAPI.disable();

        AppActivityManager.getInstance().onPause(mContext);
        SDKController.getIntance().onPause(mContext);

        Log.d(TAG, "onPause end");
	}
	
	/**
	 * Shared between resumeGame's background thread and the runnables it posts. Setting it true
	 * ends the polling loop.
	 */
	boolean rusumeThreadStop = false;
	
	private boolean isBackground =  false;
	/**
	 * Makes requestDrawFrame run only on the first onResume.
	 */
	private boolean isFirstOnResume = true;
	/**
	 * Tracks window focus. onResume defers resumeGame while focus is lost, and the focus-gain path
	 * then does it instead.
	 */
	private boolean loseFocus = false;
	
	/**
	 * On focus gain, resumes the game only if onPause left isBackground set and resumeGame has not
	 * cleared it yet.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus) {
			if(isBackground) {
				resumeGame();
			}
			loseFocus = false;
		} else {
			loseFocus = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Turns the accelerometer off first. It comes back only through resumeGame's poller, once
	 * isRunning becomes true.
	 */
	public void onResume()
	{
		Log.d(TAG, "onResume");
        LocalNotificationManager.getInstance().onResume();
		super.onResume();
		Cocos2dxHelper.disableAccelerometer();

		// If the window has no focus yet, resumeGame is left to onWindowFocusChanged, so only one
		// of the two paths restarts the poller.
		if (!loseFocus) {
			resumeGame();
		}

		// Same condition as the IabJNIHelper initialisation in onCreate. It asks the helper to
		// query purchases again on each resume.
		if(!isUseCnLanguange() && !StartupConfig.isSDKMiOverseasEnabled()){
			LogUtils.log("iabv3 mhelper queryPurchasesAsync");
	        try {
	        	Class<?> iabHelperClass = Class.forName("com.misarel.happyfish.iabutils.IabJNIHelper"); 
	        	Method iabQueryPurchasesAsync = iabHelperClass.getMethod("queryPurchasesAsync"); 
	        	iabQueryPurchasesAsync.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        DCProcessor.postDAUToDC();
        
        AppActivityManager.getInstance().onResume(mContext);
        SDKController.getIntance().onResume(mContext);
		
		//处理芝麻信用的回调
		ZhimaCertificationController.getInstance().handleZhimaCertificationCall(mContext.getIntent());
				
		if(isFirstOnResume) {
			isFirstOnResume = false;
			requestDrawFrame();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (onKeyDownStatic(keyCode, event))
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true only when AppActivityManager consumes the key. Otherwise onKeyDown falls back
	 * to the base class.
	 */
	static public boolean onKeyDownStatic(int keyCode, KeyEvent event)
	{
		LogUtils.log("ApplicationActivity.onKeyDownStatic");
		if (AppActivityManager.getInstance().onKeyDown(keyCode, event))
		{
			return true;
		}
		return false;
	}
	
	 /**
	  * Resumes DC and then starts a thread that posts a check to m_handler every 100 ms. The check
	  * enables the accelerometer and shake input once isRunning is true, so input waits until the
	  * game reports it is running.
	  */
	 private void resumeGame()
	 {
		if(StartupConfig.isDCEnabled())
	    {
            LogUtils.log("resume DC!!");
	        DCProcessor.resume();
	    }
		// Cleared before the thread starts, so the loop below runs until one posted check
		// succeeds.
		rusumeThreadStop = false;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				Handler resumeHandler = getHandler();
				// With no handler (onCreate not finished), the thread exits at once and input
				// stays disabled.
				if(resumeHandler == null)
				{
					return;
				}
				
				// Each pass posts one more check. Several may be queued, but only the first to see
				// isRunning sets the stop flag. The rest find it set and do nothing, so
				// onResumeGameFinish runs once per loop.
				while( ! rusumeThreadStop)
				{
					resumeHandler.post(new Runnable() {
						
						@Override
						public void run() {
							
							if(ApplicationActivity.isRunning && ! rusumeThreadStop)
							{
								rusumeThreadStop = true;
								onResumeGameFinish();
							}
						}
					});
					
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						LogUtils.e("sleep failed !", e);
					}
				}
			}
		});
		thread.start();
		// Cleared right after starting the poller, so a following focus gain does not start a
		// second one.
		isBackground = false;
	 }
	
	/**
	 * Public entry point for the running flag that resumeGame's poller waits on.
	 */
	public static void setIsRunning(boolean aIsRunning)
	{
		ApplicationActivity.isRunning =  aIsRunning;
	}
	
	/**
	 * Exceptions from enabling sensors are printed, so a failure here does not stop the posted
	 * runnable.
	 */
	private void onResumeGameFinish()
	{
		try {
			Cocos2dxHelper.enableAccelerometer();
			ShakeAPI.enable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public void onStop()
	{
		// Logs an "exit_app_activity" load event and notifies the local-notification and activity
		// managers of the stop.
		super.onStop();
        DCProcessor.postAppLoadToDC("exit_app_activity", null);
        LocalNotificationManager.getInstance().onStop();
        AppActivityManager.getInstance().onStop(mContext);
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		
		// Uses the same conditions as onCreate to close whichever payment connection was set up.
		// Each reflective call's failures are printed and ignored.
		if(!isUseCnLanguange() && !StartupConfig.isSDKMiOverseasEnabled()){
			try { 
	            Class<?> iabHelperClass = Class.forName("com.misarel.happyfish.iabutils.IabJNIHelper");  
	            Method iabgetInstance = iabHelperClass.getMethod("getInstance"); 
	            Object iabHelper = iabgetInstance.invoke(null); 
	            Method iabEndConnection = iabHelperClass.getMethod("endConnection");
	            iabEndConnection.invoke(iabHelper);
	        }catch (Exception e) { 
	            e.printStackTrace(); 
	        }
		}
		
		if(StartupConfig.isSDKMiOverseasEnabled()){
			try {
	            Class<?> miOverseasPayClass = Class.forName("com.misarel.happyfish.payment.MiOverseasPayController");
	            Method miOverseasGetInstance = miOverseasPayClass.getMethod("getInstance"); 
	            Object miOverseasPay = miOverseasGetInstance.invoke(null); 
	            Method miOverseasEndConnection = miOverseasPayClass.getMethod("endConnection");
	            miOverseasEndConnection.invoke(miOverseasPay);
	        }catch (Exception e) { 
	            e.printStackTrace(); 
	        }
		}

        //销毁 Jira
        Api.uninit();

        SDKController.getIntance().onDestroy(mContext);

        AppActivityManager.getInstance().onDestroy(mContext);
	}
	
	public static boolean isAnnouncementViewRunning()
	{
		return AnnouncementDialog.isRunning();
	}
	
	/**
	 * Switches to the UI thread and posts SHOW_AD_VIEW with the url. The dialog itself is built in
	 * m_handler's handleMessage, which calls toString on the url, so the url must be non-null.
	 */
	public static void showAnnouncementView(final String url)
	{
		mActivity.runOnUiThread(new Runnable()
    	{
            @Override
            public void run()
            {
        		Message msg = new Message();
    			msg.what = SHOW_AD_VIEW;
    			msg.obj = url;
    			mInstance.getHandler().sendMessage(msg);  
            }
    	});
	}

	public static void showFaqView(final String url)
	{
		mActivity.runOnUiThread(new Runnable()
    	{
            @Override
            public void run()
            {
        		Message msg = new Message();
    			msg.what = SHOW_FAQ_VIEW;
    			msg.obj = url;
    			mInstance.getHandler().sendMessage(msg);
            }
    	});
	}
	
	public static void showWebView(final String url)
	{
		mActivity.runOnUiThread(new Runnable()
    	{
            @Override
            public void run()
            {
        		Message msg = new Message();
    			msg.what = SHOW_WEB_VIEW;
    			msg.obj = url;
    			mInstance.getHandler().sendMessage(msg);
            }
    	});
	}
	
	/**
	 * Dismisses with checkShowing false, so an existing dialog is dismissed and released even when
	 * it is not visible.
	 */
	public static void closeAnnouncementView()
	{
		mActivity.runOnUiThread(new Runnable()
    	{
            @Override
            public void run()
            {
            	mInstance.onAnnouncementClose(false);
	        }
    	});
	}

	/**
	 * Dismisses and nulls the dialog. With checkShowing true, a hidden dialog is left untouched
	 * and its reference kept.
	 */
	private void onAnnouncementClose(boolean checkShowing)
	{
		if(announcementDialog == null)
		{
			return;
		}
		if(checkShowing && !announcementDialog.isShowing())
		{
			return;
		}
		announcementDialog.dismiss();
		announcementDialog = null;
	}

	public static void closeFaqView()
	{
		mActivity.runOnUiThread(new Runnable()
    	{
            @Override
            public void run()
            {
            	mInstance.onFaqClose(false);
	        }
    	});
	}

	/**
	 * Same rules as onAnnouncementClose, applied to the shared faqDialog field.
	 */
	private void onFaqClose(boolean checkShowing)
	{
		if(faqDialog == null)
		{
			return;
		}
		if(checkShowing && !faqDialog.isShowing())
		{
			return;
		}
		faqDialog.dismiss();
		faqDialog = null;
	}
    
	public static native void quitGame();
	
	/* use handler to show the announcement, faq and web dialogs */
	private void initWebViewHandler()
    {
        // Built on the thread running onCreate; it processes the SHOW_* messages sent by the
        // static show methods.
        m_handler = new Handler()
        {
        	@Override
        	public void handleMessage(Message msg)
        	{
        		super.handleMessage(msg);
        		switch(msg.what)
        		{
                case SHOW_AD_VIEW:
                	// Any previous announcement is dismissed first, so only one is referenced at a
                	// time.
                	onAnnouncementClose(false);
					announcementDialog =new AnnouncementDialog(mContext, msg.obj.toString());
					announcementDialog.show();
        	        break;
                case SHOW_FAQ_VIEW:
                {
					onFaqClose(false);
					faqDialog =new FaqDialog(mContext, msg.obj.toString());
					faqDialog.show();
                }
					break;
                case SHOW_WEB_VIEW:
				{
					// The web view reuses FaqDialog and the same faqDialog field, so opening it
					// closes an open FAQ dialog and vice versa. hideFaqStuff is called after show.
					onFaqClose(false);
					faqDialog =new FaqDialog(mContext, msg.obj.toString());
					faqDialog.show();
					faqDialog.hideFaqStuff();
				}
					break;
	             default:
	            	 Log.w(TAG, "unknown msg's what:" + msg);
        	} //end of switch
        	} //end of handleMessage
        };
    }

	public static int getWebViewWidth()
	{
		return AnnouncementDialog.getWidth();
	}

	/**
	 * Runs the payment call on the UI thread with the product and channel ids captured from the
	 * arguments.
	 */
	public static void buyItemFormShop(String id, String channelId)
	{
		final String productId = id;
		LogUtils.log("buyItemFormShop productId:" + productId);
		mActivity.runOnUiThread(new Runnable()
    	{
            @Override
            public void run()
            {
                IPayManagerProxy.getInstance().pay(productId, channelId);
	        }
    	});
	}

	public static void CallOfferWall(String productId)
	{
		LogUtils.log("metaps CallOfferWall productId:" + productId);
		OfferwallManager.getInstance().callOfferwall(productId);
	}

	/**
	 * The offerwall gets the user id at once on the calling thread. The payment proxy receives it
	 * later on the UI thread. serverId is not used.
	 */
	public static void initOfferWallWithUserId(String serverId, String userId)
	{
		OfferwallManager.getInstance().initWithUserId(userId);
		LogUtils.log("initOfferWallWithUserId userId:" + userId);

		final String u_id = userId;
		mActivity.runOnUiThread(new Runnable()
    	{
            @Override
            public void run()
            {
                IPayManagerProxy.getInstance().initWithUserId(u_id);
	        }
    	});
	}

	/**
	 * ACTION_SEND with the message/rfc822 type and an empty subject, shown through a chooser.
	 * Failures such as having no handler are printed.
	 */
	public static void shareByEmail(String content)
	{
		try
		{	
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_SUBJECT,"");
			intent.putExtra(Intent.EXTRA_TEXT, content);
			mActivity.startActivity(Intent.createChooser(intent, "Send Mail"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when at least one activity can handle an ACTION_SENDTO intent for the empty
	 * "smsto:" URI, matched with MATCH_DEFAULT_ONLY.
	 */
	public static boolean isSMSEnable()
	{
		LogUtils.log("isSMSEnable");
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if(resInfoList.size() > 0)
		{
			LogUtils.log("isSMSEnable true");
			return true;
		}
		else
		{
			LogUtils.log("isSMSEnable false");
			return false;
		}
	}
	
	public static void shareBySMS(String content)
	{
		try
		{
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", content);
			mActivity.startActivity(Intent.createChooser(intent, "Send"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void goToRate()
	{
		try
		{
			if (StartupConfig.isSDKMiOverseasEnabled())
			{
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("mimarket://details?id=" + mActivity.getPackageName()));
				mActivity.startActivity(Intent.createChooser(intent, "Open"));
			}
			else
			{
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + mActivity.getPackageName()));
				mActivity.startActivity(Intent.createChooser(intent, "Open"));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * Passes the quit flag to AppActivityManager on the UI thread.
     */
    public static void willQuitGame(final int bForceQuit)
    {
		mActivity.runOnUiThread(new Runnable()
    	{
            @Override
            public void run()
            {
                AppActivityManager.getInstance().willQuitGame(bForceQuit);
            }
    	});
    }

    public static void showToast(final String msg)
    {
    	mActivity.runOnUiThread(new Runnable()
    	{
            @Override
            public void run()
            {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
    	});
    }
    
    /**
     * Creates the shared toast on first use. Later calls reset its text and duration and show it
     * again.
     */
    public static void changeToast(final String msg)
    {
    	mActivity.runOnUiThread(new Runnable()
    	{
            @Override
            public void run()
            {
            	if(toast == null){
            		toast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
            		toast.show();
            	}
            	else {
					toast.setText(msg);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.show();
				}    	
            }
    	});
    }
    
    public static void showGoogleMarket() {
    	if(mActivity == null) return;
    	Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + mActivity.getPackageName()));
		try
		{
			mActivity.startActivity(intent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }

	/**
	 * True when any one of the listed channel SDK flags is enabled. While true, onCreate, onResume
	 * and onDestroy skip the IabJNIHelper path.
	 */
	public static boolean isUseCnLanguange()
	{
		return StartupConfig.isSDKCNEnabled()
				|| StartupConfig.isSDK360Enabled()
				|| StartupConfig.isSDK91Enabled()
				|| StartupConfig.isSDKxiaomiEnabled()
				|| StartupConfig.isSDKBaiDuEnabled()
				|| StartupConfig.isSDKUCEnabled()
				|| StartupConfig.isSDKWanDouJiaEnabled()
				|| StartupConfig.isSDKCMMMEnabled()
				|| StartupConfig.isSDKCMGAMEEnabled()
				|| StartupConfig.isSDKMOTUEnabled()
				|| StartupConfig.isSDKSamsungEnabled()
				|| StartupConfig.isSDKUnipayEnabled()
				|| StartupConfig.isSDKOppoEnabled()
				|| StartupConfig.isSDKGioneeEnabled()
				|| StartupConfig.isSDKLenovoEnabled()
				|| StartupConfig.isSDKEOEEnabled()
				|| StartupConfig.isSDKAppChinaEnabled()
				|| StartupConfig.isSDKBBKEnabled()
				|| StartupConfig.isSDKGFanEnabled()
				|| StartupConfig.isSDKHLGEnabled()
				|| StartupConfig.isSDKNDuoAEnabled()
				|| StartupConfig.isSDKJinShanEnabled()
				|| StartupConfig.isSDKEGameEnabled()
				|| StartupConfig.isSDKGooglePlayCNEnabled()
				|| StartupConfig.isSDKAliEnabled()
				|| StartupConfig.isSDKHuaweiEnabled()
				|| StartupConfig.isSDKAZEnabled()
				|| StartupConfig.isSDKCoolpadEnabled()
				|| StartupConfig.isSDKYYEnabled()
				|| StartupConfig.isSDKPPEnabled()
				|| StartupConfig.isSDKTencentEnabled()
				|| StartupConfig.isSDKTencentJingpinEnabled()
				|| StartupConfig.isSDKMeiZuEnabled();
	}
		
	/* waiting dlg */	
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * Returns early if onCreate has not run or a dialog is already held. The dialog is created on
	 * the UI thread and made non-cancelable.
	 */
	private static void showWaitingDlg()
	{
		if(mInstance == null)
		{
			return;
		}
		if(mInstance.mProgressDialog != null)
		{
			return;
		}
		
		mInstance.mContext.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mInstance.mProgressDialog = ProgressUtil.show(mInstance.mContext, "", "");
				if(mInstance.mProgressDialog != null)
				{
					mInstance.mProgressDialog.setCancelable(false);
				}
			}
		});
	}
	
	/**
	 * Does nothing when no dialog is held. Otherwise it dismisses the dialog and clears the field
	 * on the UI thread.
	 */
	public static void dismissWaitingDlg()
	{
		if(mActivity == null)
		{
			return;
		}
		
		if(mInstance.mProgressDialog == null)
		{
			return;
		}
		
		mInstance.mContext.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				mInstance.mProgressDialog.dismiss();
				mInstance.mProgressDialog = null;
			}
		});
	}
	
	private static boolean isWifi() 
	{
		return NetworkUtils.isWifi();
	}
	
	public static boolean isNetworkConnected() 
	{
		return NetworkUtils.isConnected();
	}

    /**
     * Queues a native refresh on the GL thread and returns the cached value at once. The result
     * therefore comes from an earlier refresh, and it is -100 until a queued refresh has
     * completed.
     */
    public static int getUserLevel() {
    	if(mInstance != null) {
	    	mInstance.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					refreshUserDataLevel();
					userLevel = getUserDataLevel();
				}
			});
    	}
    	return userLevel;
    }
    
	/**
	 * Starts an activity from an implicit intent whose action is the given string. Failures such
	 * as no matching activity are printed.
	 */
	public static void startCustomActivity(String intentFilter)
	{
		Intent intent = new Intent(intentFilter);
		try
		{
			mActivity.startActivity(intent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static native int getUserDataLevel();
	private static native void refreshUserDataLevel();
	private static native void onGLThreadSchedule(Runnable runnable);

	public static void onGLUpdate()
	{
		AppActivityManager.getInstance().onUpdate();
	}

	/**
	 * Always reports the back press as handled after handing it to AppActivityManager.
	 */
	public boolean onBackPressed() {
		AppActivityManager.getInstance().onBackPressed();
		return true;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		HePermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

    /**
     * Receives the hex SHA-1 of the first signing certificate from checkCert.
     */
    private static native void nativeCheckCert(String certHash);
}
