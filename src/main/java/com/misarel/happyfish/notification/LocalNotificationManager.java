/*
 * Schedules local notifications supplied by native code as RTC_WAKEUP alarms that broadcast to
 * AlarmReceiver, and cancels them again. onStop installs up to ten of them under request codes 0
 * to 9, and onResume cancels whatever alarms still exist under those codes, so these reminders are
 * pending only while the app is stopped. Each alarm time is the notification's delay from now,
 * moved forward into a daily hour window read from the native config string. Every scheduling call
 * uses the activity held by ApplicationActivity.
 */
package com.misarel.happyfish.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.jira.BuglyManager;
import com.misarel.happyfish.utils.LogUtils;

import java.util.Calendar;

public class LocalNotificationManager {
	static LocalNotificationManager instance;
	/**
	 * Overwritten whenever the config string supplies a value, and the new value persists for
	 * later calls.
	 */
	private static int ALERTTIMEMIN = 10;
	private static int ALERTTIMEMAX = 22;

	public static LocalNotificationManager getInstance() {
		if (instance == null) {
			instance = new LocalNotificationManager();
		}
		return instance;
	}

	/**
	 * Caps how many alarms are installed and sets the request codes 0 to 9 that
	 * uninstallAllNotifications scans.
	 */
	private static final int MAX_NOTIFICATIONS_SUPPORT = 10;

	public void onResume() {
		uninstallAllNotifications();
	}

	public void onStop() {
		installAllNotifications();
	}

	public static void testSendNotification() {
		LocalNotification notification = new LocalNotification("开心水族箱",
				"(这是一个测试通知)亲爱的主人，我们饿了" + "亲爱的主人,我们饿了"
						+ "亲爱的主人,我们饿了" + "亲爱的主人", 10);
		// Request code 11 lies outside the 0 to 9 range that uninstallAllNotifications cancels, so
		// this test alarm survives onResume.
		sendAlarmNotification(notification, 11);
	}

	public static native LocalNotification[] getLocalNotifications();

	public static void installAllNotifications() {
		LogUtils.log("installAllNotifications()");
		LocalNotification[] notifications = getLocalNotifications();
		int i = 0;
		// Notifications past the tenth are dropped. Each kept one uses its index as request code,
		// so installing again replaces the earlier alarm with the same code.
		for (LocalNotification n : notifications) {
			if (i >= MAX_NOTIFICATIONS_SUPPORT)
				break;
			LogUtils.log(String.format(
					"installAllNotifications() request code is %d", i));
			sendAlarmNotification(n, i);
			i++;
		}
	}

	private void uninstallAllNotifications() {
		LogUtils.log("uninstallAllNotifications()");
		Activity activity = ApplicationActivity.mActivity;
		for (int i = 0; i < MAX_NOTIFICATIONS_SUPPORT; i++) {
			Intent intent = new Intent(activity, AlarmReceiver.class);
			// With FLAG_NO_CREATE, this returns null when nothing matches the code, so only
			// installed alarms are cancelled. Extras are not part of the match, so this intent
			// without them still finds the installed one.
			PendingIntent senderAlarmReceiver = PendingIntent.getBroadcast(
					activity, i, intent, PendingIntent.FLAG_NO_CREATE
							| PendingIntent.FLAG_MUTABLE);
			if (senderAlarmReceiver != null) {
				AlarmManager alarmManager = (AlarmManager) activity
						.getSystemService(Activity.ALARM_SERVICE);
				alarmManager.cancel(senderAlarmReceiver);
				LogUtils.log(String.format(
						"uninstallAllNotifications() request code is %d", i));
			}
		}
	}

	public static native String getConfigString();

	private static void sendAlarmNotification(LocalNotification notification,
			int requestCode) {
		Activity activity = ApplicationActivity.mActivity;
		Calendar calendar = Calendar.getInstance();
		// The hour and minute checked below are those of the target time, after the notification
		// delay is added.
		calendar.add(Calendar.SECOND, notification.getSecond());

		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMin = calendar.get(Calendar.MINUTE);
		LogUtils.log("HOUR_OF_DAY: " + currentHour);

		// configured alert window, e.g. "10:00-22:00"; only the hours are used
		String timeSet = getConfigString();
		if (timeSet != null && !timeSet.isEmpty()) {
			LogUtils.log("Notification time set alarm: " + timeSet);
			String[] minMax = timeSet.split("-");
			if (minMax != null && minMax.length == 2) {
				if (minMax[0] != null && !minMax[0].isEmpty()) {
					// Only the hour before the first colon is kept. A non-numeric value makes
					// parseInt throw, and this method does not catch it.
					ALERTTIMEMIN = Integer.parseInt(minMax[0].split(":")[0]);
					LogUtils.log("Notification time set alarm: "
							+ ALERTTIMEMIN);
				}
				if (minMax[1] != null && !minMax[1].isEmpty()) {
					ALERTTIMEMAX = Integer.parseInt(minMax[1].split(":")[0]);
					LogUtils.log("Notification time set alarm: "
							+ ALERTTIMEMAX);
				}
			}
		}

		currentHour = currentHour % 24;
		// Too early: shift to the window start on the same day. For example, target 07:30 with
		// start 10 adds 3*3600-1800 = 9000 seconds and lands on 10:00, keeping the original
		// seconds.
		if (currentHour < ALERTTIMEMIN) {
			int secondsToWindowStart = (ALERTTIMEMIN - currentHour) * 3600
					- currentMin * 60;
			calendar.add(Calendar.SECOND, secondsToWindowStart);
		}
		// Past the end hour, or on it with any minutes, moves to the start hour the next day. For
		// example, 23:15 with end 22 and start 10 adds (24-23+10)*3600-900 = 38700 seconds and
		// lands on 10:00.
		if (currentHour > ALERTTIMEMAX
				|| (currentHour == ALERTTIMEMAX && currentMin > 0)) {
			int secondsToNextDayWindow = (24 - currentHour + ALERTTIMEMIN) * 3600 - currentMin
					* 60;
			calendar.add(Calendar.SECOND, secondsToNextDayWindow);
		}

		Intent intent = new Intent(activity, AlarmReceiver.class);
		intent.putExtra("notificationTitle", notification.getTitle());
		intent.putExtra("notificationContent",
				notification.getContent());
		// FLAG_CANCEL_CURRENT discards any pending intent already under this request code, so the
		// new title and content extras take effect.
		PendingIntent sender = PendingIntent.getBroadcast(activity,
				requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT
						| PendingIntent.FLAG_MUTABLE);
		AlarmManager alarmManager = (AlarmManager) activity
				.getSystemService(Activity.ALARM_SERVICE);
		try {
			// A failure to set the alarm is sent to the crash logger instead of being thrown.
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), sender);
		} catch (Exception e) {
			e.printStackTrace();
			BuglyManager.Logger.e("LocalNotificationManager", e.getMessage(), e);
		}
	}
}
