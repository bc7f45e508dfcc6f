/*
 * Stand-in for the JIRA Mobile Connect library's Api (not served by any registry): the feedback
 * inbox the shell asks for news. No issue server is part of this build, so the inbox holds what
 * was acquired: nothing, until a server answers.
 */
package com.atlassian.jconnect.droid;

import android.content.Context;
import android.util.Log;

public class Api {
    private static final String TAG = "jconnect";
    private static int numOfNews = 0;

    public static void acquireNewIssues(Context ctx) {
        Log.d(TAG, "acquireNewIssues: no issue server, " + numOfNews + " news");
    }

    public static int getNumOfNews() {
        return numOfNews;
    }

    public static void uninit() {
        numOfNews = 0;
    }
}
