/*
 * Sets up Bugly crash reporting and offers static helpers that attach user data, set a user id and
 * post caught errors. initBugly must run first, because it stores the context that every later
 * CrashReport and SharedPreferences call uses. The user id is also written to the private
 * preferences file "SP" under "uid_for_bugly", so the next launch can restore it in
 * setUserIdFromLocal before a new id is known. Lua errors are sent with stack values taken from
 * native code, and Logger passes log lines straight to BuglyLog.
 */
package com.misarel.happyfish.jira;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.misarel.happyfish.Debug.AppLifeTimeMgr;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.poseidon.MetaInfo;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;

public class BuglyManager {

    private static final String TAG = BuglyManager.class.getSimpleName();

    /**
     * Set only by initBugly. Methods that use it before then pass null, and setUserId and
     * setUserIdFromLocal throw a NullPointerException because they call it directly.
     */
    public static Context context = null;

    public static void initBugly(Context ctx) {
        context = ctx;
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setDeviceID(MetaInfo.getAndroidId());// use Android Id
        // Refreshes uidHistory when a crash is being handled, so the report carries the latest
        // history. Returning null adds no extra key-value map and no extra bytes.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String crashLocation, String crashMessage, String stackTrace) {
                updateBuglyUserValues();
                return null;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String crashLocation, String crashMessage, String stackTrace) {
                return null;
            }

        });
        CrashReport.setServerUrl(StartupConfig.getErrorTrackUrl());
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
        // These user-data keys are added after initCrashReport. The launch count is turned into a
        // string by concatenating it with "".
        setAndroidId(MetaInfo.getAndroidId());
        setUserIdFromLocal();
        CrashReport.putUserData(context, "appLaunchCount", "" + AppLifeTimeMgr.getInstance().getAppLaunchCount());
        CrashReport.putUserData(context, "versionNameHistory", AppLifeTimeMgr.getInstance().getVersionNameHistory());
        updateBuglyUserValues();
    }

    private static void updateBuglyUserValues() {
        CrashReport.putUserData(context,"uidHistory",AppLifeTimeMgr.getInstance().getUidHistory());

    }

    public static void setAndroidId(String androidId) {
        CrashReport.putUserData(context,"androidId",androidId);
    }

    /**
     * Sets the live id and saves it. commit writes synchronously, so the value is stored before
     * the method returns and can be restored on the next start.
     */
    public static void setUserId(long uid) {
        Log.d(TAG,"setUserId "+uid);
        CrashReport.setUserId(uid + "");
        // 保存本地
        SharedPreferences.Editor editor = context.getSharedPreferences("SP", Context.MODE_PRIVATE).edit();
        editor.putLong("uid_for_bugly", uid);
        editor.commit();
    }

    /**
     * Parses the id that CrashReport currently holds. A null or non-numeric id makes parseLong
     * throw, and the result stays 0. For example, "12345" gives 12345 and "abc" gives 0.
     */
    public static  long getCurUseUserId(){
        String uidString = CrashReport.getUserId();
        long uid = 0;
        try{
            uid = Long.parseLong(uidString);
        }catch (Exception e){
            //e_to_nothing
        }
        return uid;
    }

    private static void setUserIdFromLocal() {
        long uid = context.getSharedPreferences("SP", Context.MODE_PRIVATE).getLong("uid_for_bugly",0);
        Log.d(TAG,"setUserIdFromLocal "+uid);
        // 0 is both the default for a missing key and the value meaning no user, so a stored 0 is
        // never applied.
        if(uid == 0) return;
        CrashReport.setUserId(uid + "");
    }

    public static void putUserData(String key, String value) {
        CrashReport.putUserData(context, key, value);
    }


    public static void testJavaCrash() {
        CrashReport.testJavaCrash();
    }

    public static void reportJavaException(Exception exception) {
        CrashReport.postCatchedException(exception);
    }

    /**
     * Wraps the message in a new Exception, so the reported stack is that of this call, not of
     * where the error came from.
     */
    public static void reportCustomError(String msg) {
        CrashReport.postCatchedException(new Exception(msg));
    }

    public static void reportLuaError(String errorMsg) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("stack_values", getLuaExeStackValues());
        // The part before "stack traceback:" becomes the tag, and the full text is the detail. For
        // "a.lua:5: nil\nstack traceback:\n..." the tag is "a.lua:5: nil\n". Without the marker,
        // the whole message is the tag.
        int traceIndex = errorMsg.indexOf("stack traceback:");
        String tag = traceIndex < 0 ? errorMsg : errorMsg.substring(0, traceIndex);
        CrashReport.postException(6, tag, tag, errorMsg, map);
    }



    static void updateStragety() {
    }

    private static native String getLuaExeStackValues();
    private static native String getLuaStackTrace();



    /**
     * Static pass-throughs to BuglyLog, one for each log level.
     */
    public static class Logger {

        public static void v(String tag, String message) {
            BuglyLog.v(tag, message);
        }

        public static void d(String tag, String message) {
            BuglyLog.d(tag, message);
        }

        public static void i(String tag, String message) {
            BuglyLog.i(tag, message);
        }

        public static void w(String tag, String message) {
            BuglyLog.w(tag, message);
        }

        public static void e(String tag, String message) {
            BuglyLog.e(tag, message);
        }

        public static void e(String tag, String message, Throwable tr) {
            BuglyLog.e(tag, message, tr);
        }
    }
}
