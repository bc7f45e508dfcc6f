/*
 * Acts as the single host activity that swaps between ActivityViewBase views, splash first and the
 * application view later. It forwards lifecycle, input, window and result callbacks to the current
 * view. A static instance field makes any later onCreate report the duplicate and finish, leaving
 * the first instance running. The isStarted and isInPause flags let a view switched in mid-life
 * catch up on onStart and onResume. The activity also keeps the screen on, hides the system bars,
 * reports notch data and keeps a restart PendingIntent.
 */
package com.misarel.happyfish;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.Debug.AppLifeTimeMgr;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.jira.MainApplicationWrapper;
import com.misarel.poseidon.DCProcessor;
import com.misarel.poseidon.NotchInfo;
import com.misarel.poseidon.ResourceLocator;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import notchtools.geek.com.notchtools.NotchTools;
import notchtools.geek.com.notchtools.core.NotchProperty;
import notchtools.geek.com.notchtools.core.OnNotchCallBack;

public class MainActivity extends Activity implements OnNotchCallBack {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Set by SwitchToView in onCreate. The forwarding methods below dereference it without a null
     * check, except onDestroy.
     */
    private ActivityViewBase curView;

    /**
     * Built once, on the first normal onCreate, and shared statically through getRestartIntent.
     */
    private static PendingIntent restartIntent = null;

    private static MainActivity mActivity = null;

    /**
     * The pid and tid of the first instance, recorded so a later duplicate onCreate can report
     * them next to its own.
     */
    private static int mProcessId=0;
    private static int mThreadId=0;


