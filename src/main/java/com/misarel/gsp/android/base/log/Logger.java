/*
 * Thin wrapper over android.util.Log with a tag fixed at creation; getLogger builds a new instance
 * on every call.
 */
package com.misarel.gsp.android.base.log;

import android.util.Log;

/**
 * Writes to the Android log under one tag.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void e(String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
