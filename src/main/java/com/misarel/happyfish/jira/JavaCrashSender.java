/*
 * Implements an ACRA report sender that posts a crash's Java stack trace as a UTF-8 body to
 * android_log.php on the configured host. The query string carries the project, MAC address, app
 * version and a file name built from the crash time in seconds.
 */
package com.misarel.happyfish.jira;

import android.text.format.Time;

import com.misarel.happyfish.utils.LogUtils;
import com.misarel.poseidon.HttpUtils;
import com.misarel.poseidon.MetaInfo;

import org.acra.CrashReportData;
import org.acra.ReportField;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class JavaCrashSender implements ReportSender {
    private String baseUrl = null;
    public JavaCrashSender(String baseUrl) {
        this.baseUrl = baseUrl;
    }
    @Override
    public void send(CrashReportData reportData) throws ReportSenderException {
        String crashDate = reportData.getProperty(ReportField.USER_CRASH_DATE);
        Time t = new Time();
        t.parse3339(crashDate);
        // Dividing milliseconds by 1000 yields whole seconds: a crash at 1,000,000,500 ms names
        // the file java.crash.1000000.dmp.
        long time = t.toMillis(true) / 1000;
        String version = reportData.getProperty(ReportField.APP_VERSION_NAME);
        String package_name = "AndroidFish";
        String file = "java.crash." + time + ".dmp";
        String mac = MetaInfo.getMacAddress();
        String trace = reportData.getProperty(ReportField.STACK_TRACE);
        
        String url = "http://" + baseUrl + "/android_log.php?project=" + package_name + "&android=" + mac + "&version=" + version + "&file=" + file;
        String resp = "";
        
        try {
            resp = HttpUtils.stringFromPost(url, trace.getBytes("utf-8"));
        } catch (Exception e) {
            LogUtils.e("EXCEPTION IN HTTP", e);
            // After logging, the failure is rethrown as ReportSenderException so ACRA sees that
            // the send failed.
            throw new ReportSenderException("Error while sending trace log to url: " + url, e);
        }
        
        LogUtils.log("Success to send trace log to url: " + url + " response: " + resp);
    }
}
