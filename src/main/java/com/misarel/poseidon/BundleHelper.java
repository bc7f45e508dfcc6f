/*
 * Runs a background daemon thread that reports this device to a server at a base URL and then
 * keeps polling that server. When the thread starts, it sends device details and posts recent
 * logcat output if READ_LOGS is granted. It also uploads Java stack-trace files and native crash
 * files. It then loops every ten seconds: it can refresh the HTTP proxy, and it asks for the
 * latest build. If the server names a version that differs from the running one, a dialog is
 * posted to the thread that built the helper, and choosing Yes loads an updater class by
 * reflection to fetch the package. One shared instance is kept in a static field, created by init
 * and read by getInstance.
 */
package com.misarel.poseidon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.misarel.happyfish.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.UUID;

import org.acra.CrashReportData;
import org.acra.ReportField;

public class BundleHelper implements Runnable {
    /**
     * Poll period in milliseconds: 1000 * 10 = 10000, so ten seconds pass between server checks.
     * It is also the amount added to runningTime on each loop pass.
     */
    final static int SLEEP_INTERVAL = 1000 * 10;

    static final String TAG = BundleHelper.class.getName();

    /**
     * Shared helper. It stays null until init is called, so getInstance returns null before that.
     */
    private static BundleHelper instance = null;
    private Context context;
    private String baseUrl;
    private Handler uiThreadHandler;
    /**
     * Random uppercase UUID made once per helper and sent with every version query, so the server
     * can group the polls of one run.
     */
    private String session;
    /**
     * Counts polling time, not wall time. It grows by SLEEP_INTERVAL after each sleep and is sent
     * to the server in seconds.
     */
    private int runningTime;
    /**
     * Holds the last raw version reply that triggered a dialog, so the same reply does not pop the
     * dialog again every ten seconds.
     */
    private String currentLatest;

    /**
     * Volatile because stopService writes it from one thread while the polling thread reads it in
     * its loop condition. It starts true, so the helper reports stopped until startService runs.
     */
    private volatile boolean isStop;
    private boolean proxyEnabled;

    public static BundleHelper getInstance() {
        return BundleHelper.instance;
    }

    private BundleHelper(Context context, String url, boolean proxyEnabled) {
        this.context = context;
        this.runningTime = 0;
        this.baseUrl = url;
        this.session = UUID.randomUUID().toString().toUpperCase();
        // The Handler is bound to the looper of the thread that constructs the helper, and dialogs
        // are posted here. For that reason init must be called on a thread with a looper, normally
        // the UI thread.
        this.uiThreadHandler = new Handler();
        this.isStop = true;
        this.proxyEnabled = proxyEnabled;
    }

    /**
     * If an instance already exists it is returned as is, and the context, url and proxy flag of
     * the later call are ignored.
     */
    public static BundleHelper init(Context context, String url, boolean proxyEnabled) throws Exception {
        if (BundleHelper.instance != null) {
            return BundleHelper.instance;
        }

        BundleHelper.instance = new BundleHelper(context, url, proxyEnabled);
        return BundleHelper.instance;
    }

    public boolean isServiceStop() {
        return this.isStop;
    }

    /**
     * Starts only when a non-empty base URL is set. Each call creates a new thread, so calling it
     * twice while running gives two polling loops. The thread is a daemon, so it does not keep the
     * process alive.
     */
    public void startService() {
        if (baseUrl != null && baseUrl.length() > 0) {
            Log.d(TAG, "Starting Bundle Helper, baseUrl=" + baseUrl);
            this.isStop = false;
            Thread thread = new Thread(this);
            thread.setDaemon(true);
            thread.start();
        } else {
            Log.d(TAG, "Bundle Helper can't be started because no url setting in config");
        }
    }

    /**
     * Only clears the flag. The loop checks it after its current sleep, so up to ten seconds can
     * pass before the thread ends.
     */
    public void stopService() {
        this.isStop = true;
    }

