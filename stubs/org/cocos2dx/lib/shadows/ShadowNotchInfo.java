/* Engine stand-in for NotchInfo's native: records the notch rectangle handed to the game. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.poseidon.NotchInfo")
public class ShadowNotchInfo {
    @Implementation
    protected static void onNotchSuccess(boolean isNotch, int left, int top, int right, int bottom) {
        NativeEngine.record("onNotchSuccess", isNotch, left, top, right, bottom);
    }
}
