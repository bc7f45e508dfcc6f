/*
 * AppActivity forwards the host activity's lifecycle events to the optional channel, payment and
 * ad controllers that the StartupConfig flags switch on. Nearly every call uses one reflection
 * pattern: Class.forName on a fixed class name, a static getInstance, then a named method invoked
 * with the activity or event data. Any exception from that pattern is printed and swallowed, so a
 * class missing from the build only skips that one step. onCreate stores the activity in a static
 * field that willQuitGame later hands to some controllers, and getSDKControllerInstance picks one
 * ISDKMethod implementation by checking the flags in a fixed priority order.
 */
package com.misarel.happyfish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.misarel.happyfish.OAID.helpers.DevicesIDsHelper;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.offerwall.ADRewardADController;
import com.misarel.happyfish.push.PushCtl;
import com.misarel.happyfish.sdk.ISDKMethod;
import com.misarel.poseidon.MetaInfo;

/**
 * Most hooks test StartupConfig flags in if/else-if chains, so within one chain only the first
 * enabled flag's controller is reached, even when several flags are on at once.
 */
public class AppActivity implements IAppActivityManager{
    private static final String TAG = "AppActivity";
    /**
     * Set by onCreate and read by willQuitGame in the SDKOPPOController, SDKVivoController and
     * SDKTikTokController branches; it stays null until onCreate runs, and because it is static,
     * the most recent onCreate's activity is the one every instance sees.
     */
    private static Activity mActivity = null;

    /**
     * Built in onCreate with the no-argument constructor, which binds it to the calling thread's
     * Looper; onCreate must therefore run on a thread that has one.
     */
    private Handler handler = null;

    public  static void openBaiduTieba(){}

    private DevicesIDsHelper mDevicesIDsHelper;

    @Override
    public void onUpdate(){ }

