package com.misarel.poseidon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.MainActivity;


import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import poseidon.host.ShadowHostContextImpl;

/**
 * Gives the test app what Android gives every installed app (tests using it run with
 * {@link ShadowHostContextImpl}), and bounded waits.
 */
final class Host {
    private Host() {
    }

    /** The APK (the resource package aapt made, holding the assets), a native library folder, a PathClassLoader. */
    static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo ai = app.getApplicationInfo();
        File lib = new File(app.getDataDir(), "lib");
        lib.mkdirs();
        File engine = new File("target/native/libhappyfish.so");
        Files.copy(new File("target/native/libhpatchz.so").toPath(), new File(lib, "libhpatchz.so").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Files.copy(engine.toPath(), new File(lib, "libhappyfish." + FileUtils.getFileMd5(engine) + ".so").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        ai.sourceDir = new File("target/resources.ap_").getAbsolutePath();
        ai.nativeLibraryDir = lib.getAbsolutePath();
        ShadowHostContextImpl.nativeLibraryDir = ai.nativeLibraryDir;
        network(ConnectivityManager.TYPE_WIFI);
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
