/* Stand-in for the push SDK's analytics (com.qihoo.qdas.QDasManager): no analytics server here, events and errors go to the log. */
package com.qihoo.qdas;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class QDasManager {
    private static final String TAG = "QDasManager";

    public static void onRealtimeEvent(Context context, String event, HashMap<String, Object> values) {
        Log.i(TAG, "event " + event + " " + values);
    }

    public static void onError(Context context, Throwable error, String tag) {
        Log.e(TAG, "error " + tag, error);
    }
}
