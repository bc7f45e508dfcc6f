package com.misarel.gsp.android;

import com.misarel.poseidon.MetaInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device and app facts for DC records: the ones poseidon's MetaInfo holds come from it, plus the
 * few the DC adds.
 */
public class GspMetaInfo extends MetaInfo {

    /** Now in Beijing time (GMT+8), e.g. "2026-12-17 22:51:09". */
    public static String getBeijingTimeStr() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date());
    }

    /** The device's offset from GMT in whole hours. */
    public static int getTimeZone() {
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    public static String getUdid() {
        return getAndroidId();
    }

    public static String getUa() {
        return System.getProperty("http.agent");
    }

    public static String getSerialNumber() {
        return getDeviceSerialNumber();
    }

    public static boolean isAndroidEmulator() {
        return getIsEmulator();
    }

    /** Screen diagonal in inches, e.g. "5.5"; "" when the density is unknown. */
    public static String getClientsize() {
        int dpi = getDotsPerInch();
        if (dpi <= 0) {
            return "";
        }
        double w = getResolutionWidth(), h = getResolutionHeight();
        return String.format(Locale.US, "%.1f", Math.sqrt(w * w + h * h) / dpi);
    }
}
