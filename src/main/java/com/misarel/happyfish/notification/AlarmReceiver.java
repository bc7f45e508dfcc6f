/*
 * Shows the title and text that an alarm Intent carries as a notification, with the text also used
 * as the ticker.
 */
package com.misarel.happyfish.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the alarms LocalNotificationManager sets and shows their notification. */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives null; notify then shows the application's name in place of a null
		// title.
		String title = intent.getStringExtra("notificationTitle");
		String content = intent.getStringExtra("notificationContent");
		new Notifier(context).notify(title, "", content, content, "");
	}
}
