/*
 * Holds a fixed table of 20 string slots, shared by all callers through static state, that are
 * written by index and read back either as text or parsed as numbers. Each accessor checks the
 * index first; a bad index is logged and returns 0 or an empty string instead of throwing.
 */
package com.misarel.happyfish.utils;

import android.util.Log;

public class JniUtils
{
    private static final String TAG = "JniUtils";

    /**
     * Valid indexes are 0 to 19; a slot that was never set holds null.
     */
    private static String array[] = new String[20];

    public static void setValue(int index, String value)
    {
        if(isErrorIndex(index))
        {
            return;
        }
        array[index] = value;
    }

    public static float getFloat(int index)
    {
        if(isErrorIndex(index))
        {
            return 0;
        }
        // A slot that is unset or holds non-numeric text makes the parse throw; the index check
        // does not guard against that. The same holds for the other numeric getters.
        return Float.parseFloat(array[index]);
    }

    public static int getInt(int index)
    {
        if(isErrorIndex(index))
        {
            return 0;
        }
        return Integer.parseInt(array[index]);
    }

    public static long getLong(int index)
    {
        if(isErrorIndex(index))
        {
            return 0;
        }
        return Long.parseLong(array[index]);
    }

    public static String getString(int index)
    {
        if(isErrorIndex(index))
        {
            return "";
        }
        // An in-range slot that was never set returns null here, not the empty string.
        return array[index];
    }

    public static double getDouble(int index)
    {
        if(isErrorIndex(index))
        {
            return 0;
        }
        return Double.parseDouble(array[index]);
    }

    private static boolean isErrorIndex(int index)
    {
        if(array == null)
        {
            Log.e(TAG, "JniUtils array == null");
            return true;
        }
        // With 20 slots, index 20 or -1 is rejected, while 0 and 19 pass.
        if(index < 0 || index >= array.length)
        {
            Log.e(TAG, "JniUtils out of index:" + index);
            return true;
        }
        return false;
    }
}
