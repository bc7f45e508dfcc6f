package com.misarel.happyfish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The running game view for the surface tests: launched once per JVM as the Start launches it (privacy agreed), then reused. */
final class Game {
    private Game() {
    }

    static MainActivity main() throws Exception {
        return main(null);
    }

    /** As main(), launched by the given intent (null: the launcher icon) when no game view runs yet. */
    static MainActivity main(android.content.Intent launch) throws Exception {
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
            main.SwitchToView(ApplicationActivity.class);
            Start.runUntil("game view", () -> ApplicationActivity.mActivity != null);
        }
        // a game view made in an earlier test of this JVM: its start requests go to this test's instrumentation
        org.robolectric.util.ReflectionHelpers.setField(Activity.class, ApplicationActivity.mActivity, "mInstrumentation",
                android.app.ActivityThread.currentActivityThread().getInstrumentation());
        return ApplicationActivity.mActivity;
    }

    /** The last dialog shown that is a c (the game's own start may show others meanwhile). */
    static <T extends Dialog> T shown(Class<T> c) {
        java.util.List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (c.isInstance(all.get(i))) {
                return c.cast(all.get(i));
            }
        }
        throw new AssertionError("no " + c.getSimpleName() + " shown");
    }

    /** The last dialog shown that holds a view with this id. */
    static Dialog holding(int id) {
        java.util.List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).findViewById(id) != null) {
                return all.get(i);
            }
        }
        throw new AssertionError("no dialog with view " + id);
    }

    /** Runs the main looper, moving its clock by ms. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until done (work on other threads included), for at most 10 s. */
    static void until(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached: " + what);
            }
            idle(10);
            Thread.sleep(10);
        }
    }
}
