/*
 * Base for a view object bound to an Activity, which passes its lifecycle, input and permission
 * callbacks on. Each hook here does nothing by default, so a subclass overrides only what it
 * needs, and onCreate is the one it must implement. The GL-thread methods throw unless a subclass
 * overrides them.
 */
package com.misarel.happyfish;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

public abstract class ActivityViewBase {
    protected Activity mContextBase; 
    public ActivityViewBase(Activity context)
    {
    	mContextBase = context;
    }
    
    /**
     * Calling this, or either queueEventOnGLThread overload, on a subclass that does not override
     * it throws a RuntimeException.
     */
    public void runOnGLThread(Runnable runnable)
    {
    	throw new RuntimeException("not implement");
    }
    
    public void queueEventOnGLThread(Runnable runnable)
    {
    	throw new RuntimeException("not implement");
    }
    
    public void queueEventOnGLThread(Runnable runnable, int delay)
    {
    	throw new RuntimeException("not implement");
    }
    
    public abstract void onCreate();
    
    
    public Activity getActivity()
    {
    	return mContextBase;
    }
    
    public void onNewIntent(Intent intent)
    {
    	
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	
    }
    
    public void onStart() {
    	
    }
    
    public void onResume() {
    	
    }

    public void onPause() {
    	
    }
    
    public void onStop() {
    	
    }
    
    public void onDestroy() {

    }
    
    public void onWindowFocusChanged(boolean hasFocus) {
    	
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
    	
    }
    
    /**
     * Returning false reports the key or back press as not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return false;
    }
    
    public boolean onBackPressed() {
    	return false;
    }
    
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
