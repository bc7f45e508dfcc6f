/*
 * Static bridge between JNI native methods and an ISDKMethod implementation. initJni stores the
 * activity and the method object, and most entry points check isCanJni before acting. Requests
 * such as login, share or showPayUI are posted to the UI thread. The nativeOn methods and
 * nativeSetInfo pass results back by posting the matching native call onto the GL thread through
 * MainActivity, so the stored activity must be a MainActivity. A token lifetime in days is also
 * kept in SharedPreferences.
 */
package com.misarel.happyfish.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.misarel.happyfish.MainActivity;

public class SDKJniController {
    private static final String TAG = "SDKJniController";
    private static ISDKMethod method = null;
    private static Activity activity = null;
    /**
     * Names the SharedPreferences file that holds the token lifetime under the key "days".
     */
    private static String DAYS_KEY = "com_weibo_sdk_android_token_days";
    
    public static void initJni(Activity activity, ISDKMethod m) {
        SDKJniController.activity = activity;
        method = m;
    }

    /**
     * Returns false until initJni has been given both a non-null activity and a non-null
     * ISDKMethod; callers then skip their work or return an empty default.
     */
    public static boolean isCanJni() {
        if(activity == null || method == null) {
            Log.e(TAG, TAG + " dot not init!");
            return false;
        }
        return true;
    }

    public static void login() {
        if(isCanJni()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    method.login();
                }
            });
        }
    }
    public static void logout() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                method.logout();
            }
        });
    }

    /**
     * Unlike the posted requests, getToken, getSnsId and isLogin call the SDK directly on the
     * caller's thread, and they return "" or false before initJni.
     */
    public static String getToken() {
        if(!isCanJni())
            return "";
        return method.getAccessToken();
    }

    public static String getSnsId() {
        if(!isCanJni())
            return "";
        return method.getSnsId();
    }
    public static boolean isLogin() {
        if(!isCanJni())
            return false;
        return method.isLogin();
    }

    public static void getSnsFriends() {
        if(isCanJni()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Login is checked when the Runnable runs on the UI thread, not at call time;
                    // if the user is not logged in, only a log line results and no request is
                    // made.
                    if(method.isLogin()) {
                        method.getSnsFriends();
                    } else {
                        Log.e(TAG, TAG + " share not login");
                    }
                }
            });
        }
    }

    public static void share(final String feed) {
        if(isCanJni()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(method.isLogin()) {
                        method.share(feed);
                    } else {
                        Log.e(TAG, TAG + " share not login");
                    }
                }
            });
        }
    }

    public static void showPayUI(final String productId) {
        if(isCanJni()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(method.isLogin()) {
                        method.showPayUI(productId);
                    } else {
                        Log.e(TAG, TAG + " showPayUI not login");
                    }
                }
            });
        }
    }

    public static void showInvite(final String desc) {
        if(isCanJni()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(method.isLogin()) {
                        method.showInvite(desc);
                    } else {
                        Log.e(TAG, TAG + " showPayUI not login");
                    }
                }
            });
        }
    }
    public static void setSnsId(final String snsId) {
        if(isCanJni()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unlike the other posted requests, setSnsId needs no login.
                    method.setSnsId(snsId);
                    Log.d(TAG, TAG + " setSnsId:" + snsId);
                }
            });
        }
    }

    /**
     * These private natives are called only from the nativeOn and nativeSetInfo wrappers below,
     * which run them on the GL thread.
     */
    private static native void setInfo(String nick, String headUrl);
    private static native void onLogin(boolean isSuc);
    private static native void onLogout(boolean isSuc);
    private static native void onPay(boolean isSuc);
    private static native void onFriends(Object[]appFriend, Object[]notAppFriend);
    private static native void onShare(boolean isSuc);
    private static native void onInvite(boolean isSuc);
    /**
     * Public natives are called directly, with no thread hop.
     */
    public static native long getUserId();
    public static native boolean getIsAdult();
    public static native boolean getIsSmartADOpen();
    
    public static void nativeOnLogin(final boolean isSuccess) {
        // The cast needs initJni to have received a MainActivity; any other Activity raises a
        // ClassCastException here.
        if(isCanJni()) {
            ((MainActivity)activity).queueEventOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onLogin(isSuccess);
                }
            });
        }
    }
    public static void nativeOnLogout(final boolean isSuccess) {
        if(isCanJni()) {
            ((MainActivity)activity).queueEventOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onLogout(isSuccess);
                }
            });
        }
    }
    public static void nativeOnPay(final boolean isSuccess) {
        if(isCanJni()) {
            ((MainActivity)activity).queueEventOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onPay(isSuccess);
                }
            });
        }
    }
    public static void nativeOnFriends(final Object[]appFriend, final Object[]notAppFriend) {
        if(isCanJni()) {
            ((MainActivity)activity).queueEventOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onFriends(appFriend, notAppFriend);
                }
            });
        }
    }
    public static void nativeOnInvite(final boolean isSuccess) {
        if(isCanJni()) {
            ((MainActivity)activity).queueEventOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onInvite(isSuccess);
                }
            });
        }
    }
    /**
     * When isShowTips is set, the Toast shows at once on the calling thread, before onShare runs
     * on the GL thread; isShowTips itself never reaches native code.
     */
    public static void nativeOnShare(final boolean isSuccess, boolean isShowTips) {
        if(isCanJni()) {
            if(isShowTips){
                if(isSuccess){
                    Toast.makeText(activity, "分享成功!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "分享失败!请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
            ((MainActivity)activity).queueEventOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onShare(isSuccess);
                }
            });
        }
    }
    public static void nativeSetInfo(final String nick, final String headUrl) {
        if(isCanJni()) {
            ((MainActivity)activity).queueEventOnGLThread(new Runnable() {
                @Override
                public void run() {
                    setInfo(nick, headUrl);
                }
            });
        }
    }
    
    /**
     * Non-positive values are ignored, so the stored lifetime keeps its previous value, and commit
     * writes synchronously. initJni must run first, since activity is used without the isCanJni
     * check.
     */
    public static void setAccessTokenExprireDays(int days)
    {
    	if (days > 0)
    	{
	        Context context = activity.getApplicationContext();
	        SharedPreferences pref = context.getSharedPreferences(
	                DAYS_KEY, Context.MODE_APPEND);
	        SharedPreferences.Editor editor = pref.edit();
	        editor.putInt("days", days);
	        editor.commit();
    	}
    }
    
    public static int getTokenDays()
    {
        Context context = activity.getApplicationContext();

        SharedPreferences pref = context.getSharedPreferences(
                DAYS_KEY, Context.MODE_APPEND);
        // Gives 7 days when nothing has been stored.
        return pref.getInt("days", 7);
    }
}
