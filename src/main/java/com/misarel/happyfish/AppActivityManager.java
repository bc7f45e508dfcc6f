/*
 * Forwards Android activity lifecycle events, key and back presses, update ticks and quit notices
 * to an IAppActivityManager implementation that the private constructor loads by reflection, and
 * exposes this through a lazily created singleton. When that class cannot be instantiated, the
 * delegate stays null and every method becomes a no-op that returns null or false, so callers need
 * no existence check. New intents also go to SchemeMgr whether or not a delegate exists.
 */
package com.misarel.happyfish;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.misarel.happyfish.scheme.SchemeMgr;
import com.misarel.happyfish.sdk.ISDKMethod;

public class AppActivityManager implements IAppActivityManager
{
    private static final String TAG = "AppActivityManager";
    private static AppActivityManager instance = null;
    /**
     * Delegate for every forwarded call; null when the reflective load in the constructor failed.
     */
    private IAppActivityManager inner = null;
    
    private AppActivityManager()
    {
        try
        {
            // Any failure here, such as the class being absent or lacking an accessible
            // no-argument constructor, is caught and only logged, leaving inner null.
            inner = (IAppActivityManager)Class.forName("com.misarel.happyfish.AppActivity").newInstance();
        }
        catch(Exception e)
        {
            Log.d(TAG, "AppActivityManager no have AppActivity");
        } 
    }
    
    /**
     * Creates the instance on the first call and returns that same object on later calls, so the
     * reflective load is not repeated.
     */
    public static AppActivityManager getInstance()
    {
        if (instance == null)
        {   
            instance = new AppActivityManager();
        }
        return instance;
    }
    
    @Override
    public void onCreate(Activity activity)
    {
        if (inner != null)
        {
            inner.onCreate(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (inner != null)
        {
            inner.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart(Activity activity)
    {
        if (inner != null)
        {
            inner.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity)
    {
        if (inner != null)
        {
            inner.onStop(activity);
        }
    }

    @Override
    public void onPause(Activity activity)
    {
        if (inner != null)
        {
            inner.onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity)
    {
        if (inner != null)
        { 
            inner.onResume(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity)
    {
        if (inner != null)
        {
            inner.onDestroy(activity);
        }
    }

    @Override
    public void onCreateWhenSplashing(Activity activity)
    {
        if (inner != null)
        {
            inner.onCreateWhenSplashing(activity);
        }
    }
    
    /**
     * Returns null without a delegate, so callers must check the result before using the SDK
     * controller.
     */
    @Override
    public ISDKMethod getSDKControllerInstance()
    {
        if (inner != null)
        {
            return inner.getSDKControllerInstance();
        }
        return null;
    }
    
    /**
     * Returns false without a delegate, reporting the key as not handled so normal key processing
     * continues.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (inner != null)
        {   
            return inner.onKeyDown(keyCode, event);
        }
        return false;
    }
    
    @Override
    public void onUpdate()
    {
        if (inner != null)
        {
            inner.onUpdate();
        }
    }
    
    @Override
    public void willQuitGame(int quitType)
    {
        if (inner != null)
        {   
            inner.willQuitGame(quitType);
        }
    }
    
    /**
     * Returns false without a delegate, meaning the back press was not consumed here.
     */
    @Override
    public boolean onBackPressed()
    {
        if (inner != null)
        {   
            return inner.onBackPressed();
        }
        
        return false;
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        if (inner != null)
        {
            inner.onNewIntent(intent);
        }
        // Runs after the delegate and also when there is none, so scheme handling sees every new
        // intent.
        SchemeMgr.getInstance().onNewIntent(intent);
    }
}
