/*
 * Stand-in for the Java part of Cocos2d-x (engine code, not rebuilt): only the members the shell calls.
 * nativeSetObbPath is the engine's own native method; the accelerometer switches only log here,
 * since no engine reads the sensor.
 */
package org.cocos2dx.lib;

import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;

public class Cocos2dxHelper {
    /** The expansion file the engine reads assets from, when one is in use. */
    public static ZipResourceFile obbAssetManager = null;

    public static native void nativeSetObbPath(String path);

    public static void enableAccelerometer() {
        Log.d(NativeEngine.TAG, "accelerometer on");
    }

    public static void disableAccelerometer() {
        Log.d(NativeEngine.TAG, "accelerometer off");
    }
}
