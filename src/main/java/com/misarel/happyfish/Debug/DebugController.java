/*
 * Debug helpers that link native code with Android UI. postToLocalDC passes a string and tag to a
 * native method on the current MainActivity's GL thread. jniShowMsgCopyDialog moves to the UI
 * thread and shows a dialog whose text can be copied to the clipboard. detectStageEnv asks a
 * server on a background thread whether the stage environment is on, comparing the reply with a
 * locally computed MD5 signature. checkAndSetProxy can hold the caller behind a confirm dialog
 * while it launches another package to start a VPN.
 */
package com.misarel.happyfish.Debug;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.misarel.android.Callbacks;
import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.R;
import com.misarel.happyfish.jira.MainApplicationWrapper;
import com.misarel.happyfish.utils.LogUtils;
import com.misarel.happyfish.utils.MD5Helper;
import com.misarel.poseidon.HttpUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class DebugController {
    private static final String TAG = DebugController.class.getSimpleName();

    /**
     * Holds no fields, so the instance exists only to reach the instance methods below.
     */
    static private DebugController _instance = null;
    
    static public DebugController getInstance() {
    	if(_instance == null) {
    	    _instance = new DebugController();
    	}
    	return _instance;
    }
    
    // disallow ctor
    private DebugController(){
    }


    /**
     * Uses tag "0" when the caller gives none.
     */
    public void postToLocalDC(final String data) {
        postToLocalDC(data, "0");
    }

    // To make things async, queue up a message to GL thread
    public void postToLocalDC(final String data, final String tag) {
        MainActivity mActivity = ApplicationActivity.mActivity;
        if (mActivity == null){
            return;
        }
        mActivity.queueEventOnGLThread(
                new Runnable(){
                    @Override
                    public void run() {
                        // This is called in GL thread
                        nativeDebugCall(data, tag);
                    }
                }, 200);
    }

    /**
     * Private and called only from the queued runnable above, so in the shown code it always runs
     * on the GL thread.
     */
    private native void nativeDebugCall(final String data, final String tag);



    /**
     * Can be called from any thread, because the dialog is only built inside runOnUiThread.
     * Without an activity, the title and message go to logcat only.
     */
    static public void jniShowMsgCopyDialog(final String title, final String message){
        final Activity ac = ApplicationActivity.mActivity;
        if (ac == null) {
            Log.d(TAG, "jniShowMsgCopyDialog title:" + title + ",message:" + message);
            return;
        }

        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().showMsgCopyDialog(title, message);
            }
        });
    }


    /**
     * Reads the activity again when the dialog is built, since it may have changed after the
     * runnable was posted.
     */
    private void showMsgCopyDialog(final String title, final String message){
        final Activity ac = ApplicationActivity.mActivity;
        DialogInterface.OnClickListener listenOnClose = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Uses reflection on the private mShowing field of the dialog class's
                    // superclass. If the field cannot be found, the exception is printed and the
                    // button keeps its default behaviour of closing the dialog.
                    Class<?> clazz = dialog.getClass().getSuperclass();
                    Field mShowing = clazz.getDeclaredField("mShowing");
                    mShowing.setAccessible(true);
                    mShowing.set(dialog, true); // true - lets the dialog close
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        DialogInterface.OnClickListener listenOnCopy = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Class<?> clazz = dialog.getClass().getSuperclass();
                    Field mShowing = clazz.getDeclaredField("mShowing");
                    mShowing.setAccessible(true);
                    // Clearing the flag is what lets the copy button be pressed many times while
                    // the dialog stays open. The close button sets the flag back so that it can
                    // still close the dialog.
                    mShowing.set(dialog, false); // false - keep open
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                // Copies the title and message joined by a newline, so title "Err" with message
                // "x=1" copies "Err\nx=1".
                String fullMessage = String.format("%s\n%s", title, message);
                setClipboardString(fullMessage, ac);
            }
        };

        AlertDialog.Builder buider = new AlertDialog.Builder(ac)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("close", listenOnClose)
                .setNegativeButton("复制到剪贴板", listenOnCopy);
        AlertDialog dialog = buider.create();
        dialog.show();
    }

    /**
     * Replaces the primary clip with one plain-text clip labelled "OcrText" and shows a short
     * toast. It is called from a dialog click, so it runs on the UI thread that the toast needs.
     */
    static public void setClipboardString(String oringinString, Activity ac) {

        // This StringBuffer will hold the text to copy
        StringBuffer clipText = new StringBuffer();

        clipText.append(oringinString);

        ClipboardManager clipboardManager = (ClipboardManager) ac.getSystemService(Context.CLIPBOARD_SERVICE);
        // 字符型
        ClipData myClip = ClipData.newPlainText("OcrText", clipText.toString());
        clipboardManager.setPrimaryClip(myClip);
        Toast.makeText(ac,"复制成功!",Toast.LENGTH_SHORT).show();
    }



    /**
     * Inner, non-static class, so each task holds a DebugController reference. availMem >> 10
     * turns bytes into KiB, so 2,097,152 bytes logs as 2048k. The threshold is logged as its raw
     * value.
     */
    class TimerTestTask extends TimerTask {
        @Override
        public void run() {
            ActivityManager activityManager = (ActivityManager) MainApplicationWrapper.application.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            LogUtils.log("系统剩余内存:"+(memoryInfo.availMem >> 10)+"k");  
            LogUtils.log("系统是否处于低内存运行："+memoryInfo.lowMemory);
            LogUtils.log("当系统剩余内存低于"+memoryInfo.threshold+"时就看成低内存运行");  
        }   
    }

    /**
     * The callback runs on the new worker thread, not the UI thread. The 500 ms connect and socket
     * timeouts are passed to HttpUtils through the config map.
     */
    public static void detectStageEnv(final Callbacks.CallbackBool cb)
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "error";
                String uid = "test.user";
                String time = "" + System.currentTimeMillis();
                try {
                    Map<String, String> config = new HashMap<String, String>();
                    config.put("http.connection.timeout", "500");
                    config.put("http.socket.timeout", "500");
                    result = HttpUtils.stringFromPost(MainApplicationWrapper.application.getString(R.string.DebugStageEnvUrl) + "?uid=" + uid + "&time=" + time, config);
                    Log.d(TAG, "detectStage result:" + result);
                }catch (Exception ignore) {
                    ignore.printStackTrace();
                }finally {
                        // The finally block always runs, so cb gets exactly one call whether the
                        // request worked or threw. result starts as "error" and is overwritten
                        // only by a successful post. stageOn is true only when the response body
                        // equals the hash of the same uid and time sent in the query plus the
                        // fixed suffix.
                        String sign = MD5Helper.MD5NoThrow(uid + time +"SIGN_SALT_PLACEHOLDER");
                        Log.d(TAG, "sign:" + sign);
                        boolean stageOn =  sign.equals(result);
                        if(cb != null){
                            cb.onEnd(stageOn);
                        }
                }
            }
        });
        thread.setDaemon(false);
        thread.start();
    }




    /**
     * cb is called exactly once on every path and must not be null. It is called at once unless
     * the bundle has HE_Test_ProxyEnabled true and HE_Test_ProxyType "vpn". In that case it is
     * called only when the confirm button is tapped. A missing flag reads as false and a missing
     * type as "", and both skip the dialog.
     */
    public static void checkAndSetProxy(final Activity activity, final Bundle bundle, final Callbacks.CallbackSimple cb){
        if (bundle == null){
            cb.onEnd();
            return;
        }

        if (!bundle.getBoolean("HE_Test_ProxyEnabled")){
            cb.onEnd();
            return;
        }

        String type = bundle.getString("HE_Test_ProxyType", "");
        if (!type.equals("vpn")){
            cb.onEnd();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("设置代理");
        builder.setMessage("请设置代理后点击确定");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                cb.onEnd();
            }
        });
        AlertDialog dialog = builder.create();
        // Turning off dismissal by tapping outside keeps that gesture from bypassing the confirm
        // button, the only path here that calls cb.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The dialog is shown before the other package is launched. If that package has no launch
        // intent, only the dialog remains and the user confirms once the proxy is set.
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.misarel.happyfish.testlauncher");
        if (intent != null){
            intent.putExtra("action", "start_vpn");
            activity.startActivity(intent);
        }
    }
}
