/* Stand-in for the game center's notification-click handler (com.qihoo.gamecenter.push.notification.HostNotificationHandler): opens the app with the click's extras. */
package com.qihoo.gamecenter.push.notification;

import android.content.Context;
import android.content.Intent;

public class HostNotificationHandler {
    public void handleClick(Context context, Intent click, boolean fromPush) {
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            context.startActivity(open.putExtras(click).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
