/*
 * Builds notifications and posts them on one shared channel, which is created on first use on
 * Android 8 and later. Each post takes a fresh id from a counter shared by all instances. Within
 * one process a new notification therefore never replaces an earlier one, even when both carry the
 * same tag. Tapping a notification relaunches the package's launch activity.
 */
package com.misarel.happyfish.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.misarel.happyfish.R;

/** Posts the game's notifications; tapping one opens the game. */
public class Notifier {
	private static final String DEFAULT_CHANNEL = "default";
	/**
	 * Static, so every Notifier shares it. It is only read and incremented under the class lock in
	 * notify, so two concurrent posts never get the same id.
	 */
	private static int nextId = 1;

	private final Context context;

	public Notifier(Context context) {
		this.context = context;
	}

	public static String getDefaultNotificationChannel() {
		return DEFAULT_CHANNEL;
	}

	public static void createNotificationChannel(Context context, NotificationManager manager, String channelId) {
		// Notification channels exist only from API 26. The lookup skips creation when a channel
		// with this id is already registered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
			// The channel is named after the application's label.
			CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
			manager.createNotificationChannel(new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/** An empty title shows the application's name; an empty subText or tag is left out. */
	public void notify(String title, String subText, String content, String ticker, String tag) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String channelId = getDefaultNotificationChannel();
		createNotificationChannel(context, manager, channelId);
		if (title == null || title.isEmpty()) {
			title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		}
		// This is null when the package has no launch activity. The notification is then posted
		// without a tap action.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(ticker)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		if (subText != null && !subText.isEmpty()) {
			builder.setSubText(subText);
		}
		if (launch != null) {
			// NEW_TASK is needed to start an activity from a non-activity context such as an alarm
			// receiver. SINGLE_TOP reuses the game activity if it is already on top.
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		synchronized (Notifier.class) {
			manager.notify(tag == null || tag.isEmpty() ? null : tag, nextId++, builder.build());
		}
	}
}
