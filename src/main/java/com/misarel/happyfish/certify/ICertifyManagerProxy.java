/*
 * Fans certification calls out to the enabled platform certification controllers and hands their
 * results to native code. The constructor loads each enabled controller by class name through
 * reflection and its static getInstance, so a controller that cannot be loaded is logged and
 * skipped. init and onActivityResult go to every loaded controller, and reqCertify goes only to
 * those whose name appears in the request string. Results come back through onCertifyResult or
 * onGetCertifyInfo, which queue native calls on the GL thread. The list is filled once, in the
 * singleton's constructor, and init must run before results can be delivered.
 */
package com.misarel.happyfish.certify;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.config.StartupConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ICertifyManagerProxy {
    private static final String TAG = ICertifyManagerProxy.class.getSimpleName();
    private static ICertifyManagerProxy mInstance = null;
    /**
     * Loaded controllers in load order (Huawei, Oppo, Vivo, 360), holding only those that are
     * enabled and were found.
     */
    private ArrayList<ICertifyManager> lists = new ArrayList<>();
    /**
     * Set by init; results are dropped while it is null.
     */
    private Activity mActivity = null;


    private ICertifyManagerProxy() {
        Log.d(TAG, "ctor");
        // Each backend has its own try block, so a failure to load one does not stop the rest from
        // loading. A failure can be a missing class, no getInstance, or an object that is not an
        // ICertifyManager.
        try {
            if (StartupConfig.isSDKHuaweiEnabled()) {
                // 添加huawei实名认证
                Class<?> mHuaweiManager = null;
                Method mHuaweiInstanceMethod = null;
                mHuaweiManager = Class.forName("com.misarel.happyfish.certify.HuaweiCertifyController");
                mHuaweiInstanceMethod = mHuaweiManager.getDeclaredMethod("getInstance");
                // The receiver is null because getInstance is static.
                Object mHuawei = mHuaweiInstanceMethod.invoke(null);
                lists.add((ICertifyManager) mHuawei);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " don't have huawei certify!");
        }
        try {
            if (StartupConfig.isSDKOppoEnabled()) {
                // 添加oppo 实名认证
                Class<?> mOppoManager  = null;
                Method mOppoInstanceMethod  = null;
                mOppoManager = Class.forName("com.misarel.happyfish.certify.OppoCertifyController");
                mOppoInstanceMethod = mOppoManager.getDeclaredMethod("getInstance");
                Object mOppo = mOppoInstanceMethod.invoke(null);
                lists.add((ICertifyManager) mOppo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " don't have oppo certify!");
        }
        try {
            if (StartupConfig.isSDKBBKEnabled()) {
                // 添加Vivo 实名认证
                Class<?> mVivoManager = null;
                Method mVivoInstanceMethod = null;
                mVivoManager = Class.forName("com.misarel.happyfish.certify.VivoCertifyController");
                mVivoInstanceMethod = mVivoManager.getDeclaredMethod("getInstance");
                Object mVivo = mVivoInstanceMethod.invoke(null);
                lists.add((ICertifyManager) mVivo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " don't have vivo certify!");
        }
        try {
            if (StartupConfig.isSDK360Enabled()) {
                // 添加360 实名认证
                Class<?> mQihuManager = null;
                Method mQihuInstanceMethod = null;
                mQihuManager = Class.forName("com.misarel.happyfish.certify.QihuCertifyController");
                mQihuInstanceMethod = mQihuManager.getDeclaredMethod("getInstance");
                Object mQihu = mQihuInstanceMethod.invoke(null);
                lists.add((ICertifyManager) mQihu);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " don't have 360 certify!");
        }
    }

    /**
     * The first call builds the proxy and so loads all the backends.
     */
    public static ICertifyManagerProxy getInstance() {
        if (mInstance == null) {
            mInstance = new ICertifyManagerProxy();
        }
        return mInstance;
    }

    public void init(final Activity activity) {
        Log.d(TAG, "init");
        mActivity = activity;
        // call platform implement init one by one
        for (ICertifyManager manager : lists) {
            manager.init(activity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // call platform implement onActivityResult one by one
        for (ICertifyManager manager : lists) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void reqCertify(final String param) {
        Log.d(TAG, "reqCertify:" + param);
        // call platform implement reqCertify one by one
        for (ICertifyManager manager : getInstance().lists) {
            if(manager.getName() !=null && param.contains(manager.getName())){
                Log.d(TAG, "reqCertify certify:" + manager.getClass().getSimpleName());
                manager.reqCertify(param);
            }
        }
    }

    public void onCertifyResult(final String playerId, final int resultCode, final String developerPayload, final String errorMessage) {
        Log.d(TAG, " onCertifyResult playerId:" + playerId + " resultCode:" + resultCode + " developerPayload:" + developerPayload + " errorMessage:" + errorMessage);

        // Without an activity there is nowhere to queue, so the result is dropped after logging.
        if (mActivity == null) return;

        ((MainActivity) mActivity).queueEventOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs later on the GL thread, where MainActivity's queueEventOnGLThread
                        // posts it with the 200 argument; the parameters are final so this
                        // runnable can capture them.
                        nativeOnCertifyResult(playerId, resultCode, developerPayload, errorMessage);
                    }
                },
                200
        );

    }

    public void onGetCertifyInfo(final String info) {
        Log.d(TAG, " onGetCertifyInfo :" + info);

        // Delivered the same way as onCertifyResult: dropped without an activity, otherwise queued
        // to native code on the GL thread.
        if (mActivity == null) return;

        ((MainActivity) mActivity).queueEventOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        nativeOnGetCertifyInfo(info);
                    }
                },
                200
        );

    }

    /**
     * Returns the first controller whose name equals name exactly, unlike the substring match in
     * reqCertify, or null when none does.
     */
    public ICertifyManager getInstanceByName(String name) {
        for (ICertifyManager manager : lists) {
            if (manager.getName().equals(name))
                return manager;
        }
        return null;
    }
    /**
     * Both are implemented in native code and are called only from runnables queued on the GL
     * thread.
     */
    private native void nativeOnCertifyResult(String playerId, int resultCode, String developerPayload, String errorMessage);
    private native void nativeOnGetCertifyInfo(String info);


}
