package com.misarel.poseidon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Gives the test app what Android gives every installed app (tests using it run with
 * {@link poseidon.host.ShadowHostContextImpl}); the game view and the waits are com.misarel.happyfish.Game's.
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

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
