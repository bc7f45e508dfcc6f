/*
 * Downloads one file in the background and lets bound clients poll its progress and outcome. A
 * client binds and gets the service through ObbDownloadBinder, then calls download, which starts a
 * daemon thread that runs downloadObb. The worker feeds HttpUtils progress callbacks into the
 * volatile size fields and sets the finish, success and error fields when it ends. The getters
 * read those fields from any thread without locking. isDownloading is set under the download lock
 * and cleared by the worker, so only one transfer runs at a time.
 */
package com.misarel.happyfish.obbUpdate;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.misarel.poseidon.HttpUtils;

public class ObbDownloadService extends Service {
    private static String TAG = ObbDownloadService.class.getSimpleName();

    private volatile long totalFileSize = 0;
    private volatile long curFileSize = 0;
    private volatile boolean isDownloading = false;
    private volatile boolean isFinish = false;
    private volatile boolean isSuccess = false;
    private volatile String errorMsg = "";
    /**
     * Returns the service instance itself, so a client in the same process can call download and
     * the getters directly.
     */
    private final IBinder mBinder = new ObbDownloadBinder();

    public long getCurFileSize() {
        return curFileSize;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public class ObbDownloadBinder extends Binder {
        public ObbDownloadService getService() {
            return ObbDownloadService.this;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.d(TAG, "onStart");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    /**
     * Synchronized with the isDownloading check so two callers cannot both pass the guard and
     * start two worker threads.
     */
    public synchronized void download(final String url, final String file) {
        if (isDownloading) {
            isFinish = true;
            isSuccess = false;
            Log.d(TAG, "is downloading");
            return;
        }
        // Bad arguments are reported through isFinish true and isSuccess false rather than an
        // exception, because callers learn the result by polling.
        if (url == null || url.isEmpty() || file == null || file.isEmpty()) {
            isFinish = true;
            isSuccess = false;
            Log.d(TAG, "invalid params url " + url + " file " + file);
            return;
        }
        // The flags are reset before the thread starts, so a poller never sees a stale finished
        // state from an earlier run once this call returns.
        isFinish = false;
        isSuccess = false;
        isDownloading = true;
        Thread t = new Thread(new Runnable() {
            public void run() {
                downloadObb(url, file);
            }
        });
        // Daemon, so the Java runtime does not wait for this thread on exit.
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "i'm destroyed!");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void downloadObb(String url, String file) {
        try {
            final int[] lastProgress = {-1};
            HttpUtils.downloadFromUrl(url, file, new HttpUtils.ProgressListener() {
                @Override
                public void update(long currentBytes, long totalBytes) {
                    // Sizes are published only when the whole percent changes. For example, 512 of
                    // 1024 bytes gives 50, and later callbacks still at 50 are dropped, so
                    // curFileSize can trail the real count by just under one percent.
                    int progress = (int)(currentBytes * 100 / totalBytes);
                    if (progress == lastProgress[0]) return;
                    lastProgress[0] = progress;
                    totalFileSize = totalBytes;
                    curFileSize = currentBytes;
                }
            });
            // Reached only after downloadFromUrl returns normally. isFinish is set together with
            // isDownloading false, so a new download can start once pollers see the end.
            isFinish = true;
            isDownloading = false;
            isSuccess = true;
        } catch (Exception e) {
            Log.e(TAG, " download obb error " + e.getMessage());
            e.printStackTrace();
            isFinish = true;
            isDownloading = false;
            isSuccess = false;
            // errorMsg keeps the exception text for getErrorMsg. A later successful run does not
            // clear it.
            errorMsg = "download failed " + e.toString();
        }
    }
}
