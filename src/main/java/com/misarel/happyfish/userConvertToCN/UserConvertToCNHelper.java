/*
 * Keeps one Activity and one APK download folder in static fields, and offers the operations
 * around fetching and installing an APK: it looks up installed version codes, lists and deletes
 * downloaded .apk files, starts downloads through DownloadHelper, launches the package installer
 * and returns to the home screen. initWithActivity must run first, because it sets both the
 * Activity and the folder that the other methods read. When a download finishes, onDownloadEnd
 * hands the result to native code on the GL thread of MainActivity.
 */
package com.misarel.happyfish.userConvertToCN;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.misarel.happyfish.MainActivity;
import com.misarel.poseidon.MetaInfo;

import java.io.File;

public class UserConvertToCNHelper
{
	private static String TAG = "UserConvertToCNHelper";
	/**
	 * Shared by version lookup, intent launching and the GL-thread queue; it stays null until
	 * setActivity or initWithActivity runs.
	 */
	private static Activity m_activity;
	
	/**
	 * Null until initWithActivity runs; the list, delete and path getters read it as it is.
	 */
	private static String downloadPath;

	public static void initWithActivity(Activity act)
	{
		setActivity(act);
		// DownloadHelper gets the same folder, so downloads land where getApksInDownloadDir looks
		// and where deleteFileInDownloadDir deletes.
		downloadPath = MetaInfo.getExternalFilesDir() + "/apkDownload";
		DownloadHelper.setDownloadPath(downloadPath);
		Log.d(TAG, "downloadPath=" + downloadPath);
	}
	
	public static void setActivity(Activity act)
	{
		m_activity = act;
	}

	public static int getInstalledApkVersionCode(String pkgName)
	{
		// The result is 0 both when no Activity is set and when the package is not installed, so
		// callers cannot tell the two cases apart.
		int r = 0;
		if(m_activity != null)
		{
			PackageManager manager = m_activity.getPackageManager();
			PackageInfo info;
			try
			{
				info = manager.getPackageInfo(pkgName,0);
				if(info != null) r = info.versionCode;
			}catch(PackageManager.NameNotFoundException e){
				// package not installed: version code stays 0
			}
		}
		Log.d(TAG, String.format("getInstalledApkVersionCode():hasActivity=%b,pkgName=%s,versionCode=%d",
				(m_activity!=null),
				pkgName,
				r));
		
		return r;
	}
	public static String getDownloadPath()
	{
		return downloadPath;
	}
	public static String getApksInDownloadDir()
	{
		Log.d(TAG, "getApksInDownloadDir,downloadPath=" + downloadPath);
		return FileHelper.getSuffixFilesInDir(downloadPath, ".apk");
	}
	public static boolean deleteFileInDownloadDir(String fileName)
	{
		return new File(downloadPath + "/" + fileName).delete();
	}
	public static void download(String url, String filePath)
	{
		DownloadHelper.download(url, filePath);
	}
	public static void tryInstallApk(final String filePath)
	{
		Log.d(TAG, "tryInstallApk,filePath=" + filePath + ",filePath=" + filePath);
		
		final File apkfile = new File(filePath);
		// A missing file only logs and returns, with no result or callback to the caller.
		if (!apkfile.exists()) 
		{
			Log.d(TAG, "tryInstallApk, file is not exist, filePath=" + filePath);
			return;
		}
		Log.d(TAG, "tryInstallApk,start install! ,filePath=" + filePath);
		
		// ACTION_VIEW on a file Uri with the APK MIME type asks the system package installer to
		// open it; NEW_TASK lets it start in a task of its own.
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		
		Runnable r = new Runnable()
		{
			@Override
			public void run() {
				try 
				{
					m_activity.startActivity(intent);
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		// The start is posted to the UI thread, and any exception there is only printed, so the
		// caller never learns whether the installer opened.
		m_activity.runOnUiThread(r);
	}
	public static void returnAndroidHome()
	{
		Log.d(TAG, "returnAndroidHome");
		// ACTION_MAIN with CATEGORY_HOME starts whatever home screen app the system uses.
		final Intent home = new Intent(Intent.ACTION_MAIN);  
        home.addCategory(Intent.CATEGORY_HOME);
        
        Runnable r = new Runnable()
		{
			@Override
			public void run() {
				try 
				{
					m_activity.startActivity(home);
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		m_activity.runOnUiThread(r);
	}
	public static void onDownloadEnd(final boolean succ, final String filePath)
	{
		Log.d(TAG, "onDownloadEnd,succ=" + succ + ",filePath=" + filePath);
		// With no Activity set, the result is dropped and native code is never told; otherwise
		// m_activity must be a MainActivity for the cast to work.
		if(m_activity == null) return;
		((MainActivity)m_activity).queueEventOnGLThread
		(
			new Runnable()
			{
				@Override
				public void run() 
				{
					// Runs on the GL thread, not on the caller's thread, so native code receives
					// the result in its own render-loop context.
					nativeOnDownloadEnd(succ, filePath);
				}
			}
		);
	}

	private static native void nativeOnDownloadEnd(boolean succ, String filePath);
}
