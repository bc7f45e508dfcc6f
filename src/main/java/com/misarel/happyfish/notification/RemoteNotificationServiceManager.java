package com.misarel.happyfish.notification;

import android.content.Context;
import android.content.Intent;

import com.misarel.happyfish.jira.MainApplicationWrapper;

/**
 * Starts the service that polls the server for remote notifications.
 */
public class RemoteNotificationServiceManager {
    public static void startService() {
        Context context = MainApplicationWrapper.context;
        context.startService(new Intent(context, RemoteNotificationService.class));
    }
}
