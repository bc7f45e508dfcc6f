/*
 * Asks the user whether to upload crash dump files found in the crash log directory, then either
 * sends them or deletes them. feedbackCrashes lists names ending in dmp through findCrashData and
 * returns quietly when there are none; otherwise it shows a non-cancelable dialog on the current
 * activity. Yes hands the names to SendCrashAsyncTask along with version, MAC address and OS
 * details; No deletes each listed file.
 */
package com.misarel.happyfish.jira;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.R;
import com.misarel.happyfish.utils.StringUtils;
import com.misarel.poseidon.MetaInfo;

import java.io.File;
import java.io.FilenameFilter;

public class CrashManager {
    public static void feedbackCrashes() {
        final Activity ctx = ApplicationActivity.mActivity;
        final String crashDir = MetaInfo.getCrashLogDir();
        final String[] list = findCrashData(crashDir);
        // File.list returns null when the directory is missing or unreadable, so both null and
        // empty mean there is nothing to report.
        if ((list == null) || (list.length == 0))
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);  
        builder.setMessage(R.string.str_query_send_crashlog)  
               .setCancelable(false)  
               .setPositiveButton(StringUtils.getString(ctx, R.string.button_yes), new DialogInterface.OnClickListener() {  
                   public void onClick(DialogInterface dialog, int id) {  
                        SendCrashAsyncTask t = new SendCrashAsyncTask();
                        t.bundle_name = "AndroidFish";
                        t.version = MetaInfo.getApkVersion();
                        t.macaddr = MetaInfo.getMacAddress();
                        t.osversion = MetaInfo.getOsVersion();
                        t.path = crashDir;
                        // The file names become the task's arguments, while path tells it which
                        // directory they are in.
                        t.execute(list);
                        dialog.cancel();  
                   }  
               })  
               .setNegativeButton(StringUtils.getString(ctx, R.string.button_no), new DialogInterface.OnClickListener() {  
                   public void onClick(DialogInterface dialog, int id) { 
                        for (String filename: list) {
                            // Each name is joined to the directory with a slash because list
                            // returns bare names, not paths.
                            File f = new File(crashDir + "/" + filename);
                            f.delete();
                        }
                        dialog.cancel();  
                   }  
               });  
        AlertDialog alert = builder.create();  
        alert.show();
    }
    public static String[] findCrashData(String dirPath) {
        File dir = new File(dirPath);

        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Any name ending in dmp matches, with or without a dot, including the
                // java.crash.<seconds>.dmp names JavaCrashSender builds.
                return name.endsWith("dmp");
            }
        };

        return dir.list(filter);
    }
}
