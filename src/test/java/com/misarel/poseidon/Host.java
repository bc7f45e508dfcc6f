package com.misarel.poseidon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.MainActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Gives the test app what Android gives every installed app (tests using it run with
 * {@link poseidon.host.ShadowHostContextImpl}), and bounded waits.
 */
final class Host {
    private Host() {
    }

    /** The APK (the resource package aapt made, holding the assets) and the native library folder the build made. */
    static void install() {
        ApplicationInfo ai = RuntimeEnvironment.getApplication().getApplicationInfo();
        ai.sourceDir = new File("target/resources.ap_").getAbsolutePath();
        ai.nativeLibraryDir = new File("target/native").getAbsolutePath();
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** The packaged engine library, libhappyfish.&lt;md5&gt;.so. */
    static File engineLibrary() {
        return new File("target/native").listFiles((dir, name) -> name.startsWith("libhappyfish."))[0];
    }

    /** A MainActivity showing the game view (ApplicationActivity), set where the program keeps it. */
    static MainActivity gameActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        ReflectionHelpers.setField(activity, "curView", new ApplicationActivity(activity));
        MainActivityHolder.setActivity(activity);
        return activity;
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        Assert.fail("timed out waiting for " + what);
    }
}
