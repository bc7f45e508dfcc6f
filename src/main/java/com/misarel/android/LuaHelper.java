/*
 * Static helpers for a Lua bridge: starting a Lua state with its standard libraries, allocating
 * typed Java arrays of a given length, and checking a permission against the shared application
 * context.
 */
package com.misarel.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.misarel.happyfish.jira.MainApplicationWrapper;

import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public class LuaHelper {
    static final String TAG = LuaHelper.class.getName();
    public static void initLuaEnv() {
        // The state lives only in this local variable and is not kept after the method returns.
        LuaState luaState = LuaStateFactory.newLuaState();
        // initialize
        luaState.openLibs();
        Log.d(TAG, "initLuaEnv successfully");
    }
    /**
     * New arrays hold zeros or nulls; a negative length throws NegativeArraySizeException.
     */
    public static int[] createIntArray(int length)  { return new int[length];    }
    public static double[] createDoubleArray(int length) { return new double[length];     }
    public static float[] createFloatArray(int length) { return new float[length];    }
    public static String[] createStringArray(int length)  {  return new String[length];    }
    /**
     * Returns 1 when granted, else 0; MainApplicationWrapper.context must already be set.
     */
    public static int checkPermission( String permName) {
        Context baseContext = MainApplicationWrapper.context;
        if (baseContext.getPackageManager().checkPermission(permName, baseContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        return 0;
    }
}
