package com.misarel.happyfish;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

/** Shared by the sign-in/pay tests: the host activity with the game view on it, and a bounded wait for an engine call. */
public class SigninTests {
    /** The MainActivity the shell hands its controllers, showing the game view (ApplicationActivity), as MainActivity.SwitchToView leaves it. */
    public static MainActivity gameActivity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        Field curView = MainActivity.class.getDeclaredField("curView");
        curView.setAccessible(true);
        curView.set(main, new ApplicationActivity(main));
        return main;
    }

    /** Runs the main looper until the engine has received a call starting with prefix (at most 5 s); returns that call or null. */
    public static String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            synchronized (NativeEngine.class) {
                for (String c : NativeEngine.calls) {
                    if (c.startsWith(prefix)) {
                        return c;
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
