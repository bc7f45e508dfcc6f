/* Stand-in for the game center's push handler (com.qihoo.gamecenter.push.HostPushHandler): shows a received message as a notification that opens the app. */
package com.qihoo.gamecenter.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.push.notification.model.PushMessage;

public class HostPushHandler {
    public void handleMessage(Context context, String msgId, String msg, boolean fromPush) {
        PushMessage pm = PushMessage.parse(msgId, msg);
        if (pm == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification.Builder b = new Notification.Builder(context, "push")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(pm.getTitle())
                .setContentText(pm.getContent())
                .setAutoCancel(true);
        if (open != null) {
            b.setContentIntent(PendingIntent.getActivity(context, msgId.hashCode(), open.putExtra("pushid", msgId),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        nm.notify(msgId.hashCode(), b.build());
    }
}
