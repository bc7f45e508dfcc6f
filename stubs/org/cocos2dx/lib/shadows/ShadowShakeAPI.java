/* Engine stand-in: the natives of shake.ShakeAPI, recorded. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.shake.ShakeAPI")
public class ShadowShakeAPI {
    @Implementation
    protected static void locationInfo(double latitude, double longitude) {
        NativeEngine.record("locationInfo", latitude, longitude);
    }
}
