/* Engine stand-in for HttpUtils_2's native: records the proxy handed to the engine. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.poseidon.HttpUtils_2")
public class ShadowHttpUtils_2 {
    @Implementation
    protected static void nativeSetProxy(String host, int port) {
        NativeEngine.record("HttpUtils_2.nativeSetProxy", host, port);
    }
}
