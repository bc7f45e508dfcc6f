/*
 * Stand-in for the 360 game SDK's entry point (com.qihoo.gamecenter.sdk.matrix.Matrix): the sign-in,
 * billing and certification services behind it are not rebuilt. Each request is answered on the main
 * thread through the callback the caller passes, by its "function_code" extra: a sign-in gives a
 * made-up account (and its qid through the registered MatrixCallBack, code 2093), a pay is never paid,
 * real-name certification never certifies, social calls (share, friends, invite) need a signed-in account,
 * and the quit dialog always answers "quit".
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.Map;

public class Matrix {
    private static final String TAG = "Matrix";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static CPCallBackMgr.MatrixCallBack matrixCallBack;
    private static String qid;

    public static void initInApplication(Application app) {
        Log.d(TAG, "initInApplication " + app.getPackageName());
    }

    public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack callBack, boolean unused) {
        matrixCallBack = callBack;
    }

    public static void destroy(Activity activity) {
        matrixCallBack = null;
    }

    public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
        answer(activity, intent, callback);
    }

    public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback) {
        answer(activity, intent, callback);
    }

    public static String getAppKey(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("QHOPENSDK_APPKEY") != null) {
                return info.metaData.getString("QHOPENSDK_APPKEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info", e);
        }
        return "";
    }

    public static void statEventInfo(Activity activity, Map<String, Object> info) {
        Log.d(TAG, "statEventInfo " + info);
    }

    private static void answer(final Activity activity, Intent intent, final IDispatcherCallback callback) {
        final int code = intent.getIntExtra("function_code", 0);
        final String data;
        String newQid = null;
        switch (code) {
            case 257: // login (silent when autologin_noui)
            case 258: // switch account
                newQid = "360" + (100000 + (activity.getPackageName().hashCode() & 0xffff));
                data = "{\"errno\":0,\"data\":{\"access_token\":\"token-" + newQid + "\",\"refresh_token\":\"refresh-" + newQid
                        + "\",\"expires_in\":3600,\"scope\":\"basic\",\"code\":\"code-" + newQid + "\"}}";
                qid = newQid;
                break;
            case 265: // logout
                data = qid != null ? "{\"errno\":0,\"errmsg\":\"\"}" : "{\"errno\":-1,\"errmsg\":\"not logged in\"}";
                qid = null;
                break;
            case 266: // may auto-login
                data = "{\"errno\":0,\"autologin\":" + (qid != null) + "}";
                break;
            case 1025: // pay
            case 1035: // pay by alipay
            case 1036: // pay by weixin
                data = "{\"error_code\":1,\"error_msg\":\"not paid: no billing service\"}";
                break;
            case 2052: // anti-addiction query: never certified
                data = "{\"error_code\":0,\"content\":{\"ret\":[{\"status\":0}]}}";
                break;
            case 260: // real-name screen
                data = "{\"errno\":-1,\"errmsg\":\"no certification service\"}";
                break;
            case 2050: // quit dialog: quit
                data = "{\"which\":2,\"label\":\"quit\"}";
                break;
            case 2069: // share
            case 514:  // friends
            case 526:  // invite
            case 516:  // upload score
            case 513:  // add friend
                data = qid != null ? "{\"errno\":0,\"errmsg\":\"\",\"data\":[]}" : "{\"errno\":-1,\"errmsg\":\"not logged in\"}";
                break;
            default:
                data = "{\"errno\":-1,\"errmsg\":\"unsupported function " + code + "\"}";
        }
        Log.d(TAG, "function " + code + " -> " + data);
        final String loggedIn = newQid;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(data);
                if (loggedIn != null && matrixCallBack != null) {
                    matrixCallBack.execute(activity, 2093, "{\"content\":{\"ret\":[{\"qid\":\"" + loggedIn + "\"}]}}");
                }
            }
        });
    }
}
