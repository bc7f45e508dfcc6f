package com.misarel.happyfish;

import com.misarel.android.MainActivityHolder;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * For the device area's tests: the host activity with the game view as its current screen, as
 * the start chain leaves them (ApplicationActivity.mActivity, MainActivity.getCurActivity(),
 * MainActivityHolder), without running the splash screens; GL-thread tasks run on the main looper.
 */
public final class DeviceHost {
    private DeviceHost() {
    }

    public static MainActivity open() throws Exception {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).get();
        ApplicationActivity game = new ApplicationActivity(host);
        set(host, "curView", game);
        set(null, "mActivity", host);
        MainActivityHolder.setActivity(host);
        NativeEngine.calls.clear();
        return host;
    }

    private static void set(MainActivity target, String name, Object value) throws Exception {
        Field f = MainActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Runs the main looper (50 ms of its clock a step) until cond holds (work from other threads lands there); at most 10 s. */
    public static boolean until(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (cond.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static boolean engineCalled(final String prefix) throws Exception {
        return until(() -> NativeEngine.called(prefix));
    }
}
