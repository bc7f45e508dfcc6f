/*
 * Engine stand-in (see NativeEngine) for the natives of com.misarel.happyfish.ApplicationActivity.
 */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.ApplicationActivity")
public class ShadowApplicationActivity {
    @Implementation
    protected static void quitGame() {
        NativeEngine.record("quitGame");
    }

    /** A new player's level: no game runs here to raise it. */
    @Implementation
    protected static int getUserDataLevel() {
        NativeEngine.record("getUserDataLevel");
        return 1;
    }

    @Implementation
    protected static void refreshUserDataLevel() {
        NativeEngine.record("refreshUserDataLevel");
    }

    /** The engine runs the scheduled task on its GL thread. */
    @Implementation
    protected static void onGLThreadSchedule(Runnable runnable) {
        NativeEngine.record("onGLThreadSchedule", runnable.getClass().getName());
        runnable.run();
    }

    @Implementation
    protected static void nativeCheckCert(String certHash) {
        NativeEngine.record("nativeCheckCert", certHash);
    }
}
