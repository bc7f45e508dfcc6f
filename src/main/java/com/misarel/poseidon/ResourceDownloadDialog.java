/*
 * Drives a user-confirmed download of a list of resource files through a chain of Android dialogs.
 * show() asks the user to start; choosing download opens a horizontal progress dialog and starts a
 * ResourceDownloadTask, which downloads the entries on a five-thread pool and reports each
 * finished file back on the main thread as the next progress value. When the task ends,
 * onPostExecute either opens a retry dialog or calls showSuccess, which reports through the
 * callback and may relaunch the process. In mandatory mode (canNotCancel) every cancel path
 * becomes a quit button that kills the process. The dialog code runs on the main thread, from
 * button listeners and from the task's onProgressUpdate and onPostExecute.
 */
package com.misarel.poseidon;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.R;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.utils.LogUtils;
import com.misarel.poseidon.ResourceLocationConfig.FileConfigEntry;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ResourceDownloadDialog provides an interface for showing resource
 * download dialog.
 */
public class ResourceDownloadDialog {

    /**
     * Prefix joined with "/" and each entry's relative path to form that entry's download URL.
     */
    String baseUrl;
    /**
     * Entries to download, in the order the task walks them; the list size is also the progress
     * dialog's maximum.
     */
    List<ResourceLocationConfig.FileConfigEntry> files;
    /**
     * When true, a successful download is followed by a dialog that relaunches or quits the app.
     */
    boolean needRestart;
    boolean canNotCancel; // 强制更新，不可取消，直到成功
    private Context context;
    /**
     * Progress dialog built when the user chooses to download; it is null until then, which is why
     * the first negative button checks it.
     */
    private ProgressDialog procDialog;
    /**
     * Task of the current run; createTask replaces it on each start or retry.
     */
    private ResourceDownloadTask task;

    private ResourceDownloadResultCallback callback;

    private String btn_download = null;
    private String btn_cancel = null;
    private String btn_quit = null;
    private String btn_retry = null;
    private String btn_continue = null;

    private String res_diag_title = null;

    private String cancel_query = null;
    private String mandatory_tips = null;
    private String mandatory_retry_query = null;
    /**
     * The confirm, cancel-query or retry dialog shown most recently. Each of these dialogs clears
     * it in its cancel listener, so it is null once the shown dialog has been cancelled.
     */
    private AlertDialog alertingDlg = null;

    /**
     * Creates a ResourceDownloadDialog object.
     *
     * @param context context
     * @param files   files
     * @param baseUrl base URL
     */
    protected ResourceDownloadDialog(Context context,
                                     List<FileConfigEntry> files, String baseUrl, boolean needRestart, boolean canNotCancel) {
        // Button and message texts are read once here from string resources, so the context must
        // resolve them at construction time.
        this.context = context;
        this.baseUrl = baseUrl;
        this.files = files;
        this.needRestart = needRestart;
        this.canNotCancel = canNotCancel;
        btn_download = this.context.getString(R.string.button_download);
        btn_cancel = this.context.getString(R.string.button_cancel);
        btn_quit = this.context.getString(R.string.button_quit);
        btn_retry = this.context.getString(R.string.button_retry);
        btn_continue = this.context.getString(R.string.button_continue);

        res_diag_title = this.context.getString(R.string.res_diag_title);
        cancel_query = this.context.getString(R.string.cancel_query);

        mandatory_tips = this.context.getString(R.string.mandatory_tips);
        mandatory_retry_query = this.context.getString(R.string.mandatory_retry_query);
        alertingDlg = null;
    }

    /**
     * Returns the alert last shown by this object, or null once that alert has been cancelled or
     * if none was shown yet.
     */
    public AlertDialog getAlertingDialog() {
        return alertingDlg;
    }

