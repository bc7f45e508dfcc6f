/*
 * Picks a billing backend once per process and forwards lifecycle calls to it. The pay type comes
 * from a boolean resource or, failing that, from an integer in MMPayType.dat under the app files
 * directory. Only type 0 makes the constructor load the payment controller by reflection and keep
 * it as inner. Each forwarding method does nothing while inner is null.
 */
package com.misarel.happyfish;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.misarel.poseidon.FileUtils;

public class CNMMManagerProxy implements ICNMMManager {
	static private CNMMManagerProxy instance = null;
	private ICNMMManager inner = null;
	private Activity mActivity = null;
	private boolean attachBaseContextCalled=false;
	/**0: CMMM, 1: CMGame*/
	private int MMPayType = 1;
	/**
	 * If the class lookup, the getInstance call or the cast fails, the exception is printed and
	 * inner stays null, so the proxy forwards nothing.
	 */
	private CNMMManagerProxy(Context ctx) {
		initMMPayType(ctx);
		if(isCMMMOpen()){
			try {
				Class<?> controllerClass=Class.forName("com.misarel.happyfish.payment.MobileBillingController");
				inner = (ICNMMManager)controllerClass.getMethod("getInstance").invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The context only matters on the first call; later calls return the existing instance
	 * whatever they pass.
	 */
	static public CNMMManagerProxy getInstance(Context ctx) {
		if (instance == null) {
			instance = new CNMMManagerProxy(ctx);
		}
		return instance;
	}

	public void clean() {
		inner = null;
	}

	@Override
	public void init(Activity activity) {
		if (inner != null) {
			mActivity = activity;
			inner.init(activity);
		}
	}

	@Override
	public void initSlow(Activity activity) {
		// This hands over the activity saved by init, not its own argument, so init must run first
		// or null is passed.
		if (inner != null) {
			inner.initSlow(mActivity);
		}
	}

	@Override
	public void attachBaseContext(Application app) {
		if(!attachBaseContextCalled){
			attachBaseContextCalled=true;
			Log.d("CNMMManagerProxy", "CNMMManagerProxy attachBaseContext() 123 "+app.toString()+","+(inner==null?"null":inner.toString()));
			if (inner != null) {
				inner.attachBaseContext(app);
			}
		}
	}
	
	public  void initMMPayType(Context ctx){
		final String TAG="CNMMManagerProxy";
		if(ctx==null){
			Log.e(TAG,"initMMPayType(),Context is null!");
			return ;
		}
		Resources resoucre=ctx.getResources();
		boolean SDKCMMMEnabled=resoucre.getBoolean(R.bool.SDKCMMMEnabled);
		if(SDKCMMMEnabled){
			MMPayType=0;
		}else{
		    String filePath = ctx.getFilesDir().getAbsolutePath();
		    filePath += "/MMPayType.dat";
		    Log.d(TAG,"initMMPayType(),path="+filePath);
		    int value=-1;
	    	// A missing file, a null read or non-numeric text such as "abc" leaves value at -1, so
	    	// the default type 1 stays; a file holding "0" switches to CMMM.
	    	if( FileUtils.fileExists(filePath))
	    	{
				try {
					String content=FileUtils.readFileToString(filePath);
					Log.d(TAG,"initMMPayType(),read:"+(content==null?"null":content));
					if(content!=null){
						value=Integer.valueOf(content);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
	    	if(value!=-1){
	    		MMPayType=value;
	    		Log.d(TAG,"initMMPayType(),MMPayType change to "+MMPayType);
	    	}
		}
	}
	
	public boolean isCMMMOpen(){
		return MMPayType==0;
	}
	public boolean isCMGameOpen(){
		return MMPayType==1;
	}
	
	/**
	 * If no instance exists yet, the null context makes initMMPayType return early, leaving type
	 * 1, so inner is null and nothing runs.
	 */
	static public void tryInitSlow(){
		//lazy init
		CNMMManagerProxy inst=CNMMManagerProxy.getInstance(null);
		inst.initSlow(null);
	}

}
