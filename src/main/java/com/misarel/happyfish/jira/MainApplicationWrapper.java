/*
 * Startup and process helpers for the application, kept in static fields so other code can use
 * them without an instance. attachBaseContext initialises StartupConfig early. onCreate then runs
 * setup only in the main process, in this order: MetaInfo, Bugly, install and load-step analytics,
 * launch tracking, then optional SDK controllers found by reflection, so a build without those
 * classes still starts. initAfterAgreePolicy holds the setup that waits for policy consent. The
 * rest stores the referrer and start intent, clears user data, and exits or restarts the process.
 */
package com.misarel.happyfish.jira;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.misarel.happyfish.Debug.AppLifeTimeMgr;
import com.misarel.happyfish.IPayManagerProxy;
import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.poseidon.DCProcessor;
import com.misarel.poseidon.FileUtils;
import com.misarel.poseidon.MetaInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

public class MainApplicationWrapper {
    /**
     * Set in attachBaseContext and again in onCreate. saveReferrerValue and getReferrerValue skip
     * their work while it is null, and rebootApp needs it.
     */
    public static Context context = null;
    /**
     * Set by the constructor. initAfterAgreePolicy and clearUserData read it statically, so a
     * wrapper must have been built first.
     */
    public static Application application = null;
    private static final String TAG = MainApplicationWrapper.class.getSimpleName();
    private static final String PREF_KEY = "com.misarel.happyfish.ReferrerReciever";
    private static final String REFERRER_KEY = "refferrer";

    /**
     * Null until setStartIntent is called.
     */
    private static Intent startIntent = null;

    public static Intent getStartIntent() {
        Log.d(TAG, TAG + " getStartIntent:" + (startIntent == null ? "null" : startIntent.toString()));
        return startIntent;
    }

    public static void setStartIntent(Intent intent) {
        startIntent = intent;
        Log.d(TAG, TAG + " setStartIntent:" + (startIntent == null ? "null" : startIntent.toString()));
    }

    public MainApplicationWrapper(Application app) {
        application = app;
    }

    public void attachBaseContext(Context base) {
        Log.d(TAG, ">>>>>MainApplicationWrapper attachBaseContext() start");
        // Runs in attachBaseContext, which comes before onCreate, so the config flags are ready
        // when onCreate reads them.
        StartupConfig.init(base);
        Log.d(TAG, TAG + " StartupConfig init 1...");
        context = application.getApplicationContext();
        Log.d(TAG, ">>>>>MainApplicationWrapper attachBaseContext() context:" + (context == null ? "null" : context.toString()));
        Log.d(TAG, String.format("cpu:%s ,SDK_INT:%d",Build.CPU_ABI,Build.VERSION.SDK_INT));
        Log.d(TAG, ">>>>>MainApplicationWrapper attachBaseContext() end");

    }

