/*
 * Stand-in for the native side of the Cocos2d-x/Lua engine, which is not part of this tree.
 * robolectric.properties instruments the shell's packages, which turns their native methods into
 * no-ops; the shadows nested here (listed under "shadows=" there) play the engine: each records
 * the native call with its arguments, logs it, and answers a plain value where the Java side needs one.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NativeEngine {
    public static final String TAG = "Engine";

    /** Every native call made so far, as "name(arg, arg...)". */
    public static final List<String> calls = new ArrayList<String>();

    private NativeEngine() {
    }

    public static synchronized void record(String name, Object... args) {
        String call = name + Arrays.deepToString(args).replaceFirst("^\\[", "(").replaceFirst("]$", ")");
        calls.add(call);
        Log.i(TAG, call);
    }

    public static synchronized boolean called(String prefix) {
        for (String c : calls) {
            if (c.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
