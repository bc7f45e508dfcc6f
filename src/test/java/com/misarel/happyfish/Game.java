package com.misarel.happyfish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.misarel.android.MainActivityHolder;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The game view for the tests: main() launches it once per JVM as the Start launches it (privacy agreed), then
 * reuses it; host() sets it up directly; and the bounded waits on the main looper.
 */
public final class Game {
    private Game() {
    }

    /**
     * The host activity with the game view as its current screen, as the start chain leaves them
     * (ApplicationActivity.mActivity, MainActivity.getCurActivity(), MainActivityHolder), without running
     * the splash screens; no engine calls yet. GL-thread tasks run on the main looper.
     */
    public static MainActivity host() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).get();
        ReflectionHelpers.setField(host, "curView", new ApplicationActivity(host));
        ReflectionHelpers.setStaticField(MainActivity.class, "mActivity", host);
        MainActivityHolder.setActivity(host);
        synchronized (NativeEngine.class) {
            NativeEngine.calls.clear();
        }
        return host;
    }

    public static MainActivity main() throws Exception {
        return main(null);
    }

    /** As main(), launched by the given intent (null: the launcher icon) when no game view runs yet. */
    public static MainActivity main(android.content.Intent launch) throws Exception {
        if (ApplicationActivity.mActivity == null) {
            Application app = RuntimeEnvironment.getApplication();
            Start.sign(app);
            MainActivity main = launch == null ? Start.launch(app)
                    : org.robolectric.Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            Dialog privacy = ShadowDialog.getLatestDialog();
            View agree = privacy == null ? null : privacy.findViewById(R.id.btnPolicyAgree);
            if (agree != null) {
                agree.performClick();
            }
            // the switch MainActivity.toApplicationActivity ends with, once the splash has the base resources
            // (the chain gets there only with the APK, loopback server and host context the Start sets up)
            main.SwitchToView(ApplicationActivity.class);
            until("game view", () -> ApplicationActivity.mActivity != null);
        }
        // a game view made in an earlier test of this JVM: its start requests go to this test's instrumentation
        org.robolectric.util.ReflectionHelpers.setField(Activity.class, ApplicationActivity.mActivity, "mInstrumentation",
                android.app.ActivityThread.currentActivityThread().getInstrumentation());
        return ApplicationActivity.mActivity;
    }

    /** The last dialog shown that is a c (the game's own start may show others meanwhile). */
    public static <T extends Dialog> T shown(Class<T> c) {
        java.util.List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (c.isInstance(all.get(i))) {
                return c.cast(all.get(i));
            }
        }
        throw new AssertionError("no " + c.getSimpleName() + " shown");
    }

    /** The last dialog shown that holds a view with this id. */
    public static Dialog holding(int id) {
        java.util.List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).findViewById(id) != null) {
                return all.get(i);
            }
        }
        throw new AssertionError("no dialog with view " + id);
    }

    /** Runs the main looper, moving its clock by ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper until done, one task at a time so no screen is passed over: while
     * nothing is due, first with the clock standing, as work on other threads (requests to this
     * machine's servers) completes, then moving it 100 ms a step for timers. Fails after 60 s of
     * real time (Instant: System.currentTimeMillis follows the looper's clock here); returns true when done.
     */
    public static boolean until(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        java.time.Instant end = java.time.Instant.now().plusSeconds(60);
        int still = 0;
        while (!done.getAsBoolean()) {
            if (java.time.Instant.now().isAfter(end)) {
                throw new AssertionError("not reached: " + what);
            }
            if (!looper.isIdle()) {
                looper.runOneTask();
                still = 0;
                continue;
            }
            if (++still > 25) {
                looper.idleFor(Duration.ofMillis(100));
            }
            Thread.sleep(20);
        }
        return true;
    }

    /** Waits (as until) for the engine to receive a call starting with prefix; returns the first such call. */
    public static String await(String prefix) throws InterruptedException {
        until("engine call " + prefix, () -> NativeEngine.called(prefix));
        synchronized (NativeEngine.class) {
            for (String c : NativeEngine.calls) {
                if (c.startsWith(prefix)) {
                    return c;
                }
            }
        }
        return null;
    }
}