    public void onCreate() {
        String currentProcessName =  getCurrentProcessNameByFile(application);
        String packageName = application.getPackageName();
        // Other processes of the app also create the Application. A process named
        // "com.misarel.happyfish:remote" does not equal the package name, so it skips all setup.
        if(currentProcessName != null && currentProcessName.equals(packageName)){
            Log.d(TAG, "package process create");
            Log.d(TAG, ">>>>>MainApplicationWrapper onCreate() ");
            context = application.getApplicationContext();
            Log.d(TAG, ">>>>>MainApplicationWrapper onCreate() context:" + (context == null ? "null" : context.toString()));

            Log.d(TAG, TAG + " MetaInfo init...1");
            // Must come before initBugly, which reads MetaInfo.getAndroidId.
            MetaInfo.init(context);
            Log.d(TAG,TAG + " MetaInfo init...2");
            // startup
            BuglyManager.initBugly(context);
            // report first open
            if (MetaInfo.isNewInstalled()) {
                DCProcessor.postInstallToDC("first_open", "");
            }

            // Step 1 is posted before the SDK setup, and step 10 after it.
            DCProcessor.postAppLoadStepToDC(1);

            AppLifeTimeMgr.getInstance().onAppLaunch();

            if(StartupConfig.isMLHuaweiPayEnabled()||StartupConfig.isSDKHuaweiEnabled()){
                try{
                    // Either flag starts the controller. sdkMode is true only when the SDK flag is
                    // set, so the payment flag alone passes false.
                    boolean sdkMode = StartupConfig.isSDKHuaweiEnabled();
                    Class<?> hwClass = Class.forName("com.misarel.happyfish.payment.HuaWeiController");
                    Method method = hwClass.getMethod("getInstance");
                    // static method, so the receiver can be null
                    Object hApi = method.invoke(null);
                    Method pMethod = hwClass.getMethod("init", Application.class,boolean.class);
                    pMethod.invoke(hApi, application,sdkMode);

                }catch(Exception e){
                       e.printStackTrace();
                }
             }
            // Tried on every main-process start with no config flag. A missing class is ignored
            // silently, and other failures are printed.
            try{
                Class<?> afClass = Class.forName("com.misarel.happyfish.offerwall.AppsflyerCtl");
                Method afMethod = afClass.getMethod("getInstance");
                Object afApi = afMethod.invoke(null);
                Method pMethod = afClass.getMethod("init", Application.class);
                pMethod.invoke(afApi, application);

            }catch (ClassNotFoundException e){
                // optional module not present
            }catch(Exception e){
                e.printStackTrace();
            }
            if(StartupConfig.isSDKxiaomiEnabled()){
                try{
                    Class<?> miClass = Class.forName("com.misarel.happyfish.sdk.Mi.SDKMiController");
                    Method miMethod = miClass.getMethod("getInstance");
                    Object miApi = miMethod.invoke(null);
                    Method pMethod = miClass.getMethod("initMiSdk", Application.class);
                    pMethod.invoke(miApi, application);

                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            if(StartupConfig.isSDKTikTokEnabled()){
                try{
                    Class<?> tiktokClass = Class.forName("com.misarel.happyfish.sdktiktok.SDKTikTokController");
                    Method tiktokMethod = tiktokClass.getMethod("getInstance");
                    Object tiktokApi = tiktokMethod.invoke(null);
                    Method pMethod = tiktokClass.getMethod("initSdk", Application.class);
                    pMethod.invoke(tiktokApi, application);

                }catch(Exception e){
                    e.printStackTrace();
                }
            }



            DCProcessor.postAppLoadStepToDC(10);
        } else {
            Log.d(TAG,"new process create ,processName="+(currentProcessName== null?null:currentProcessName));
        }

    }

    /**
     * Every SDK here is set up through static methods found by reflection, each behind its own
     * config flag. The payment proxy is set up every time.
     */
    public static void initAfterAgreePolicy(){
        if (StartupConfig.isSDK360Enabled()) {
            try{
                Class<?> matrixAppClass = Class.forName("com.qihoo.gamecenter.sdk.matrix.Matrix");
                Method initInApplication = matrixAppClass.getMethod("initInApplication", Application.class);
                initInApplication.invoke(null, application);     // 360 Init
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (StartupConfig.isSDKTencentEnabled()) {
            try {
                Class<?> apiClass = Class.forName("com.tencent.ysdk.api.YSDKApi");
                // The parameter type is the boxed Boolean.class, so getMethod matches it, and the
                // true passed to invoke is autoboxed.
                Method setSensitivePermissionSwitchStatus = apiClass.getMethod("setSensitivePermissionSwitchStatus", Boolean.class);
                setSensitivePermissionSwitchStatus.invoke(null, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        IPayManagerProxy.getInstance().initWhenApp(application);
    }

    /**
     * commit writes synchronously. Nothing is saved while context is null.
     */
    public static void saveReferrerValue(String referrer){
        if(null != context) {
            context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE).edit().putString(REFERRER_KEY, referrer).commit();
        }
    }

    /**
     * Returns "" while context is null, and "googleplay" when nothing has been saved.
     */
    public static String getReferrerValue(){
        String refValue = "";
        if(null != context) {
            refValue = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE).getString(REFERRER_KEY, "googleplay");
        }
        return refValue;
    }


    /**
     * Reads /proc/<pid>/cmdline, whose first line is the process name. trim removes the trailing
     * NUL characters, since it strips every char at or below a space. On any failure, including an
     * empty file, it returns the package name, so onCreate treats the process as the main one.
     */
    private static String getCurrentProcessNameByFile(Context context) {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return context.getApplicationContext().getPackageName();
        }

    }


    public void onTerminate() {
    }
    
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
    }

    public static void clearUserData(){
        // Deletes the "data" folder next to the files directory. For example,
        // /data/user/0/pkg/files gives /data/user/0/pkg/files/../data. The sim-account flag is
        // then reset.
        String filesDir = application.getFilesDir().toString();
        String path = filesDir + "/../data";
        File file = new File(path);
        FileUtils.deleteFile(file);
        AppLifeTimeMgr.getInstance().setIsLastSimAccount(false);
    }

    public static void quit(){
        // Prints the current call stack to stdout as class, file, line and method, separated by
        // tabs, then ends the process with exit code 0.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        if (stackTrace == null) { } else{
            for (int i = 0; i < stackTrace.length; i++){
                System.out.print(stackTrace[i].getClassName() + "\t");
                System.out.print(stackTrace[i].getFileName() + "\t");
                System.out.print(stackTrace[i].getLineNumber() + "\t");
                System.out.println(stackTrace[i].getMethodName());
                System.out.println("-----------------------------------");
            }
        }

        int myPid = android.os.Process.myPid();
        Log.i(TAG, "exit ..., pid: " + myPid);
        System.exit(0);
    }

    public static void rebootApp(){
        // The alarm is set before quit, because the process ends inside quit. The restart intent
        // fires about 1000 ms later by wall-clock time. An RTC alarm does not wake a sleeping
        // device.
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, MainActivity.getRestartIntent());
        MainApplicationWrapper.quit();
    }
}
