/*
 * Checks, downloads and unpacks the game's expansion file. A caller drives this in turn:
 * checkObbIsFull to see whether work is needed, then startDownloadObb, then startUnZip, which
 * reads the file the download saved. The expected md5, total size and list of files to extract
 * come from the config, which is parsed again on each call. Download progress is polled from a
 * bound service every 200 ms on the main thread. Unzipping runs on its own thread and posts its
 * progress and result back through the same main-looper handler.
 */
package com.misarel.happyfish.obbUpdate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.jira.MainApplicationWrapper;
import com.misarel.poseidon.MetaInfo;
import com.misarel.poseidon.ZipExtractor;

import java.io.File;

/**
 * The OBB expansion file of the update screen: where it lives (ObbUtils), its download through
 * the bound ObbDownloadService, and the unzip of the files its config (ObbResourceConfig) lists.
 * Callbacks arrive on the main looper.
 */
public class ObbUpdateHelper {
    private static final String TAG = "ObbUpdateHelper";
    /** The OBB's description (total size, md5, files to unzip), inside the APK assets. */
    public static final String CONFIG_PATH = "assets/obb/res.xml";
    /**
     * The interval between polls of the download service for progress and completion.
     */
    private static final int POLL_MS = 200;

    /**
     * Callbacks run on the main thread. The exception is startDownloadObb, which calls them
     * directly on the caller's thread when the config fails to load or the file is already
     * present.
     */
    public interface ObbUpdateCallback {
        void onObbDownloadProgress(long current, long total);

        void onObbDownloadResult(boolean success, String errorReason);

        void onObbUnzipProgress(long current, long total);

        void onObbUnzipResult(boolean success, String errorReason);
    }

    /**
     * Created lazily by the synchronized getInstance, so every caller shares one handler.
     */
    private static ObbUpdateHelper instance = null;
    /**
     * Bound to the main looper, so runnables posted from the unzip thread run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isSupportObb() {
        return StartupConfig.isUseGooglePlayExpansion();
    }

    public static synchronized ObbUpdateHelper getInstance() {
        if (instance == null) {
            instance = new ObbUpdateHelper();
        }
        return instance;
    }

    /**
     * The name is built with the APK's version code, which is passed in on each call.
     */
    private String getObbFileName() {
        return ObbUtils.getExpansionAPKFileName(true, MetaInfo.getApkVersionCode());
    }

    public String getObbFilesPath() {
        return ObbUtils.generateSaveFileName(getObbFileName());
    }

    private ObbResourceConfig getConfig() throws Exception {
        return ObbResourceConfig.parse(MainApplicationWrapper.application, CONFIG_PATH);
    }

    private static File getUnzipFile(ObbResourceConfig.FileConfigEntry entry) {
        // Unzipped files land under the app's files directory at the entry's path and name. The
        // same path, joined with "/", is the zip entry name read in startUnZip.
        return new File(MetaInfo.getFilesDir(), entry.getPath() + File.separator + entry.getName());
    }

    /** True when the OBB is there with its md5 and every file it lists is unzipped at its size. */
    public boolean checkObbIsFull() {
        try {
            ObbResourceConfig config = getConfig();
            if (!ObbUtils.doesFileExistByMd5(getObbFileName(), config.getMd5(), false)) {
                return false;
            }
            for (ObbResourceConfig.FileConfigEntry entry : config.getResourceEntries()) {
                // A missing file has length 0, so it fails this check unless its listed size is
                // also 0.
                if (getUnzipFile(entry).length() != entry.getSize()) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "checkObbIsFull " + e);
            return false;
        }
    }

    /** Downloads the OBB from the obb host unless it is already there with its md5. */
    public void startDownloadObb(final ObbUpdateCallback cb) {
        final ObbResourceConfig config;
        try {
            config = getConfig();
        } catch (Exception e) {
            // Reported at once on the caller's thread; no service is bound.
            cb.onObbDownloadResult(false, "no obb config " + e);
            return;
        }
        final String fileName = getObbFileName();
        if (ObbUtils.doesFileExistByMd5(fileName, config.getMd5(), true)) {
            // When the file is already present with its md5, it reports full progress (total of
            // total), then success with the reason "exist", without binding the service.
            cb.onObbDownloadProgress(config.getTotalSize(), config.getTotalSize());
            cb.onObbDownloadResult(true, "exist");
            return;
        }
        final Context app = MainApplicationWrapper.application;
        // BIND_AUTO_CREATE starts the service if needed. It stays bound until the poll sees the
        // download finish.
        app.bindService(new Intent(app, ObbDownloadService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Inside this callback, this is the ServiceConnection. It is kept so that the poll
                // can unbind it later.
                final ServiceConnection conn = this;
                final ObbDownloadService service = ((ObbDownloadService.ObbDownloadBinder) binder).getService();
                String path = getObbFilesPath();
                // Creates the target's parent directories before the service writes there.
                new File(path).getParentFile().mkdirs();
                service.download(StartupConfig.getObbDownloadHost() + "/" + fileName, path);
                // Each run reports progress, then reschedules itself 200 ms later until the
                // service reports it has finished.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onObbDownloadProgress(service.getCurFileSize(), service.getTotalFileSize());
                        if (!service.isFinish()) {
                            handler.postDelayed(this, POLL_MS);
                            return;
                        }
                        // Unbinds as soon as the download ends, whether it succeeded or not, and
                        // before the result is reported.
                        app.unbindService(conn);
                        if (!service.isSuccess()) {
                            cb.onObbDownloadResult(false, service.getErrorMsg());
                        } else if (!ObbUtils.doesFileExistByMd5(fileName, config.getMd5(), false)) {
                            cb.onObbDownloadResult(false, "md5 mismatch");
                        } else {
                            cb.onObbDownloadResult(true, "");
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /** Unzips the files the OBB config lists out of the OBB, on a worker thread. */
    public void startUnZip(final ObbUpdateCallback cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    ObbResourceConfig config = getConfig();
                    // The total is the sum of the listed sizes; e.g. entries of 300 and 700 bytes
                    // give 1000.
                    long total = 0;
                    for (ObbResourceConfig.FileConfigEntry entry : config.getResourceEntries()) {
                        total += entry.getSize();
                    }
                    long done = 0;
                    ZipExtractor zip = new ZipExtractor(getObbFilesPath());
                    try {
                        for (ObbResourceConfig.FileConfigEntry entry : config.getResourceEntries()) {
                            File out = getUnzipFile(entry);
                            out.getParentFile().mkdirs();
                            zip.extractFile(entry.getPath() + "/" + entry.getName(), out.getPath());
                            // Progress adds each extracted file's actual length. So done can
                            // differ from total when a file does not match its listed size.
                            done += out.length();
                            postProgress(cb, done, total);
                        }
                    } finally {
                        // Runs whether or not an extraction throws, so the zip is always closed.
                        zip.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "unzip obb " + e);
                    error = e.toString();
                }
                final String reason = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null error means success with an empty reason; otherwise the reason is
                        // the exception's text.
                        cb.onObbUnzipResult(reason == null, reason == null ? "" : reason);
                    }
                });
            }
        }).start();
    }

    /**
     * Called once per extracted file from the worker thread. The posted runnable delivers progress
     * on the main thread.
     */
    private void postProgress(final ObbUpdateCallback cb, final long cur, final long total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onObbUnzipProgress(cur, total);
            }
        });
    }
}
