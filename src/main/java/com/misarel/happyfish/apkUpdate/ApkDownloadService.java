/*
 * Runs an Android service that downloads an APK on a daemon thread, shows its progress in a
 * notification and then launches the package installer. onStart reads the url and file extras and
 * calls download, which hands off to downloadApk on a new thread. That method claims a random
 * notification id, records the url and file in static fields, and streams the file through
 * HttpUtils, refreshing the notification whenever the whole-number percent changes. The
 * synchronized id set, shared across threads, marks downloads in flight: onStart ignores requests
 * while it is non-empty, and the service stops itself once the set empties after a successful
 * install launch.
 */
package com.misarel.happyfish.apkUpdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.R;
import com.misarel.happyfish.utils.LogUtils;
import com.misarel.poseidon.HttpUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ApkDownloadService extends Service {
    
    public static final String URL_KEY = "url";
    public static final String FILE_KEY = "file";
    
    public static String mCurrentDownloadUrl = null;
    public static String mCurrentDownloadFile = null;
    
    private NotificationManager notificationManager = null;
    private Set<Integer> notificationIdSet = Collections
            .synchronizedSet(new HashSet<Integer>());
    
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        
        // Any id in the set means a download is running, so a new start request is dropped rather
        // than queued.
        if (notificationIdSet.size() > 0) {
            return;
        }
        
        if (intent != null) {
            final String url = intent.getExtras().getString(URL_KEY);
            final String file = intent.getExtras().getString(FILE_KEY);
            
            // These operators compare String references, so a download starts unless both extras
            // are the very same objects already recorded as current.
            if (mCurrentDownloadUrl != url || mCurrentDownloadFile != file) {
                download(url, file);
            }
        }
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.log("i'm created!");
        
        // onCreate runs before onStart, so the manager is set before any download thread posts a
        // notification.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    public void download(final String url, final String file) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                downloadApk(url, file);
            }
        });
        // As a daemon, this thread does not keep the process's JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }
    
    @Override
    public void onDestroy() {
        LogUtils.log("i'm destroyed!");
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    private void updateNotification(int id, int progress) {
        String tickerText = getString(R.string.android_updates_start_download);
        Notification notification = new Notification(R.drawable.icon,
                tickerText, System.currentTimeMillis());
        
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.notification_view_sample);
        contentView.setTextViewText(R.id.notificationTitle,
                getString(R.string.android_updates_download));
        contentView.setTextViewText(R.id.notificationPercent,
                String.valueOf(progress));
        contentView.setProgressBar(R.id.notificationProgress, 100, progress,
                false);
        
        // 点击通知栏后自动去掉通知
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentView = contentView;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.when = System.currentTimeMillis();
        notification.tickerText = tickerText;
        // Tapping the notification brings MainActivity forward; CLEAR_TOP with SINGLE_TOP reuses
        // an existing instance instead of stacking a new one.
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(
                getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        
        notificationManager.notify(id, notification);
    }
    
    private void removeNotification(int id) {
        // The id leaves the set before cancelling, so the size check in downloadApk and the guard
        // in onStart see the finished download as gone.
        notificationIdSet.remove(id);
        notificationManager.cancel(id);
    }
    
    private void installApk(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        // NEW_TASK is required because this activity is started from a service context rather than
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    
    private int getNewNotificationId() {
        // Math.random() * 1000 truncates to 0..999, so ids fall in 77..1076; a taken id triggers a
        // recursive retry until a free one is found and added.
        int newid = (int) (Math.random() * 1000) + 77;
        if (notificationIdSet.contains(newid)) {
            newid = getNewNotificationId();
        } else {
            notificationIdSet.add(newid);
        }
        return newid;
    }
    
    private void downloadApk(final String url, final String file) {
        final int notificationId = getNewNotificationId();
        try {
            mCurrentDownloadUrl = url;
            mCurrentDownloadFile = file;
            
            // A one-element array lets the anonymous listener update the last percent, since
            // captured locals must be final; starting at -1 makes the first callback, even at 0%,
            // post a notification.
            final int[] lastProgress = new int[] { -1 };
            HttpUtils.downloadFromUrl(url, file,
                    new HttpUtils.ProgressListener() {
                        @Override
                        public void update(long now, long total) {
                            // Multiplying before dividing keeps precision in long arithmetic: now
                            // 512 of total 2048 gives 51200 / 2048 = 25.
                            int progress = (int) (100 * now / total);
                            if (progress != lastProgress[0]) {
                                lastProgress[0] = progress;
                                updateNotification(notificationId, progress);
                            }
                        }
                    });
            
            // The current markers are cleared before the installer starts, once the download call
            // has returned without an exception.
            mCurrentDownloadUrl = null;
            mCurrentDownloadFile = null;
            installApk(file);
            removeNotification(notificationId);
            if (notificationIdSet.size() == 0) {
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCurrentDownloadUrl = null;
            mCurrentDownloadFile = null;
            removeNotification(notificationId);
        }
    }
}
