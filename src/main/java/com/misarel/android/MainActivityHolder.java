/*
 * Stores one MainActivity in a static field for app-wide access.
 */
package com.misarel.android;

import com.misarel.happyfish.MainActivity;

public class MainActivityHolder {
    public static MainActivity ACTIVITY;

    public static void setActivity(MainActivity activity) {
        ACTIVITY = activity;
    }
}
