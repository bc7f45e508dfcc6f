/*
 * Writes debug lines and errors to the Android log under the tag happyfish. logToast shows a short
 * toast only when StartupConfig reports that logging is enabled, but always passes the message to
 * BuglyManager's logger.
 */
package com.misarel.happyfish.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.jira.BuglyManager;

public class LogUtils
{
    private static String logTag = "happyfish";

    public static void log(String message) 
    {
        if (StartupConfig.isLogEnabled()) 
        {
            Log.d(logTag, message);
        } else 
        {
			Log.d(logTag, message);
        }
    }
    public static void logToast(Context context, String message)
    {
        if (StartupConfig.isLogEnabled()) 
        {
        	// The caller must pass a Context that can show a toast, as Toast.show needs one.
        	Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } 

    	BuglyManager.Logger.d(logTag, message);
    }
    public static void e(String message, Exception e)
    {
		// The exception is handed to Log.e, so its stack trace appears with the message.
		Log.e(logTag, message, e);
    }
}