    /**
     * Sets the callback object to be invoked on completion of all resources
     * downloading.
     *
     * @param callback callback
     */
    public void setCallback(ResourceDownloadResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Maps a run's outcome onto the callback: true calls onSuccess, false calls onCancel. Without
     * a callback the outcome is dropped.
     */
    void handleResult(boolean success) {
        if (null != callback) {
            if (!success) {
                callback.onCancel();
            } else {
                callback.onSuccess();
            }
        }
    }

    /**
     * Displays the resources downloading dialog.
     *
     * @param title message shown in the dialog
     * @param size  not used
     */
    public void show(String title, long size) {
        // In mandatory mode the negative button reads quit instead of cancel, since choosing it
        // ends the process.
        String btn_can = this.btn_cancel;
        if (canNotCancel) {
            btn_can = this.btn_quit;
        }


        // Confirmation dialog; it can be left neither by Back nor by touching outside, so the user
        // has to pick one of its two buttons.
        alertingDlg = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(res_diag_title)
                .setMessage(title)
                .setPositiveButton(btn_download,
                        new OnClickListener() {
                            public void onClick(final DialogInterface dlg, int whichButton) {
                                // A new progress dialog is built on each press; its maximum is the
                                // number of files, and the progress values it gets are counts of
                                // finished files.
                                procDialog = new ProgressDialog(context);

                                procDialog
                                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                // Back cannot close it; its only exit is the cancel button, which
                                // opens the cancel() query instead of stopping the task directly.
                                procDialog.setCancelable(false);
                                procDialog.setMax(files.size());
                                procDialog.setButton(btn_cancel,
                                        new OnClickListener() {
                                            public void onClick(final DialogInterface dlg, int whichButton) {
                                                // Pressing the button closes the progress dialog;
                                                // cancel() then asks whether to continue or stop
                                                // while the task keeps running in the background.
                                                cancel();
                                            }
                                        });

                                setProgress(0);
                                procDialog.show();

                                // Starts from the first entry. Cancelling the confirmation dialog
                                // afterwards runs its cancel listener, which clears alertingDlg.
                                task = createTask(0);
                                dlg.cancel();
                            }
                        }
                ).setNegativeButton(btn_can,
                        new OnClickListener() {
                            public void onClick(final DialogInterface dlg, int whichButton) {
                                // Checked for null because this button can be pressed before any
                                // download was started.
                                if (procDialog != null) {
                                    procDialog.cancel();
                                }
                                if (task != null) {
                                    task.cancel(true);
                                }
                                dlg.cancel();
                                // In mandatory mode quitting ends the whole process through
                                // exit().
                                if (canNotCancel) {
                                    exit();
                                }
                                handleResult(false);
                            }
                        }
                ).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Consumes every key, so Back cannot dismiss the dialog.
                    @Override
                    public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
                        // Nothing to do with Back key
                        return true;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dlg) {
                        // Runs when either button cancels the dialog, marking that no alert is
                        // held any more.
                        alertingDlg = null;
                    }
                })
                .create();
        alertingDlg.setCanceledOnTouchOutside(false);
        alertingDlg.show();
    }

    /**
     * Stores the new task in the field before executing it on AsyncTask's executor with the
     * entries as an array. Both calls in this class pass a startIndex of 0.
     */
    private ResourceDownloadTask createTask(int startIndex) {
        task = new ResourceDownloadTask(this, startIndex);
        task.execute(files.toArray(new FileConfigEntry[files
                .size()]));
        return task;
    }

    /**
     * Shown after the progress dialog's cancel button. Continue re-shows the progress dialog that
     * the button press had closed; the negative button stops the run and reports a cancel. In
     * mandatory mode the message becomes the mandatory tips and the negative button quits.
     */
    private void cancel() {
        String title = this.cancel_query;
        String btn_can = this.btn_cancel;
        if (canNotCancel) {
            title = this.mandatory_tips;
            btn_can = this.btn_quit;
        }

        alertingDlg = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(res_diag_title)
                .setMessage(title)
                .setPositiveButton(btn_continue,
                        new OnClickListener() {
                            public void onClick(DialogInterface dlg, int whichButton) {
                                dlg.cancel();
                                procDialog.show();
                            }
                        }
                ).setNegativeButton(btn_can,
                        new OnClickListener() {
                            public void onClick(DialogInterface dlg, int whichButton) {
                                procDialog.cancel();
                                // cancel(true) interrupts the background thread waiting on the
                                // latch and makes AsyncTask call onCancelled instead of
                                // onPostExecute.
                                task.cancel(true);
                                dlg.cancel();
                                if (canNotCancel) {
                                    exit();
                                }
                                handleResult(false);
                            }
                        }
                ).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
                        // Nothing to do with Back key
                        return true;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dlg) {
                        alertingDlg = null;
                    }
                })
                .create();
        alertingDlg.setCanceledOnTouchOutside(false);
        alertingDlg.show();
    }

    /**
     * Sets the bar to a count of finished files and restores the downloading message.
     */
    private void setProgress(int progress) {
        procDialog.setProgress(progress);
        String title = context.getString(R.string.downloading_text);
        procDialog.setMessage(title);
    }

    /**
     * Offers a retry after a failed run. The progress dialog stays open, so a retried run keeps
     * updating it. In mandatory mode the message is the mandatory retry query and the negative
     * button quits.
     */
    private void showErrorMessage(String errorMessage) {
        String title = context.getString(R.string.retry_query);
        String btn_can = this.btn_cancel;
        if (canNotCancel) {
            title = this.mandatory_retry_query;
            btn_can = this.btn_quit;
        }

        alertingDlg = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(res_diag_title)
                .setMessage(title)
                .setPositiveButton(btn_retry,
                        new OnClickListener() {
                            public void onClick(DialogInterface dlg, int whichButton) {
                                // Starts again from the first entry. Files already on disk with
                                // the expected size count as done without downloading again.
                                createTask(0);
                                dlg.cancel();
                            }
                        }
                ).setNegativeButton(btn_can,
                        new OnClickListener() {
                            public void onClick(DialogInterface dlg, int whichButton) {
                                procDialog.cancel();
                                task.cancel(true);
                                dlg.cancel();
                                if (canNotCancel) {
                                    exit();
                                }
                                handleResult(false);
                            }
                        }
                ).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
                        // Nothing to do with Back key
                        return true;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dlg) {
                        alertingDlg = null;
                    }
                })
                .create();
        alertingDlg.setCanceledOnTouchOutside(false);
        alertingDlg.show();
    }

    /**
     * Ends the app by running the kill command with signal 9 against this process's own pid. If
     * starting the command throws, the error is logged and exit() calls itself to try again.
     */
    static void exit() {
        try {
            new ProcessBuilder("kill", "-9", String.valueOf(android.os.Process.myPid())).start();
        } catch (Exception ioe) {
            LogUtils.e("", ioe);
            exit();
        }
    }

    /**
     * Closes the progress dialog and any alert still held, then reports success before the
     * optional restart prompt, so the callback runs even when the app is about to be killed.
     */
    private void showSuccess() {
        procDialog.dismiss();
        if (null != alertingDlg)
            alertingDlg.dismiss();

        handleResult(true);
        if (needRestart) {
            // In resource-location debug mode the button reads quit and no relaunch is scheduled,
            // so pressing it just ends the app.
            final Boolean isDebug = StartupConfig.isResourceLocationDebug();
            String btn_text = this.btn_continue;
            if (isDebug) {
                btn_text = this.context.getString(R.string.button_quit);
            }

            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(res_diag_title)
                    .setMessage(this.context.getString(R.string.restart_tips))
                    .setPositiveButton(btn_text,
                            new OnClickListener() {
                                public void onClick(DialogInterface dlg, int whichButton) {
                                    if (!isDebug) {
                                        // schedule a relaunch before killing the process
                                        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                        // The alarm has to be set before exit(), because exit()
                                        // ends the process; it fires by wall-clock time 2000 ms
                                        // from now and delivers the restart intent.
                                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, MainActivity.getRestartIntent());
                                    }
                                    exit();
                                }
                            }
                    )
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
                            // Nothing to do with Back key
                            return true;
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dlg) {

                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * The callback interface to be invoked when the downloading task is complete.
     */
    public interface ResourceDownloadResultCallback {

        boolean onSuccessBeforeWriteLinkCfg(ResourceLocationConfig config, ResourceLocator.ConfigSettings configSettings);

        /**
         * called when the downloading task is successfully completed.
         */
        void onSuccess();

        /**
         * called when the downloading task was cancelled in the middle.
         */
        void onCancel();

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

        /**
         * Owning dialog; the task reads its baseUrl and calls back into its progress, error and
         * success methods.
         */
        private ResourceDownloadDialog dialog;
        private int startIndex;
        /**
         * Set when any download fails or the task is cancelled; volatile because worker threads
         * read it to skip downloads they have not begun.
         */
        private volatile boolean cancelled;
        /**
         * Message of the last failed download; when non-null, onPostExecute shows the retry dialog
         * instead of success.
         */
        private String errorMsg;
        /**
         * Guarded by progressLock; starting at startIndex counts the entries before it as already
         * done.
         */
        private int successCount;
        private int totalCount;
        /**
         * Five worker threads share the entries; the pool is shut down when the task finishes or
         * is cancelled.
         */
        private ExecutorService threadPool;

        /**
         * There is one lock per task. It keeps successCount updates and the
         * matching publishProgress calls in step across the five workers.
         */
        private final Object progressLock = new Object();
        /**
         * Holds one count per submitted entry; doInBackground waits on it until every worker is
         * done.
         */
        private CountDownLatch doneSignal;

        public ResourceDownloadTask(ResourceDownloadDialog dialog,
                                    int startIndex) {
            this.dialog = dialog;
            this.startIndex = startIndex;
            cancelled = false;
            errorMsg = null;
            successCount = startIndex;
            totalCount = 0;
            threadPool = Executors.newFixedThreadPool(5);
        }

        /**
         * Runs on a worker thread. Returns true if the file is already present at its expected
         * size, or was fetched, passed the MD5 check and was renamed into place; any failure is
         * logged, recorded in errorMsg and returns false. The download goes to a .tmp path first,
         * so the destination only ever receives a checked file.
         */
        private boolean download(FileConfigEntry file) {
            // Once another worker has failed or the task was cancelled, remaining entries are
            // skipped without any network call.
            if (cancelled)
                return false;
            String path = file.getPath();
            try {
                File destination = new File(path);
                if (destination.exists()
                        && destination.length() == file.getSize()) {
                    // File already exists.
                    return true;
                }

                String tmpPath = path + ".tmp";
                LogUtils.log("download res: " + dialog.baseUrl + "/" + file.getRelativePath());
                HttpUtils.downloadFromUrl(dialog.baseUrl + "/" + file.getRelativePath(), tmpPath, null);
                File tmp = new File(tmpPath);
                LogUtils.log(tmp.getAbsolutePath() + " exist = " + tmp.exists());
                LogUtils.log(tmp.getAbsolutePath() + " size = " + tmp.length());
                // check md5
                if (!FileUtils.checkTmpFileMd5(tmp)) {
                    throw new Exception(path + " Md5 check failed!");
                }

                // If the rename fails, both files are deleted, so the next attempt downloads this
                // entry again.
                if (!tmp.renameTo(destination)) {
                    tmp.delete();
                    destination.delete(); // delete for renameTo overwrite
                    // failure
                    throw new IOException(path + " rename failed!");
                }
                return true;
            } catch (Exception ioe) {
                LogUtils.e("Unable to download " + path, ioe);
                errorMsg = "Unable to download " + path;
                return false;
            }
        }

        @Override
        protected Boolean doInBackground(FileConfigEntry... files) {
            // Example: 10 entries from startIndex 0 give a latch of 10, and the run succeeds only
            // when all 10 are counted.
            totalCount = files.length;
            doneSignal = new CountDownLatch(totalCount - startIndex);
            for (int i = startIndex; i < files.length; i++) {
                final FileConfigEntry file = files[i];

                final File localFile = new File(file.getPath());
                try {
                    // Folders are created on the background thread before each submit; a failure
                    // is only logged and the entry is still submitted.
                    FileUtils.ensureFolder(localFile.getParentFile());
                } catch (Exception e) {
                    LogUtils.e("Unable to ensureFolder " + file.getPath(), e);
                }

                threadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            boolean success = download(file);
                            // The increment and publishProgress happen under one lock, so progress
                            // values are published in increasing order.
                            synchronized (progressLock) {
                                if (success) {
                                    successCount++;
                                    publishProgress(successCount);
                                } else {
                                    // Marks the task so other workers skip their remaining
                                    // entries.
                                    cancelled = true;
                                }
                            }
                        } finally {
                            // Counting down in finally lets the latch reach zero even if a worker
                            // throws.
                            doneSignal.countDown();
                        }
                    }
                });
            }
            try {
                // Blocks the background thread until all workers finish; cancel(true) interrupts
                // this wait, and the result then does not reach onPostExecute.
                doneSignal.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return successCount == totalCount;
        }

        @Override
        protected void onCancelled() {
            // Runs on the main thread after a cancel. The flag makes queued workers return without
            // downloading, and shutdown lets those runnables drain while refusing new ones.
            cancelled = true;
            threadPool.shutdown();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            dialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // A recorded error takes precedence over success; if the run failed without a message,
            // nothing is shown.
            threadPool.shutdown();
            if (!isCancelled()) {
                if (errorMsg != null) {
                    dialog.showErrorMessage(errorMsg);
                } else if (success) {
                    dialog.showSuccess();
                }
            }
        }
    }
}
