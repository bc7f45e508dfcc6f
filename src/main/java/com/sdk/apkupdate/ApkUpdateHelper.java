/*
 * A process-wide singleton that keeps a static list of candidate update URLs and, on startUpdate,
 * walks that list on the thread where init created its Handler. The first http(s) URL ending in
 * ".apk" goes through a permission check for installing packages and then starts
 * ApkDownloadService with a fixed target path. Any other URL is opened with ACTION_VIEW, and the
 * walk only moves on when no activity can handle it. init must run before startUpdate, because
 * getInstance returns null until then.
 */
package com.sdk.apkupdate;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.misarel.android.CommonCallback;
import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.R;
import com.misarel.happyfish.permission.HeExPermissionMgr;
import com.misarel.poseidon.MetaInfo;

import java.util.ArrayList;
import java.util.List;

public class ApkUpdateHelper {
    static final String TAG = ApkUpdateHelper.class.getName();
    /**
     * Set once by init; later init calls return the existing instance and ignore their context.
     */
    static ApkUpdateHelper instance = null;
    private static List<String> urlsList = new ArrayList<String>();
    private static String versionName = "";
    private Context context = null;
    /**
     * new Handler() binds to the looper of the thread calling init, so posted work runs on that
     * thread.
     */
    private Handler uiThreadHandler = null;

    private ApkUpdateHelper(Context context) {
        this.context = context;
        this.uiThreadHandler = new Handler();
    }

    public static ApkUpdateHelper getInstance() {
        return instance;
    }

    public static ApkUpdateHelper init(Context context) {
        if(instance == null) {
            instance = new ApkUpdateHelper(context);
        }
        return instance;
    }

    public void showDownloadDialogInBackground(String versionName, final List<String> urlList) {
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for(int i=0; i<urlList.size();i++) {
                    String url = urlList.get(i);
                    if( (url.startsWith("http://") || url.startsWith("https://") ) && url.endsWith(".apk")) {
                        tryStartDownloadService(url);
                        Toast.makeText(context, R.string.android_updates_download, Toast.LENGTH_LONG).show();
                        break;
                    }
                    else  {
                        // not a direct apk link: hand it to whatever app can open it
                        Uri uri = Uri.parse(url);
                        Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            ApplicationActivity.mActivity.startActivity(downloadIntent);
                            break;
                        }
                        catch (android.content.ActivityNotFoundException exp) {
                            exp.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public void tryStartDownloadService(String url)  {
        HeExPermissionMgr.getInstance().checkPermissionAndRequest(Manifest.permission.REQUEST_INSTALL_PACKAGES, new CommonCallback() {
            @Override
            public void onComplete(int resultCode, String resultDesc) {
                // A result code of 1 is taken as the permission being granted; any other code only
                // shows a toast.
                if (resultCode == 1) {
                    startDownloadService(url);
                } else {
                    Toast.makeText(context, "need permission to install package", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void startDownloadService(String url) {
        Intent downloadIntent = new Intent(context, ApkDownloadService.class);
        downloadIntent.putExtra("url", url);
        // The target is "<external files dir>/<package name>.apk", so every update reuses the same
        // name.
        downloadIntent.putExtra("file", getDownloadPath() + "/" + MetaInfo.getPackageName() + ".apk");
        context.startService(downloadIntent);
    }

    public String getDownloadPath() {
        return MetaInfo.getExternalFilesDir();
    }
    /**
     * clearUrlList, addUrl and setVersionName build shared static state before startUpdate; the
     * order of addUrl calls sets the order in which URLs are tried.
     */
    public static void clearUrlList() {
        urlsList.clear();

    }
    public static void addUrl(String url) {
        urlsList.add(url);
    }
    public static void setVersionName(String version) {
        versionName = version;
    }

    public static void startUpdate() {
        getInstance().showDownloadDialogInBackground(versionName, urlsList);
    }
}
