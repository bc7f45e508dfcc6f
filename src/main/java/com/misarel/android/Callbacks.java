/*
 * Groups one-method callback interfaces that signal completion with no value, an int, or a
 * boolean.
 */
package com.misarel.android;

public class Callbacks {
    public interface CallbackSimple {
        public abstract void onEnd();

    }

    public interface CallbackInt {
        public abstract void onEnd(int res);

    }

    public interface CallbackBool {
        public abstract void onEnd(boolean res);

    }
}
