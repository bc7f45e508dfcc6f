/*
 * Downloads a list of resource files without dialogs of its own, reporting progress as estimated
 * bytes to DynamicUpdateActivity and outcomes through a callback. start() runs a
 * ResourceDownloadTask on a seven-thread pool; each finished file raises a count that setProgress
 * turns into a byte estimate. On failure handleResult shows a query dialog whose answer either
 * restarts the whole run from the first entry or passes the error to onFail. The latest instance
 * is kept in a static field so exit() can detach its callback and stop its task.
 */
package com.misarel.poseidon;

import android.os.AsyncTask;
import android.util.Log;

import com.misarel.android.Callbacks;
import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.DynamicUpdateActivity;
import com.misarel.happyfish.R;
import com.misarel.happyfish.utils.LogUtils;
import com.misarel.happyfish.views.HeViewUtil;
import com.misarel.poseidon.ResourceLocationConfig.FileConfigEntry;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceDownloader {
    private static final String TAG = ResourceDownloader.class.getSimpleName();
    /**
     * The most recently constructed downloader. The static exit() goes through it.
     */
    private static ResourceDownloader instance = null;
    /**
     * Number of entries, used as the divisor when turning a file count into bytes.
     */
    private final int filesCount;
    private final String baseUrl;
    private final List<FileConfigEntry> files;
    private ResourceDownloaderResultCallback callback;
    private ResourceDownloadTask task;
    /**
     * Sum of the entries' declared sizes, computed in the constructor and used as the byte total
     * for progress.
     */
    private long size = 0;

    protected ResourceDownloader(List<FileConfigEntry> files, String baseUrl) {
        // Each new downloader replaces the static instance, so exit() only reaches the most recent
        // one.
        instance = this;
        this.baseUrl = baseUrl;
        this.files = files;
        filesCount = files.size();
        for (FileConfigEntry file : files) {
            LogUtils.log("resource locator download file = " + file.getName() + " size = " + file.getSize());
            size += file.getSize();
        }
    }

    /**
     * Sets the callback object to be invoked on completion of all resources
     * downloading.
     *
     * @param callback callback
     */
    public void setCallback(ResourceDownloaderResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Called from onPostExecute on the main thread. Success goes to onSuccess; failure shows a
     * retry query with the error appended in parentheses, for example the retry text followed by
     * (Unable to download and the URL).
     */
    void handleResult(boolean success, final String errMsg) {
        if (success) {
            if (null != callback) {
                callback.onSuccess();
            }
        } else {
            HeViewUtil.showQueryDialog("",
                    MainActivityHolder.ACTIVITY.getString(R.string.retry_query)+"("+errMsg+")",
                    new Callbacks.CallbackBool() {
                        @Override
                        public void onEnd(boolean result) {
                            // exit() sets task to null, so an answer that arrives after exit() is
                            // ignored.
                            if (task == null) {
                                Log.d(TAG, "retry dialog callback ,but task has clean");
                                return;
                            }
                            if (result) {
                                restartDownload();
                            } else {
                                if (callback != null) {
                                    callback.onFail(errMsg);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Starts downloading all resources.
     */
    public void start() {
        Log.d(TAG, "start");
        // Reports zero before starting, so the activity shows an empty bar against the byte total.
        setProgress(0);
        task = createTask(0);
    }

    private void restartDownload() {
        // The old task has already reached onPostExecute when the retry dialog answers; the new
        // run starts from the first entry and skips files already present at their expected size.
        task.cancel(true);
        task = createTask(0);
    }

    private ResourceDownloadTask createTask(int startIndex) {
        Log.d(TAG, "createTask");
        ResourceDownloadTask task = new ResourceDownloadTask(this, startIndex);
        task.execute(files.toArray(new FileConfigEntry[files
                .size()]));
        return task;
    }

    private void setProgress(int progress) {
        if (DynamicUpdateActivity.getInstance() != null) {
            // Estimates bytes as an even share per file, computed in long. For 3 of 10 files
            // totalling 5000000, this gives 3 * 5000000 / 10 = 1500000. An empty list makes
            // filesCount zero, so the estimate is reported as 0 instead of dividing.
            DynamicUpdateActivity.getInstance().onProcessUpdate(filesCount == 0 ? 0 : 1l * progress * size / filesCount, size);
        } else {
            Log.e(TAG, "setProgress DynamicUpdateActivity is null");
        }

    }

    /**
     * Detaches the latest downloader. Clearing the callback keeps a later result from reaching it,
     * stopDownloadPool stops the pool taking new work, and cancel(true) interrupts the waiting
     * task, which keeps onPostExecute from running. Any exception is logged and swallowed.
     */
    public static void exit() {
        if (instance == null) {
            return;
        }
        try {
            instance.callback = null;
            if (instance.task != null) {
                instance.task.stopDownloadPool();
                instance.task.cancel(true);
                instance.task = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("", e);
        }
    }

    /**
     * The callback interface to be invoked when the downloading task is complete.
     */
    public interface ResourceDownloaderResultCallback {
        /**
         * called when the downloading task is successfully completed.
         */
        void onSuccess();

        /**
         * called when the downloading task failed for some reason.
         *
         * @param errorMessage error message
         */
        void onFail(String errorMessage);
    }

    /**
     * ResourceDownloadTask provides an interface for downloading all
     * resources asynchronously.
     */
    static class ResourceDownloadTask extends
            AsyncTask<FileConfigEntry, Integer, Boolean> {

        private ResourceDownloader downloader;
        private int startIndex;
        /**
         * Set by the first failed worker; volatile so the other workers see it and skip their
         * entries.
         */
        private volatile boolean hasError = false;
        /**
         * Set by a failed download or folder creation and passed to handleResult as the retry
         * message.
         */
        private String errorMsg;
        private int successCount;
        private int totalCount;
        private ExecutorService threadPool;

        private Object progressLock = new Object();
        private CountDownLatch doneSignal;

        public ResourceDownloadTask(ResourceDownloader downloader,
                                    int startIndex) {
            this.downloader = downloader;
            this.startIndex = startIndex;
            successCount = startIndex;
            totalCount = 0;
            // Seven workers download entries in parallel.
            threadPool = Executors.newFixedThreadPool(7);
        }

        /**
         * Only stops the pool accepting new work; runnables already queued still run, and they
         * return early once the task is cancelled.
         */
        public void stopDownloadPool() {
            threadPool.shutdown();
        }

        private boolean download(FileConfigEntry file) {
            if (hasError) return false;
            // Lets queued workers stop after exit() or restartDownload has cancelled this task.
            if (isCancelled()) return false;
            String path = file.getPath();
            try {
                File destination = new File(path);
                if (destination.exists()
                        && destination.length() == file.getSize()) {
                    // File already exists.
                    return true;
                }

                String tmpPath = path + ".tmp";
                LogUtils.log("download res: " + downloader.baseUrl + "/" + file.getRelativePath());
                HttpUtils.downloadFromUrl(downloader.baseUrl + "/" + file.getRelativePath(), tmpPath, null);
                File tmp = new File(tmpPath);
                LogUtils.log(tmp.getAbsolutePath() + " exist = " + tmp.exists());
                LogUtils.log(tmp.getAbsolutePath() + " size = " + tmp.length());
                // check md5
                if (!FileUtils.checkTmpFileMd5(tmp)) {
                    throw new Exception(path + " Md5 check failed!");
                }

                if (!tmp.renameTo(destination)) {
                    tmp.delete();
                    destination.delete(); // delete for renameTo overwrite
                    // failure
                    throw new IOException(path + " rename failed!");
                }
                return true;
            } catch (Exception ioe) {
                // The message names the full URL rather than the local path, and it becomes the
                // text shown in the retry query.
                String url = downloader.baseUrl + "/" + file.getRelativePath();
                LogUtils.e("Unable to download " + url, ioe);
                ioe.printStackTrace();
                errorMsg = "Unable to download " + url;
                return false;
            }
        }

        @Override
        protected Boolean doInBackground(FileConfigEntry... files) {
            totalCount = files.length;
            // One count per entry from startIndex; every worker counts down in finally, so the
            // wait ends even if a worker throws.
            doneSignal = new CountDownLatch(totalCount - startIndex);
            for (int i = startIndex; i < files.length; i++) {
                final FileConfigEntry file = files[i];

                final File localFile = new File(file.getPath());
                try {
                    FileUtils.ensureFolder(localFile.getParentFile());
                } catch (Exception e) {
                    // The entry is still submitted after a folder failure; if it then downloads,
                    // the result is a success and handleResult ignores this message.
                    errorMsg = "Unable to ensureFolder " + file.getPath();
                    LogUtils.e("Unable to ensureFolder " + file.getPath(), e);
                }

                threadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            boolean success = download(file);
                            synchronized (progressLock) {
                                if (success) {
                                    successCount++;
                                    publishProgress(successCount);
                                } else {
                                    hasError = true;
                                }
                            }
                        } finally {
                            doneSignal.countDown();
                        }
                    }
                });
            }
            Log.d(TAG, "ResourceDownloadTask wait start");
            try {
                doneSignal.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "ResourceDownloadTask wait end");
            // True only if every entry was counted, e.g. 7 of 7; a single failure leaves 6 of 7
            // and sends the run to the retry query.
            return successCount == totalCount;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            downloader.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            threadPool.shutdown();
            Log.d(TAG, "onPostExecute result:" + success + ",isCancelled:" + isCancelled() + ",hasError:" + hasError + ",errorMsg:" + errorMsg);
            if (!isCancelled()) {
                // Goes through the downloader field, so the downloader that created this task
                // handles the result.
                downloader.handleResult(success, errorMsg);
            }
        }
    }
}
