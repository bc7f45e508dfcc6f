/*
 * Application entry point. It installs MultiDex first, then creates a MainApplicationWrapper and
 * passes every lifecycle callback to it. onCreate, onLowMemory and onTerminate need the wrapper
 * that attachBaseContext creates.
 */
package com.misarel.happyfish.jira;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

public class MainApplication extends Application {

    private MainApplicationWrapper wrapper;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d("MainApplication", ">>>>>MainApplication MultiDex.install start");
        // Installed before the wrapper is built, so classes held in secondary dex files can load.
        MultiDex.install(this);
        Log.d("MainApplication", ">>>>>MainApplication MultiDex.install end");

        wrapper = new MainApplicationWrapper(this);
        wrapper.attachBaseContext(base);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        wrapper.onCreate();
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        wrapper.onLowMemory();
    }
    
    @Override
    public void onTerminate() {
        super.onTerminate();
        wrapper.onTerminate();
    }
}
