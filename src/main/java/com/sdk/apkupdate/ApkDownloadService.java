/*
 * Downloads an APK on a background daemon thread, shows its progress in an ongoing notification,
 * and afterwards opens the system installer only if the archive's signing certificates match those
 * of the running app; otherwise it deletes the file. onStart reads the url and file extras and
 * drops the request while any notification id is still reserved. downloadApk reserves an id,
 * records the url and path in static fields and streams through HttpUtils with a progress
 * callback. It then clears that state, removes the notification and stops the service once no ids
 * remain.
 */
package com.sdk.apkupdate;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.R;
import com.misarel.happyfish.notification.Notifier;
import com.misarel.happyfish.utils.LogUtils;
import com.misarel.poseidon.HttpUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ApkDownloadService extends Service {
    /**
     * Static so other classes can see the download in progress; set at the start of downloadApk
     * and reset to null on both the success and the failure path.
     */
    public static String mCurrentDownloadUrl = null;
    public static String mCurrentDownloadFile = null;
    public static final String URL_KEY = "url";
    public static final String FILE_KEY = "file";

    private NotificationManager notificationManager = null;
    /**
     * Reserved ids of active downloads; synchronized because the download thread adds and removes
     * ids while onStart reads the size on the main thread.
     */
    private Set<Integer> notificationIdSet = Collections.synchronizedSet(new HashSet<Integer>());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // only one download at a time
        if ( notificationIdSet.size() > 0 ) {
            return;
        }

        if ( null != intent ) {
            // Keys match the extras written by ApkUpdateHelper.startDownloadService.
            String url = intent.getExtras().getString(URL_KEY);
            String file = intent.getExtras().getString(FILE_KEY);

            if ( mCurrentDownloadUrl == url && mCurrentDownloadFile == file ) {
                return;
            }
            download(url, file);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.log("i'm created!");
        // Fetched once here and reused from the download thread by updateNotification and
        // removeNotification.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void download(String url, String file) {
        // Network I/O runs off the main thread; as a daemon thread it does not keep the JVM alive
        // on its own.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                downloadApk(url, file);
            }
        });
        thread.setDaemon(true);
        thread.start();
    }




    @Override
    public void onDestroy() {
        LogUtils.log("i'm destroyed!");
    }

    /**
     * Rebuilds the whole notification on each call, and notify with the same id replaces the
     * previous one; progress is read against a bar maximum of 100.
     */
    private void updateNotification(int id, int progress) {
        Log.d("ApkDownloadService", "updateNotification");
        final String tickerText = getString(R.string.android_updates_start_download);

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_view_sample);
        contentView.setTextViewText(R.id.notificationTitle, getString( R.string.android_updates_download ));
        contentView.setTextViewText(R.id.notificationPercent, String.valueOf(progress));
        contentView.setProgressBar(R.id.notificationProgress, 100, progress ,false );

        // Tapping the notification brings MainActivity forward, with CLEAR_TOP and SINGLE_TOP
        // reusing an existing instance.
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        String channelID = Notifier.getDefaultNotificationChannel();
        // The channel must exist before posting on Android 8.0 and later, so it is created before
        // the builder uses its id.
        Notifier.createNotificationChannel(getBaseContext(), notificationManager, channelID);

        //@formatter:off
        NotificationCompat.Builder builder = new NotificationCompat.Builder( getBaseContext(), channelID )
                .setSmallIcon( R.drawable.icon )
                .setWhen( System.currentTimeMillis() )
                .setTicker( tickerText )
                .setCustomContentView(contentView)
                .setOngoing(true)
                .setAutoCancel(true);
        // Ongoing keeps the notification from being swiped away; it is only removed through
        // removeNotification.
        builder.setContentIntent(contentIntent);
        //@formatter:on

        notificationManager.notify(id, builder.build());
    }

    /**
     * Releasing the id is what lets onStart accept the next download.
     */
    private void removeNotification(int id) {
        notificationIdSet.remove(id);
        notificationManager.cancel(id);
    }

    private void installApk(String filePath) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri authoritiesUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(filePath)) :
                Uri.fromFile(new File(filePath));
        intent.setDataAndType(authoritiesUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * True only when both sets of signatures are exactly equal: an app signed with A accepts an
     * archive signed with A but rejects one signed with A and B. Missing info, an empty archive
     * list or any exception yields false.
     */
    private boolean hasSameSigner(String filePath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if ( archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null ) {
                return false;
            }
            // Sets make the comparison independent of order and duplicates.
            Set<Signature> archiveSigners = new HashSet<Signature>(Arrays.asList(archive.signatures));
            Set<Signature> installedSigners = new HashSet<Signature>(Arrays.asList(installed.signatures));
            return archiveSigners.equals(installedSigners);
        } catch ( Exception e ) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Math.random() * 1000 truncates to 0..999, so ids fall in 77..1076. It retries recursively
     * until it finds an unused id, then reserves that id before returning.
     */
    private int getNewNotificationId() {
        int id = ((int) ( Math.random() * 1000 )) + 77;
        if ( notificationIdSet.contains(id) ) {
            return getNewNotificationId();
        } else {
            notificationIdSet.add(id);
            return id;
        }
    }

    private void downloadApk(String url, String filepath) {
        final int notificationId = getNewNotificationId();
        try {
            mCurrentDownloadUrl = url;
            mCurrentDownloadFile = filepath;

            // A one-element array lets the anonymous listener update the last reported percent;
            // starting at -1 makes the first callback, even at 0%, post a notification.
            final int[] progress = { -1 };

            HttpUtils.downloadFromUrl(url, filepath, new HttpUtils.ProgressListener() {
                @Override public void update(long currentLength, long totalLength) {
                    // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                    // 512*100/2048 = 25.
                    int currentProgress = (int)( currentLength * 100 / totalLength);
                    // Skipping unchanged percentages avoids posting a notification for every
                    // chunk.
                    if ( currentProgress == progress[0] ) {
                        return;
                    }

                    progress[0] = currentProgress;
                    updateNotification(notificationId, currentProgress);
                }
            });

            mCurrentDownloadUrl = null;
            mCurrentDownloadFile = null;
            // A package signed by a different certificate is never opened for install and is
            // deleted instead.
            if ( hasSameSigner(filepath) ) {
                installApk(filepath);
            } else {
                Log.w("ApkDownloadService", "downloaded package is not signed with the application's certificate");
                new File(filepath).delete();
            }

            removeNotification(notificationId);
            // The service stops only when no other download still holds an id.
            if (notificationIdSet.size() == 0) {
                stopSelf();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            mCurrentDownloadUrl = null;
            mCurrentDownloadFile = null;
            removeNotification(notificationId);
            if (notificationIdSet.size() == 0) {
                stopSelf();
            }
        }
    }
}
