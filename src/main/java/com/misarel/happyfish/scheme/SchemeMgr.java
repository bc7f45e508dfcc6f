package com.misarel.happyfish.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.misarel.happyfish.R;

/**
 * Keeps the last link of the game's own scheme (the last segment of the R package, e.g.
 * happyfish://fc.app?url=...) that started or re-entered the activity; the game reads it through
 * getSchemeUrl.
 */
public class SchemeMgr {
    private static final String TAG = "SchemeMgr";
    private static SchemeMgr instance = null;
    private String schemeUrl = "";

    public static synchronized SchemeMgr getInstance() {
        if (instance == null) {
            instance = new SchemeMgr();
        }
        return instance;
    }

    public void onIntentActivityCreate(Activity activity, Intent intent) {
        onNewIntent(intent);
    }

    public void onNewIntent(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String pkg = R.class.getPackage().getName();
        if (data != null && pkg.substring(pkg.lastIndexOf('.') + 1).equals(data.getScheme())) {
            schemeUrl = data.toString();
            Log.d(TAG, "scheme url:" + schemeUrl);
        }
    }

    public static String getSchemeUrl() {
        return getInstance().schemeUrl;
    }
}
