/* Engine stand-in: the natives of notification.LocalNotificationManager; the engine's answers are set by the caller. */
package org.cocos2dx.lib.shadows;

import com.misarel.happyfish.notification.LocalNotification;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.notification.LocalNotificationManager")
public class ShadowLocalNotificationManager {
    /** What the engine has scheduled. */
    public static LocalNotification[] notifications = new LocalNotification[0];
    /** The engine's alert window, "HH:mm-HH:mm" or "". */
    public static String configString = "";

    @Implementation
    protected static LocalNotification[] getLocalNotifications() {
        NativeEngine.record("getLocalNotifications");
        return notifications;
    }

    @Implementation
    protected static String getConfigString() {
        NativeEngine.record("getConfigString");
        return configString;
    }
}
