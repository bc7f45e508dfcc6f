/* Stand-in for the push SDK's click actions (com.qihoo.pushsdk.utils.NotificationUtil): open the app, an activity of it named by jumpData, or jumpData as a web page. */
package com.qihoo.pushsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qihoo.manufacturer.PushMessageModel;

public class NotificationUtil {
    public static void openApp(Context context, PushMessageModel model) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            start(context, intent);
        }
    }

    public static void openAppActivity(Context context, PushMessageModel model) {
        start(context, new Intent().setClassName(context, model.jumpData));
    }

    public static void openSystemWeb(Context context, PushMessageModel model) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(model.jumpData)));
    }

    private static void start(Context context, Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
