/*
 * Stand-in for the JIRA Mobile Connect library's Api (not served by any registry): the feedback
 * inbox the shell asks for news. No issue server is part of this build, so nothing is acquired
 * and there is no news.
 */
package com.atlassian.jconnect.droid;

import android.content.Context;
import android.util.Log;

public class Api {
    private static final String TAG = "jconnect";

    public static void acquireNewIssues(Context ctx) {
        Log.d(TAG, "acquireNewIssues: no issue server, no news");
    }

    public static int getNumOfNews() {
        return 0;
    }

    public static void uninit() {
    }
}
