/*
 * Stand-in for the JIRA Mobile Connect library's Api (not served by any registry): the feedback
 * inbox the shell asks for news. acquireNewIssues asks the issue server that the res/ settings
 * jconnect_droid_config_server_url, _project and _api_key name (here the loopback server) for this
 * device's issues, off the main thread:
 *   GET {server_url}/issues?project={project}&key={api_key}&uuid={HEParams.uuid}
 *   -> {"issues":[{"key":"HF-1","news":true}, ...]}
 * and getNumOfNews gives the number of issues with news in the last answer (0 before any).
 */
package com.atlassian.jconnect.droid;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.misarel.happyfish.R;
import com.misarel.poseidon.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Api {
    private static final String TAG = "jconnect";
    private static volatile int news;

    public static void acquireNewIssues(Context ctx) {
        final String url = ctx.getString(R.string.jconnect_droid_config_server_url) + "/issues"
                + "?project=" + Uri.encode(ctx.getString(R.string.jconnect_droid_config_project))
                + "&key=" + Uri.encode(ctx.getString(R.string.jconnect_droid_config_api_key))
                + "&uuid=" + Uri.encode(HEParams.uuid);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray issues = new JSONObject(HttpUtils.stringFromUrl(url, 10)).getJSONArray("issues");
                    int withNews = 0;
                    for (int i = 0; i < issues.length(); i++) {
                        if (issues.getJSONObject(i).optBoolean("news")) {
                            withNews++;
                        }
                    }
                    news = withNews;
                    Log.d(TAG, "acquireNewIssues: " + issues.length() + " issues, " + withNews + " with news");
                } catch (Exception e) {
                    Log.w(TAG, "acquireNewIssues: " + e);
                }
            }
        }, "jconnect").start();
    }

    public static int getNumOfNews() {
        return news;
    }

    public static void uninit() {
    }
}
