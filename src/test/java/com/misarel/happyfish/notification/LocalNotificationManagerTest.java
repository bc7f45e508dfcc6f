/*
 * Covers two notification paths. In the first, the engine's local notifications come from the
 * shadow, are scheduled as alarms on onStop, show a notification when an alarm fires, and are all
 * cancelled on onResume. In the second, RemoteNotificationService is started twice; each start
 * polls the server once, and only a text other than the configured empty one becomes a
 * notification. Destroying the services must end their polling threads.
 */
package com.misarel.happyfish.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.misarel.happyfish.Game;
import com.misarel.happyfish.MainActivity;
import com.misarel.server.LoopbackServer;

import org.cocos2dx.lib.shadows.ShadowLocalNotificationManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationManagerTest {

    /** On stop the engine's notifications become alarms (at most 10); each alarm shows its notification; on resume they are cancelled. */
    @Test
    public void engineNotificationsBecomeAlarms() throws Exception {
        MainActivity host = Game.host();
        // Eleven notifications are made, one more than the ten alarms allowed; notification i
        // fires after 60*(i+1) seconds, so index 1 is due 120 seconds after onStop.
        LocalNotification[] list = new LocalNotification[11];
        for (int i = 0; i < list.length; i++) {
            list[i] = new LocalNotification("Fish " + i, "Your fish " + i + " are hungry", 60 * (i + 1));
        }
        ShadowLocalNotificationManager.notifications = list;
        // A window of "0:00-24:00" covers the whole day, so no alarm is moved out of a quiet
        // period.
        ShadowLocalNotificationManager.configString = "0:00-24:00";
        // Taken before onStop so that the trigger time can be compared within 5 seconds.
        long before = java.util.Calendar.getInstance().getTimeInMillis();

        LocalNotificationManager.getInstance().onStop();
        AlarmManager am = (AlarmManager) host.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        // Only 10 of the 11 are scheduled.
        assertEquals(10, alarms.size());
        // Each alarm's request code is the notification's index, so code 1 picks "Fish 1", due at
        // before + 120_000 ms.
        ShadowAlarmManager.ScheduledAlarm second = shadowOf(am).getScheduledAlarms().stream()
                .filter(a -> shadowOf(a.operation).getRequestCode() == 1).findFirst().get();
        assertTrue(Math.abs(second.triggerAtTime - (before + 120_000)) < 5_000);

        // Firing the PendingIntent and idling the main looper lets the receiver post the
        // notification.
        second.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Fish 1", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your fish 1 are hungry", n.extras.getString(Notification.EXTRA_TEXT));

        // onResume cancels every scheduled alarm.
        LocalNotificationManager.getInstance().onResume();
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
    }

    /** The polling service shows what the server sends behind "c368"; the configured empty text shows nothing. */
    @Test
    public void remoteNotificationFromServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Game.host();
        LoopbackServer server = LoopbackServer.start();
        // The answer is chosen by how many requests the server has seen: the first poll gets
        // "c368empty", the second gets the visible text.
        final String[] answers = { "c368empty", "c368Visit your aquarium today!" };
        server.on("/notification/remote", r -> answers[server.seen("/notification/remote").size() - 1]);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        List<ServiceController<RemoteNotificationService>> services = new ArrayList<>();
        for (int poll = 1; poll <= 2; poll++) {
            RemoteNotificationServiceManager.startService();
            // The started service is not run by Robolectric, so each one is built and created by
            // hand from its intent.
            Intent start = shadowOf(app).getNextStartedService();
            services.add(Robolectric.buildService(RemoteNotificationService.class, start).create());
            final int n = poll;
            // Each round waits for its own poll, so that the answers above are given in order.
            assertTrue(Game.until("remote poll", () -> server.seen("/notification/remote").size() == n));
            // Leaves time for the response to be handled before the next start.
            Thread.sleep(300);
        }
        // Only one notification appears, since the configured empty text shows nothing and the
        // "c368" prefix is removed from the second answer.
        assertTrue(Game.until("notification", () -> shadowOf(nm).size() == 1));
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Visit your aquarium today!", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(server.seen("/notification/remote").get(0).query.startsWith("mac="));
        assertEquals("http", server.seen("/notification/remote").get(0).scheme);

        // a destroyed service's polling thread ends
        for (ServiceController<RemoteNotificationService> service : services) {
            service.destroy();
        }
        // Polling threads are found by class names that begin with the service's class name; none
        // may be left alive.
        assertTrue(Game.until("polling ends", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(RemoteNotificationService.class.getName()))));
    }
}