    /**
     * Mirrors the activity's pause and start state so SwitchToView can bring a new view to the
     * same stage.
     */
    private boolean isInPause = false;
    private boolean isStarted = false;
    public static PendingIntent getRestartIntent(){
        return restartIntent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.d(TAG, "onCreate");
        Log.d(TAG, "SDK_INT: " + Build.VERSION.SDK_INT + " targetSdkVersion: " + getApplicationInfo().targetSdkVersion);

        // A second onCreate while a static instance exists reports the old and new pid and tid,
        // then finishes and returns. super.onCreate is still called, because Android requires it.
        if (mActivity!=null){
            int newPid= android.os.Process.myPid();
            int newTid=android.os.Process.myTid();
            Map<String,String> params = new HashMap<>();
            params.put("t0", "mActivity_"+mActivity);
            params.put("t1", "cur_"+this);
            params.put("t2", mProcessId+"");
            params.put("t3", mThreadId+"");

            params.put("t4", newPid+"");
            params.put("t5", newTid+"");
            DCProcessor.sendDCForJava("Update", "AppActError", params);

            Log.w(TAG,"onCreate twice ,return, pid:"+mProcessId+",tid:"+mThreadId+",newPid:"+newPid+",newTid:"+newTid);
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        mActivity = this;
        mProcessId=  android.os.Process.myPid();
        mThreadId= android.os.Process.myTid();
        // Keeps the first launch intent only, so later instances do not overwrite it.
        if(MainApplicationWrapper.getStartIntent() == null) {
            MainApplicationWrapper.setStartIntent(this.getIntent());
        }

    	MainActivityHolder.setActivity(this);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because it needs the window's decor view.
        setNotchListener();

        keepScreenOn();

        if(restartIntent == null) {
            restartIntent = PendingIntent.getActivity(
                    getBaseContext(), 0, new Intent(getIntent()), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        }

        // Reports load step 15 before the splash view. toApplicationActivity later reports 80 and
        // 85.
        DCProcessor.postAppLoadStepToDC(15);
        SwitchToView(SplashingActivity.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
        curView.onStart();
    }

    @Override
    protected void onResume() {
    	Log.d(TAG, "onResume");
        // The immersive-sticky flag exists from API 19 (KitKat) on, so older devices skip hiding
        // the bars.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hideBottonUIMenu();
        }
        super.onResume();
        isInPause = false;
        curView.onResume();
    }

    protected void hideBottonUIMenu() {
        //隐藏虚拟按键
        View decorView = getWindow().getDecorView();
        int newUiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(newUiOptions);
    }

    @Override
    protected void onPause() {
    	Log.d(TAG, "onPause");
        super.onPause();
        isInPause = true;
        curView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
        curView.onStop();
    }

    @Override
    protected void onDestroy() {
    	Log.d(TAG, "onDestroy");
        super.onDestroy();
        // A second instance finished in onCreate has no view, and the game goes on.
        if (curView == null) return;
        curView.onDestroy();
        // Quits the app only when this instance owned a view, which means it was the first
        // instance.
        MainApplicationWrapper.quit();
    }

    public void runOnGLThread(Runnable runnable){
        curView.runOnGLThread(runnable);
    }

    public void queueEventOnGLThread(Runnable runnable){
        curView.queueEventOnGLThread(runnable);
    }

    public void queueEventOnGLThread(Runnable runnable, int delay){
        curView.queueEventOnGLThread(runnable, delay);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return this new one.
        setIntent(intent);
        curView.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.d(TAG, "onActivityResult " + requestCode + "," + resultCode + "," + data);
        super.onActivityResult(requestCode, resultCode, data);
    	curView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.d(TAG, "onRequestPermissionsResult");
        curView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            //获取全面屏使用状态和页面view
            NotchTools.getFullScreenTools().fullScreenUseStatus(this);
        }
        super.onWindowFocusChanged(hasFocus);
        curView.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        curView.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The view gets the key first. If it returns true, the default handling is skipped.
        if (curView.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (curView.onBackPressed()) return;
        super.onBackPressed();
    }

    public static Activity getCurActivity(){
        return mActivity;
    }

    @Override
    public void onNotchPropertyCallback(NotchProperty notchProperty) {

        NotchInfo.setNotchProperty(notchProperty);

    }

    public void setNotchListener() {

        // On API 28 and later, cutout data comes with the window insets, so the check waits for
        // the first insets. The listener then removes itself, so it runs once. Older versions
        // query straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
                    NotchTools.getFullScreenTools().fullScreenUseStatus(MainActivity.this, MainActivity.this);
                    return insets;
                }
            });
        } else {
            NotchTools.getFullScreenTools().fullScreenUseStatus(MainActivity.this, this);
        }
    }


    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Returns the decor view's first child, or null if it has no children.
     */
    public View getView() {
        ViewGroup contentParent = (ViewGroup) getWindow().getDecorView();
        return contentParent.getChildAt(0);
    }

    /**
     * Switches from splash to the application view, but returns without switching if the base
     * resources are incomplete. Otherwise it loads the native libraries and notifies native
     * config. If the last session had a simulated account and reserve1 is off, it shows a blocking
     * dialog instead of switching.
     */
    void toApplicationActivity() {

        Log.d(TAG, "toApplicationActivity");
        if (!ResourceLocator.getInstance().checkBaseResFull()) return;
        DCProcessor.postAppLoadStepToDC(80);
        Log.d(TAG, "loadNativeLibraries");
        ResourceLocator.getInstance().loadNativeLibraries();
        DCProcessor.postAppLoadStepToDC(85);
        Log.d(TAG, "loadNativeLibraries finished");

        // Runs only after the native libraries have loaded.
        ResourceLocator.getInstance().notifyNativeConfigChanged();

        Log.d(TAG, "loadNativeLibraries notifyNativeConfigChanged");

        if (AppLifeTimeMgr.getInstance().isLastSimAccount() && !StartupConfig.isReserve1()) {

            Log.d(TAG,"上一次有模拟数据，请先清除数据");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("上一次有模拟数据，请先清除数据");
            builder.setPositiveButton("清除数据并退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainApplicationWrapper.clearUserData();
                    MainApplicationWrapper.quit();
                }});
            builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainApplicationWrapper.quit();
                }
            });
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            // Neither back nor an outside touch closes the dialog, so the user must pick one of
            // the two quit buttons.
            alert.setCancelable(false);
            alert.show();

            return;
        }

        SwitchToView(ApplicationActivity.class);
    }

    /**
     * The view class needs a constructor that takes a MainActivity, and any reflection failure is
     * rethrown as a RuntimeException. The old view is stopped and destroyed before the new one is
     * created. During onCreate isStarted is false, so the splash view gets only onCreate here. In
     * a running, unpaused activity, a new view gets onCreate, onStart and onResume in that order.
     */
    public void SwitchToView(Class viewClass) {
        Log.d(TAG, "SwitchToView:" + viewClass);
        ActivityViewBase newView = null;
        try {
            Constructor constructor = viewClass.getDeclaredConstructor(MainActivity.class);
            newView = (ActivityViewBase) constructor.newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        if (curView != null) {
            curView.onStop();
            curView.onDestroy();
        }

        curView = newView;
        curView.onCreate();

        // The new view is started only while the activity is started, and resumed only while it
        // is also not paused; otherwise onStart and onResume do it later.
        if (isStarted) curView.onStart();
        if (isStarted && !isInPause) {
            curView.onResume();
        }
    }

}