    /**
     * Get latest apk version and open the proper download server
     */
    private void processApkVersionUpdate() {
        // latest version is like "1.0.51,apk name"
        String latestVersion = getLatestVersion();
        String version = null;
        String filename = null;
        if (latestVersion != null) {
            // The reply is split on commas. For example, "2.0.1,x.apk" gives version 2.0.1 and
            // filename x.apk. Fields beyond the second are ignored, and fewer than two leave
            // version null, so nothing happens on this pass.
            String[] parts = latestVersion.split(",");
            if (parts.length >= 2) {
                version = parts[0];
                filename = parts[1];
            } else {
                Log.e(TAG, "can't parse :" + latestVersion);
            }
        }
        // Any string difference counts as new; the numbers are not compared. A server reply of
        // 1.0.50 while the app runs 1.0.51 still prompts.
        if (version != null && !version.equals(MetaInfo.getApkVersion())) {
            // Compares the whole reply, so a changed filename for the same version also prompts
            // again.
            if (!latestVersion.equals(this.currentLatest)) {
                this.currentLatest = latestVersion;
                Log.d(TAG, "New version coming:" + version);
                showDownloadDialogInBackground(version, filename);
                Log.d(TAG, "after pop new version dialog:" + latestVersion);
            }
        }
    }

    private void processProxyUpdate() {
        // Asks the server which proxy this device should use, keyed by MAC address. The reply is
        // expected as host:port.
        String url = this.baseUrl + "/get_proxy.php?" + ("mac=" + MetaInfo.getMacAddress());
        try {
            String proxy = HttpUtils.stringFromUrl(url, -1).trim();
            String host = "";
            int port = 0;
            // sep > 0 requires a non-empty host before the colon. A reply with no colon leaves
            // host empty and port 0, and these are passed to setProxy when they differ from the
            // current setting. A non-numeric port throws, the error is logged, and the proxy stays
            // unchanged.
            int sep = proxy.indexOf(':');
            if (sep > 0) {
                host = proxy.substring(0, sep);
                port = Integer.parseInt(proxy.substring(sep + 1));
            }
            String proxy_host = HttpUtils.getProxyHost();
            int proxy_port = HttpUtils.getProxyPort();
            if (!host.equals(proxy_host) || port != proxy_port) {
                HttpUtils.setProxy(host, port);
            }
        } catch (Exception e) {
            LogUtils.e("Unable to get proxy", e);
        }
    }

    @Override
    public void run() {
        // These one-time reports run once per thread start, before the loop. Each one catches and
        // logs its own request failures.
        this.sendLoginInfo();
        this.submitLogcatInfo();
        this.submitCrashLog();
        // Reset so that a restart shows the dialog again for a version that was already offered.
        this.currentLatest = null;
        while (!this.isStop) {
            if (this.proxyEnabled) {
                processProxyUpdate();
            }
            processApkVersionUpdate();

            // An interrupt is swallowed, and the loop simply continues to its isStop check.
            try {
                Thread.sleep(SLEEP_INTERVAL);
            } catch (Exception e) {
            }

            // Added even when the sleep was cut short, so runningTime equals the number of loop
            // passes times ten seconds.
            this.runningTime += SLEEP_INTERVAL;
        }
    }

