/* Engine stand-in for HttpUtils's native: records the proxy handed to the engine. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.poseidon.HttpUtils")
public class ShadowHttpUtils {
    @Implementation
    protected static void nativeSetProxy(String host, int port) {
        NativeEngine.record("HttpUtils.nativeSetProxy", host, port);
    }
}
