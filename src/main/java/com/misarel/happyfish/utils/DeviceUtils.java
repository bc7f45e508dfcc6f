/*
 * Returns the name of the calling process by matching its own pid against the running app
 * processes that ActivityManager lists, or null when that list is null or has no matching entry.
 */
package com.misarel.happyfish.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class DeviceUtils
{
    public static String getCurProcessName(Context context)
    {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processes)
        {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
