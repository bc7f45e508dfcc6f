/* Engine stand-in: the natives of Debug.DebugController, recorded. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.Debug.DebugController")
public class ShadowDebugController {
    @Implementation
    protected void nativeDebugCall(String data, String tag) {
        NativeEngine.record("nativeDebugCall", data, tag);
    }
}