    /**
     * Called on the polling thread. The dialog is built on the handler's thread instead, and
     * context must be one that can host a dialog.
     */
    private void showDownloadDialogInBackground(final String version, final String filename) {
        this.uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setIcon(android.R.drawable.ic_dialog_alert).setTitle("New version arrival")
                        .setMessage("New version '" + version + "' has been built, do you want to download it?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                BundleHelper.this.openIntentToDownload(version, filename);
                            }
                        }).setNegativeButton("No", null).show();
            }

        });
    }

    /**
     * Encodes as UTF-8 form data, so spaces become +. On failure it returns an empty string, so
     * the URL is still built.
     */
    static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            // Ignore
            return "";
        }
    }

    public void sendLoginInfo() {
        // Only machine type, device name and model are URL-encoded; the other values go into the
        // URL as returned. The MAC address is sent both as mac and as hw.udid.
        String url = baseUrl + "/create_udid.php?"
                + "project=" + MetaInfo.getPackageName()
                + "&mac=" + MetaInfo.getMacAddress()
                + "&version=" + MetaInfo.getApkVersion()
                + "&hw.udid=" + MetaInfo.getMacAddress()
                + "&os.language=" + MetaInfo.getLanguage()
                + "&hw.machine=" + urlEncode(MetaInfo.getMachineType())
                + "&user.deviceName=" + urlEncode(MetaInfo.getDeviceName())
                + "&os.version=" + MetaInfo.getOsVersion()
                + "&os.isJailbreak=" + (MetaInfo.isJailbreak() ? 1 : 0)
                + "&hw.model=" + urlEncode(MetaInfo.getDeviceModel())
                + "&os.countrycode=" + MetaInfo.getCountry();
        try {
            // The reply body is discarded, because only the request itself matters.
            HttpUtils.stringFromUrl(url, -1);
        } catch (IOException e) {
            LogUtils.e("Unable to sendLoginInfo to " + url, e);
        }
    }

    public String getLatestVersion() {
        // time is runningTime in whole seconds. After six loop passes it is 60000 / 1000 = 60.
        String url = baseUrl + "/latestversion_session.php?"
                + "project=" + MetaInfo.getPackageName()
                + "&session=" + this.session
                + "&mac=" + MetaInfo.getMacAddress()
                + "&version=" + MetaInfo.getApkVersion()
                + "&time=" + this.runningTime / 1000;
        try {
            // Returns the raw reply. Any failure returns null, which makes processApkVersionUpdate
            // do nothing on that pass.
            return HttpUtils.stringFromUrl(url, -1);
        } catch (Exception e) {
            LogUtils.e("Unable to download latest version from " + url, e);
            return null;
        }
    }

    public static String getSDCardRoot() {
        return MetaInfo.getSdCardRoot();
    }

    private String getSDCardPath() {
        return MetaInfo.getExternalFilesDir() + "/tmp/poseidon";
    }

    /**
     * Information dialog whose Yes button only closes it. It must be shown on a thread with a
     * looper.
     */
    private static void showDialog(final Context context, String title, String info) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert).setTitle(title).setMessage(info)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    private void openIntentToDownload(String version, String filename) {
        // The download path is baseUrl/projects/package/version/filename. For example, version
        // 2.0.1 with x.apk ends in /projects/<package>/2.0.1/x.apk.
        String apkUrl = this.baseUrl + "/projects/" + MetaInfo.getPackageName() + "/" + version + "/" + filename;
        try {
            // the apk updater is looked up and called by reflection
            Class<?> apkUpdateClass = Class.forName("com.sdk.apkupdate.ApkUpdateHelper");
            // getInstance is static, so invoke receives null as the target. If the class or either
            // method is absent, the catch shows a failure dialog on the current UI thread.
            Object instance = apkUpdateClass.getMethod("getInstance").invoke(null);
            apkUpdateClass.getMethod("tryStartDownloadService", String.class).invoke(instance, apkUrl);
        } catch (Exception e) {
            e.printStackTrace();
            BundleHelper.showDialog(this.context, "New version download failure",
                    "Unable to download apk from " + apkUrl);
        }
    }

    /**
     * Send the recent logcat output to the server.
     */
    private void submitLogcatInfo() {
        // Without READ_LOGS this step is skipped silently.
        if (context.getPackageManager().checkPermission(android.Manifest.permission.READ_LOGS, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        byte[] logcat;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // -t 400 takes the last 400 lines and exits, so the read loop below reaches end of
            // stream. -v time prefixes each line with its timestamp.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-t", "400", "-v", "time"});
            InputStream stream = process.getInputStream();
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 at end of stream. The > 0 test also stops on a zero-length read.
            while ((len = stream.read(buf)) > 0) {
                output.write(buf, 0, len);
            }
            logcat = output.toByteArray();
            output.close();
        } catch (IOException e) {
            LogUtils.e("Unable to get logcat info", e);
            return;
        }
        // Seconds since the epoch name the uploaded file as helog.<seconds>.log.
        long timestamp = System.currentTimeMillis() / 1000;
        String url = baseUrl + "/log.php?"
                + "project=" + MetaInfo.getPackageName()
                + "&mac=" + MetaInfo.getMacAddress()
                + "&version=" + MetaInfo.getApkVersion()
                + "&file=helog." + timestamp + ".log";
        try {
            HttpUtils.stringFromPost(url, logcat);
        } catch (Exception e) {
            LogUtils.e("Unable to post logcat info to " + url, e);
        }
    }

    private void submitCrashLog() {
        this.submitJavaCrashLog();
        this.submitNativeCrashLog();
    }
    public void sendJavaCrashLog(CrashReportData crashReport) throws Exception {
        // The crash date is parsed as RFC 3339 and converted to epoch seconds for the file name. A
        // malformed date makes parse3339 throw, and the exception reaches the caller.
        String crashTime = crashReport.getProperty(ReportField.USER_CRASH_DATE);
        Time t = new Time();
        t.parse3339(crashTime);
        long timestamp = t.toMillis(true) / 1000;
        // Project and version come from the stored report, not from the running app, so older
        // crashes are filed under the version that produced them.
        String version = crashReport.getProperty(ReportField.APP_VERSION_NAME);
        String project = crashReport.getProperty(ReportField.PACKAGE_NAME);
        String fileName = "java.crash." + timestamp + ".log";
        String mac = MetaInfo.getMacAddress();
        String stackTraceString = crashReport.getProperty(ReportField.STACK_TRACE);
        String url = baseUrl + "/log.php?"
                + "project=" + project
                + "&mac=" + mac
                + "&version=" + version
                + "&file=" + fileName;
        // A report without a stack trace fails here with an exception, which submitJavaCrashLog
        // catches and logs.
        HttpUtils.stringFromPost(url, stackTraceString.getBytes("utf-8"));
        Log.d(TAG, "Success to send trace log to url [BUNDLE HELPER]");
    }

    private void submitJavaCrashLog() {
        // Only files ending in .stacktrace in the app files directory are read. listFiles returns
        // null when the directory is missing or unreadable, hence the check below.
        File[] files = new File(MetaInfo.getFilesDir()).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".stacktrace");
            }
        });
        if (files == null) {
            return;
        }

        for (File file : files) {
            InputStream inputStream = null;
            try {
                CrashReportData crashReport = new CrashReportData();
                inputStream = new FileInputStream(file);
                crashReport.load(inputStream);
                // The stream is closed and set to null before sending, so the cleanup below closes
                // it only when loading failed part way.
                inputStream.close();
                inputStream = null;

                this.sendJavaCrashLog(crashReport);
            } catch (Exception e) {
                LogUtils.e("Unable to handle stacktrace file:" + file.getName(), e);
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    // Ignore
                }
                inputStream = null;
            }
        }
    }

    private void submitNativeCrashLog() {
        // Every file in the crash-log directory is sent whatever its name, and each upload is
        // named by the file's last-modified time in seconds.
        File[] files = new File(MetaInfo.getCrashLogDir()).listFiles();
        if (files == null)
            return;
        for (File file : files) {
            long timestamp = file.lastModified() / 1000;
            String url = baseUrl + "/log.php?"
                    + "project=" + MetaInfo.getPackageName()
                    + "&mac=" + MetaInfo.getMacAddress()
                    + "&version=" + MetaInfo.getApkVersion()
                    + "&file=android.crash." + timestamp + ".log";
            try {
                byte[] data = org.apache.commons.io.FileUtils.readFileToByteArray(file);
                HttpUtils.stringFromPost(url, data);
                // The file is deleted only after a successful post, so a failed upload is tried
                // again on the next start.
                file.delete();
            } catch (Exception e) {
                LogUtils.e("Unable to upload crash dump to " + url, e);
            }
        }
    }

    /**
     * Download apk to a file and open it for installing.
     */
    static class DownloadApkTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * context must be able to start activities and show dialogs. file is the local path the
         * package is written to and later opened from.
         */
        private Context context;
        private String url;
        private String file;

        public DownloadApkTask(Context context, String url, String file) {
            this.context = context;
            this.url = url;
            this.file = file;
        }

        /**
         * Ignores its params and uses the url and file given to the constructor. It returns true
         * only if downloadFromUrl returns without throwing.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                HttpUtils.downloadFromUrl(url, file);
                return true;
            } catch (Exception e) {
                LogUtils.e("Unable to download latest version apk", e);
            }
            return false;
        }

        /**
         * Runs on the UI thread after the download. On success it opens the system installer on
         * the file; on failure it shows a dialog.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                Intent i = new Intent();
                // 设置intent的Action
                i.setAction(Intent.ACTION_VIEW);
                // 设置intent 的Data,Type属性

                Uri apkUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Android 7.0 file uri limitation
                    apkUri = FileProvider.getUriForFile(
                            context, MetaInfo.getPackageName() + ".provider", new File(file));
                } else {
                    apkUri = Uri.fromFile(new File(file));
                }
                i.setDataAndType(apkUri, "application/vnd.android.package-archive");
                // NEW_TASK is needed because context may not be an Activity. The read grant lets
                // the installer open the content URI.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(i);
            } else {
                BundleHelper.showDialog(this.context, "New version download failure",
                        "Unable to download apk from " + this.url);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }
}