    /**
     * Startup order: a posted task for the GspPaymentController and SDKWeiXinController set-up,
     * then synchronously PushCtl, at most one channel branch, ADRewardADController, the certify
     * proxy and finally OAIDController.
     */
    @Override
    public void onCreate(final Activity activity){
        mActivity = activity;
        handler = new Handler();
        // post queues the task behind the current message, so the two reflective inits inside it
        // run only after onCreate has returned and every synchronous init below has finished.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Log.d(TAG, "AppActivity init");

                // GspPaymentController.initGSP is only reached when isSDKAlipayPayEnabled is true;
                // otherwise nothing about that class is touched.
                if (StartupConfig.isSDKAlipayPayEnabled())
                {
                    try {
                        // Reflection pattern used throughout: getMethod finds public methods only,
                        // invoke with a null receiver calls the static getInstance, and
                        // ClassNotFoundException, NoSuchMethodException or an exception thrown
                        // inside the target all land in the catch below.
                        Class<?> clazz = Class.forName("com.misarel.happyfish.payment.GspPaymentController");
                        java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                        java.lang.Object instance = getInstanceMethod.invoke(null);

                        java.lang.reflect.Method m = clazz.getMethod("initGSP", Activity.class);
                        m.invoke(instance, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Unlike the payment step above, SDKWeiXinController.onCreate is attempted on
                // every startup with no flag check; a build without the class just prints a stack
                // trace here.
                try {
                    Class<?> clazz = Class.forName("com.misarel.happyfish.sdkweixin.SDKWeiXinController");
                    java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                    java.lang.Object instance = getInstanceMethod.invoke(null);

                    java.lang.reflect.Method m = clazz.getMethod("onCreate", Activity.class);
                    m.invoke(instance, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Called directly rather than through reflection and outside any try, so an exception from
        // PushCtl leaves onCreate and the channel, ad, certify and OAID steps below do not run.
        PushCtl.getInstance().init(activity);


        // Only the first enabled flag in this chain gets its controllers set up; for example, with
        // both isSDKOppoEnabled and isSDKTikTokEnabled true, only the OPPO pair runs.
        if (StartupConfig.isSDKOppoEnabled())
        {
            // The pay controller and the SDK controller sit in separate try blocks so a failure of
            // one does not stop the other; here the pay controller's init runs before the SDK
            // controller's onCreate.
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.payment.OppoPayController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("init", Activity.class);
                m.invoke(instance, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkoppo.SDKOPPOController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("onCreate", Activity.class);
                m.invoke(instance, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (StartupConfig.isSDKBBKEnabled()) {
            // The order here is the reverse of the OPPO branch: SDKVivoController.onCreate runs
            // before VivoPayController.init.
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkvivo.SDKVivoController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("onCreate", Activity.class);
                m.invoke(instance, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.payment.VivoPayController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("init", Activity.class);
                m.invoke(instance, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (StartupConfig.isSDKSamsungEnabled()) {
            // SamsungPayController is the only controller this branch sets up.
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.payment.SamsungPayController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("init", Activity.class);
                m.invoke(instance, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (StartupConfig.isSDKHuaweiEnabled()) {
            try {
                // HuaWeiController is reached through a method named connect, not init or
                // onCreate, so the lookup must use that exact name and the Activity parameter.
                Class<?> clazz = Class.forName("com.misarel.happyfish.payment.HuaWeiController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("connect", Activity.class);
                m.invoke(instance, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(StartupConfig.isSDKYYEnabled()) {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkaoe.SDKAoeController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("onCreate", Activity.class);
                m.invoke(instance, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (StartupConfig.isSDKBaiDuEnabled()) {
            try {
                // Only onCreate is called here; SDKBaiDuController.initSDK is called separately
                // from onCreateWhenSplashing.
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkduoku.SDKBaiDuController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("onCreate", Activity.class);
                m.invoke(instance, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (StartupConfig.isSDKTikTokEnabled()) {
            try {
                // Same order as the OPPO branch: TikTokPayController.init first, then
                // SDKTikTokController.onCreate.
                Class<?> clazz = Class.forName("com.misarel.happyfish.payment.TikTokPayController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("init", Activity.class);
                m.invoke(instance, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdktiktok.SDKTikTokController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("onCreate", Activity.class);
                m.invoke(instance, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Direct call outside any try, so an exception here propagates and skips the certify and
        // OAID steps below.
        ADRewardADController.getInstance().onCreate(activity);

        try {
            // ICertifyManagerProxy is set up with the activity here and later receives
            // onActivityResult events through the same getInstance lookup.
            Class<?> clazz = Class.forName("com.misarel.happyfish.certify.ICertifyManagerProxy");
            java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
            java.lang.Object instance = getInstanceMethod.invoke(null);

            java.lang.reflect.Method m = clazz.getMethod("init", Activity.class);
            m.invoke(instance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // OAIDController.initSDK is the last startup step, run after every other synchronous
            // init.
            Class<?> clazz = Class.forName("com.misarel.happyfish.OAID.OAIDController");
            java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
            java.lang.Object instance = getInstanceMethod.invoke(null);

            java.lang.reflect.Method m = clazz.getMethod("initSDK", Activity.class);
            m.invoke(instance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the running API level is at least JELLY_BEAN_MR1 (17); for example,
     * SDK_INT 16 gives false and SDK_INT 21 gives true.
     */
    public static boolean isCanAccessHuaWeiSdk() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles the splash-time setup: SDKBaiDuController.initSDK, the ad controller's splash hook,
     * and the advertising id lookup.
     */
    @Override
    public void onCreateWhenSplashing(Activity activity)
    {

        // SDKBaiDuController.initSDK needs isSDK360Enabled false and isSDKBaiDuEnabled true; with
        // both flags on, it is skipped here.
        if(!StartupConfig.isSDK360Enabled())
        {
            if (StartupConfig.isSDKBaiDuEnabled())
            {
                try {
                    Class<?> clazz = Class.forName("com.misarel.happyfish.sdkduoku.SDKBaiDuController");
                    java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                    java.lang.Object instance = getInstanceMethod.invoke(null);

                    java.lang.reflect.Method m = clazz.getMethod("initSDK", Activity.class);
                    m.invoke(instance, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ADRewardADController.getInstance().onCreateWhenSplashing(activity);

        // genGoogleId returns at once and the id is stored later from a background thread, so
        // MetaInfo may not hold it yet when this method returns.
        if(StartupConfig.isSDKCNEnabled())
        {
            genGoogleId(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The ad controller sees every result first and the certify proxy second; neither call
        // filters by requestCode here.
        ADRewardADController.getInstance().onActivityResult(requestCode, resultCode,data);
        try {
            Class<?> clazz = Class.forName("com.misarel.happyfish.certify.ICertifyManagerProxy");
            java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
            java.lang.Object instance = getInstanceMethod.invoke(null);

            // The primitive int.class types must match the target's declared parameters exactly;
            // invoke boxes requestCode and resultCode and unboxes them on the way in.
            java.lang.reflect.Method m = clazz.getMethod("onActivityResult", int.class, int.class, Intent.class);
            m.invoke(instance, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Activity activity)
    {
        if(StartupConfig.isSDKCNEnabled())
        {
            try {
                // Tapjoy.onActivityStart is static, hence the null receiver; it is only called
                // when isSDKCNEnabled is true.
                Class<?> cls = Class.forName("com.tapjoy.Tapjoy");
                java.lang.reflect.Method m = cls.getMethod("onActivityStart",  Activity.class);
                m.invoke(null, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ADRewardADController.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity)
    {
        // Only the first matching flag acts: with isSDK91Enabled true, the Tapjoy stop call and
        // the HuaweiCertifyController stop call are not made even if their flags are also on.
        if (StartupConfig.isSDK91Enabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdk.nd91.SDKNd91Controller");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                // SDKNd91Controller.stop is looked up with no parameters, so the activity is not
                // passed on.
                java.lang.reflect.Method m = clazz.getMethod("stop");
                m.invoke(instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(StartupConfig.isSDKCNEnabled())
        {
            try {
                Class<?> cls = Class.forName("com.tapjoy.Tapjoy");
                java.lang.reflect.Method m = cls.getMethod("onActivityStop",  Activity.class);
                m.invoke(null, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (StartupConfig.isSDKHuaweiEnabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.certify.HuaweiCertifyController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("onStop", Activity.class);
                m.invoke(instance, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ADRewardADController.getInstance().onStop(activity);
    }

    @Override
    public void onPause(Activity activity)
    {
        // getMethod needs the exact parameter list: GameCenterSDK.onPause is looked up with none
        // here, while onResume below is looked up with an Activity parameter.
        if (StartupConfig.isSDKOppoEnabled())
        {
            try {
                Class<?> clazz = Class.forName("com.nearme.game.sdk.GameCenterSDK");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("onPause");
                m.invoke(instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(StartupConfig.isSDKBaiDuEnabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkduoku.SDKBaiDuController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("onPause", Activity.class);
                m.invoke(instance, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(StartupConfig.isSDKHuaweiEnabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.certify.HuaweiCertifyController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("onPause", Activity.class);
                m.invoke(instance,activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The ad controller is paused after whichever channel controller handled the event,
        // including when no flag matched.
        ADRewardADController.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity)
    {
        // Chain order is OPPO, 91, BaiDu, Huawei; only the first enabled one gets the resume call.
        if (StartupConfig.isSDKOppoEnabled())
        {
            try {
                Class<?> clazz = Class.forName("com.nearme.game.sdk.GameCenterSDK");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("onResume",Activity.class);
                m.invoke(instance, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (StartupConfig.isSDK91Enabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdk.nd91.SDKNd91Controller");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                // As with stop, SDKNd91Controller.resume takes no arguments.
                java.lang.reflect.Method m = clazz.getMethod("resume");
                m.invoke(instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(StartupConfig.isSDKBaiDuEnabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkduoku.SDKBaiDuController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("onResume", Activity.class);
                m.invoke(instance, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(StartupConfig.isSDKHuaweiEnabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.certify.HuaweiCertifyController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("onResume", Activity.class);
                m.invoke(instance,activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The ad controller resumes last, after the channel controller.
        ADRewardADController.getInstance().onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity)
    {
        // Chain order is TencentJingpin, 91, 360, BaiDu; at most one of these teardown calls runs
        // before the ad controller's onDestroy.
        if (StartupConfig.isSDKTencentJingpinEnabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkMsdk.SDKTencentJingpinController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);
                java.lang.reflect.Method m = clazz.getMethod("onDestroy", Activity.class);
                m.invoke(instance,activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (StartupConfig.isSDK91Enabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdk.nd91.SDKNd91Controller");
                // quitGame is invoked with a null receiver, so it only works as a static method;
                // an instance method would make invoke throw NullPointerException, which the catch
                // prints.
                java.lang.reflect.Method m = clazz.getMethod("quitGame");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (StartupConfig.isSDK360Enabled())
        {
            try {
                // QHStatDo.OnExit is a static, parameterless call, so no getInstance step is
                // needed.
                Class<?> clazz = Class.forName("com.qihoo.stat.QHStatDo");
                java.lang.reflect.Method m = clazz.getMethod("OnExit");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(StartupConfig.isSDKBaiDuEnabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkduoku.SDKBaiDuController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("onDestroy", Activity.class);
                m.invoke(instance, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ADRewardADController.getInstance().onDestroy(activity);
    }

    /**
     * Picks one ISDKMethod implementation from the flags, or null. A reflection or cast failure
     * inside a chain branch is printed, then control drops out of the chain to the final
     * getMultiPlatformCtl call.
     */
    @Override
    public ISDKMethod getSDKControllerInstance(){
        // This check stands alone rather than heading the else-if chain: when isSDK360Enabled is
        // true and the lookup or cast fails, execution continues into the chain below instead of
        // returning.
        if(StartupConfig.isSDK360Enabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdk360.SDK360Controller");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                // If the instance does not implement ISDKMethod, the cast throws
                // ClassCastException, which the catch prints like any other failure.
                return (ISDKMethod) instance;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // From here on only the first enabled flag is examined; for example, with TencentJingpin
        // and xiaomi both on, only SDKTencentJingpinController is tried.
        if(StartupConfig.isSDKTencentJingpinEnabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkMsdk.SDKTencentJingpinController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                return (ISDKMethod) instance;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (StartupConfig.isSDK91Enabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdk.nd91.SDKNd91Controller");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                return (ISDKMethod) instance;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (StartupConfig.isSDKxiaomiEnabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdk.Mi.SDKMiController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                return (ISDKMethod) instance;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (StartupConfig.isSDKYYEnabled()) {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkyy.SDKYYController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                return (ISDKMethod)instance;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (StartupConfig.isSDKHuaweiEnabled()){
            // The Huawei flag maps to the shared multi-platform controller rather than a
            // controller of its own.
            return getMultiPlatformCtl();
        }else if(StartupConfig.isSDKUCEnabled()){
            // This is the only branch that can return null without attempting any lookup: UC on
            // and WeiBo off gives null directly.
            if (StartupConfig.isSDKWeiBoEnabled()) {
                return getWeiboController();
            }
            return null;
        }else if (StartupConfig.isSDKCMGAMEEnabled()) {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkcmgame.SDKCMGameController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                return (ISDKMethod)instance;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (StartupConfig.isSDKWanDouJiaEnabled()) {
            try {
                // The WanDouJia flag returns the same SDKWeinXinLoginController that the WeiXin
                // path below uses.
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkweixin.SDKWeinXinLoginController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                return (ISDKMethod)instance;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (StartupConfig.isSDKCNEnabled()){
            // Within the CN branch, WXWB takes priority over WeiXin, and SDKWeiboController is the
            // fallback for both the no-flag case and a failed WeiXin lookup.
            if(StartupConfig.isSDKWXWBEnabled()){
                return getMultiPlatformCtl();
            }else if(StartupConfig.isSDKWeiXinEnabled()){
                try {
                    Class<?> clazz = Class.forName("com.misarel.happyfish.sdkweixin.SDKWeinXinLoginController");
                    java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                    java.lang.Object instance = getInstanceMethod.invoke(null);

                    return (ISDKMethod)instance;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Example: CN on, WXWB off, WeiXin on, with SDKWeinXinLoginController absent from the
            // build; the catch prints the error and this line returns the weibo controller.
            return getWeiboController();
        }
        // Reached when no flag in the chain matched or a chain branch's lookup failed; it can
        // still return null if SDKMultiPlatformCtl cannot be loaded.
        return getMultiPlatformCtl();
    }

    @Override
    public void willQuitGame(int flag)
    {
        if(StartupConfig.isSDKTencentJingpinEnabled()) {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkMsdk.SDKTencentJingpinController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("willQuitGame", int.class);
                m.invoke(instance, flag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (StartupConfig.isSDKCMGAMEEnabled())
        {
            // CMGame needs no quit handling
        }else if (StartupConfig.isSDKOppoEnabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkoppo.SDKOPPOController");
                java.lang.reflect.Method getInstanceMethod =  clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("wiilQuit", Activity.class );
                // Passes the static mActivity rather than a fresh reference, so this sends null if
                // onCreate has not run yet.
                m.invoke(instance,mActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (StartupConfig.isSDKEGameEnabled())
        {
            // Any non-zero flag leaves this branch without calling EGameControllerExt.
            if(flag == 0)
            {
                try {
                    Class<?> clazz = Class.forName("com.misarel.happyfish.payment.EGameControllerExt");
                    // quiteGame is looked up as a static, parameterless method on
                    // EGameControllerExt and invoked without getInstance.
                    java.lang.reflect.Method m = clazz.getMethod("quiteGame");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (StartupConfig.isSDK91Enabled())
        {
            // Same flag-0 rule as the EGame branch, using the static SDKNd91Controller.quitGame
            // also called from onDestroy.
            if(flag == 0)
            {
                try {
                    Class<?> clazz = Class.forName("com.misarel.happyfish.sdk.nd91.SDKNd91Controller");
                    java.lang.reflect.Method m = clazz.getMethod("quitGame");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (StartupConfig.isSDK360Enabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdk360.SDK360Controller");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("willQuitGame",  int.class );
                m.invoke(instance, flag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (StartupConfig.isSDKBaiDuEnabled())
        {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkduoku.SDKBaiDuController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("willQuitGame",  int.class );
                m.invoke(instance, flag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (StartupConfig.isSDKBBKEnabled()) {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkvivo.SDKVivoController");
                java.lang.reflect.Method getInstanceMethod =  clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("willQuit", Activity.class);
                // Like the OPPO branch, the quit call receives the activity that onCreate stored.
                m.invoke(instance,mActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (StartupConfig.isSDKTikTokEnabled()) {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdktiktok.SDKTikTokController");
                java.lang.reflect.Method getInstanceMethod =  clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("willQuit", Activity.class);
                m.invoke(instance,mActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onBackPressed(){
        // Returns the ad controller's answer unchanged: true when it reports it handled the back
        // press, false otherwise.
        if(ADRewardADController.getInstance().onBackPressed()){
            return true;
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // TencentJingpin is the only controller that receives new intents; with its flag off, the
        // intent is ignored here.
        if(StartupConfig.isSDKTencentJingpinEnabled()) {
            try {
                Class<?> clazz = Class.forName("com.misarel.happyfish.sdkMsdk.SDKTencentJingpinController");
                java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
                java.lang.Object instance = getInstanceMethod.invoke(null);

                java.lang.reflect.Method m = clazz.getMethod("onNewIntent", Intent.class);
                m.invoke(instance,intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        return false;
    }

    /**
     * Returns null on any failure, including a missing class or an instance that is not an
     * ISDKMethod, so callers of getSDKControllerInstance may receive null from this path.
     */
    private static ISDKMethod getWeiboController(){
        try {
            Class<?> clazz = Class.forName("com.misarel.happyfish.sdkweibo.SDKWeiboController");
            java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
            java.lang.Object instance = getInstanceMethod.invoke(null);

            return (ISDKMethod)instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
     /**
      * Shared by the Huawei branch, the CN branch with WXWB, and the final fallback of
      * getSDKControllerInstance; like getWeiboController, it returns null on any failure.
      */
     private static ISDKMethod getMultiPlatformCtl(){
        try {
            Class<?> clazz = Class.forName("com.misarel.happyfish.sdkwxwb.SDKMultiPlatformCtl");
            java.lang.reflect.Method getInstanceMethod = clazz.getMethod("getInstance");
            java.lang.Object instance = getInstanceMethod.invoke(null);

            return (ISDKMethod)instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Fetches the advertising id off the main thread and stores it in MetaInfo.
    private void genGoogleId(final Context context){
        // getAdvertisingIdInfo blocks while it queries Google Play services and refuses to run on
        // the main thread, so the lookup runs on its own short-lived thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> clazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    java.lang.reflect.Method sGetAdvertisingIdInfo = clazz.getMethod("getAdvertisingIdInfo", Context.class);
                    Object adInfo = sGetAdvertisingIdInfo.invoke(null, context.getApplicationContext());
                    
                    // Info is a nested class, so Class.forName needs its binary name with the
                    // dollar separator.
                    Class<?> infoClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
                    java.lang.reflect.Method getIdMethod = infoClass.getMethod("getId");
                    String id = (String)getIdMethod.invoke(adInfo);
                    Log.d(TAG, "AppActivity setGoogleId:" + id);
                    // Reached only if every reflective step succeeded; on any exception, MetaInfo
                    // is left unchanged.
                    MetaInfo.setGoogleId(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
