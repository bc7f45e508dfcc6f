/*
 * Places in-app purchases through the mm.purchasesdk Purchase singleton. Static setters stage the
 * product and user ids, and openPayment reaches startPayment through the lazily created instance.
 * startPayment orders on the UI thread and reports to the shared MMBillingListener. init must run
 * before initSlow, startPayment or payForLua, because it creates the listener and the Purchase
 * object they use. onSuccess reports results to IPayManagerProxy under the full product id, while
 * payForLua reports to a caller-supplied InvokeCallback.
 */
package com.misarel.happyfish.payment;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.misarel.happyfish.CNMMManagerProxy;
import com.misarel.happyfish.ICNMMManager;
import com.misarel.happyfish.IPayManagerProxy;
import com.misarel.happyfish.lua.MMUIListener;
import com.misarel.happyfish.utils.InvokeCallback;
import com.misarel.happyfish.utils.JniUtils;
import com.secneo.mmb.Helper;

import mm.purchasesdk.Purchase;

public class MobileBillingController implements ICNMMManager {

	private static final String TAG = "MobileBillingController";
	private static Activity mActivity = null;
	private static final String APPID = "YOUR_MM_APP_ID";
	private static final String APPKEY = "YOUR_MM_APP_KEY";
	private static final boolean isTest = false;	//是否为测试点
	private MMBillingListener listener;
	private Purchase purchase = null;
	/**
	 * Read by startPayment to choose between ordering at once and first asking CNMMManagerProxy
	 * for the slow init; initSlow also skips its work while it is true.
	 */
	public static boolean mInitSlowed = false;
	
	/**
	 * Numeric pay code passed to order; it stays empty when setProductId rejects its input, and
	 * startPayment then logs and places no order.
	 */
	private static String mProductId = "";
	/**
	 * Full id as given to setProductId, kept so onSuccess reports the id the caller staged rather
	 * than the numeric pay code.
	 */
	private static String mFullProductId = "";
	private static float mPayMoney = 0.0f;
	private static int mPay = 0;
	private static String mPayCurrency = "";
	private static String mProductName = "";
	private static long mUserId = 0;
	
	private static MobileBillingController instance = null;
	
	@Override
	public void attachBaseContext(Application base) {
		Log.d(TAG, TAG + " attachBaseContext");
		try {
			Helper.install(base);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void init(Activity activity) {
		try {
			Log.d(TAG, TAG + " init");
			mActivity = activity;
			listener = new MMBillingListener(mActivity);
			purchase = Purchase.getInstance();
			purchase.setAppInfo(APPID, APPKEY);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initSlow(final Activity activity) {
		if (!mInitSlowed) {
			// The passed activity only supplies the UI thread, while purchase.init uses mActivity
			// and listener from init; if init was skipped, the resulting NullPointerException is
			// caught and printed.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						Log.d(TAG, TAG + " initSlow");
						purchase.init(mActivity, listener);
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public void startPayment() 
	{
		if (!mInitSlowed) {
			// This path sets payAfterInit on the listener and requests the slow init, but places
			// no order itself.
			listener.payAfterInit = true;
			CNMMManagerProxy.tryInitSlow();
		}
		else
		{
			final String userId = "" + mUserId;
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						Log.d(TAG, TAG + " startPayment = " + userId + " isTest:" + isTest);
						if (mProductId.equals(""))
							Log.d(TAG, TAG + " invalid productId startPayMent");
						else
						{
							// extData joins the user id, the letter z and the string JniUtils
							// returns for 0, so for user id 42 it starts with "42z".
							String platform = "z" + JniUtils.getString(0);
							Log.d(TAG, TAG + " platform:" + platform);
							String extData = userId + platform;
							Log.d(TAG, TAG + " extData = " + extData +" productId:" + mProductId);
							purchase.order(mActivity, 
									mProductId, 
									1,
									extData, 
									true, 
									listener);
						}
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	private void testPayment(String userId) 
	{
		String productId = "YOUR_MM_TEST_PAYCODE";
		String extData = userId;
		Log.d(TAG, TAG + " extData = " + extData +" productId:" + productId);
		try {
			purchase.order(mActivity, 
				productId, 
				1,
				extData, 
				true, 
				listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void openPayment()
	{
		getInstance().startPayment();
	}
	public static void setProductId(String value)
	{
		mProductId = "";
		mFullProductId = value;
		Log.d(TAG, TAG + " productId:" + value);
		// Splits on literal dots and keeps the last segment: "shop.gold.123" gives "123", while
		// "shop.gold.big" fails Long.valueOf and leaves mProductId empty.
		String[] tmpStr = value.split("\\.");
		// split drops trailing empty strings, so only an input made of dots alone, such as "...",
		// gives zero parts; an empty string gives one empty part, which then fails the numeric
		// check.
		if (0 < tmpStr.length)
		{
			String id = tmpStr[tmpStr.length - 1];
			try  
			{  
				// only accept a numeric pay code
				Long.valueOf(id);
				mProductId = id;
				Log.d(TAG, TAG + " mProductId = " + mProductId);
			}  
			catch (Exception e)
			{  
				e.printStackTrace();
				Log.d(TAG, TAG + " invalid productId Long");
			}  
		}
		else {
			Log.d(TAG, TAG + " invalid productId params.length = 0");
		}
	}
	
	public static void setMoney(float value)
	{
		mPayMoney = value;
	}
	
	public static void setCurrency(String value)
	{
		mPayCurrency = value;
	}
	
	public static void setPay(int value)
	{
		mPay = value;
	}
	
	public static void setProductName(String value)
	{
		mProductName = value;
	}
	
	public static void setUserId(long value)
	{
		mUserId = value;
	}

	native public static void callbackSuccess(boolean isSuccess);
	
	/**
	 * Maps the result onto IPayManagerProxy codes: 0 with "success" or 1 with "failed".
	 */
	public void onSuccess(boolean isSuccess)
	{
		if (isSuccess)
			IPayManagerProxy.getInstance().onPay(mFullProductId, 0, "success");
		else
			IPayManagerProxy.getInstance().onPay(mFullProductId, 1, "failed");
	}
	
	public static MobileBillingController getInstance()
	{
		if(instance == null)
		{
			instance = new MobileBillingController() ;
		}
		return instance;
	}
	
	/**
	 * Orders the given pay code on the calling thread, with cpparam as extra data, and reports
	 * through an MMUIListener wrapping the caller's callback. An empty pay code gets error -1 and
	 * no order.
	 */
	public void payForLua(String payCode, String cpparam, final InvokeCallback callback)
	{
		if("".equals(payCode))
		{
			callback.onError(-1, "param error") ;
			Log.d(TAG, TAG + " paymentForLua " + " payCode: " + payCode + " error!");
		}
		else
		{
			try {
				Log.d(TAG, TAG + " paymentForLua " + " payCode: " + payCode);
				purchase.order(mActivity,
						payCode,
						1,
						cpparam,
						true,
						new MMUIListener(callback){
				});
				
			} catch (Exception e) {
			}
		}
	}
}
