/* Engine stand-in: the native of com.misarel.happyfish.sdk360.SDK360Controller (ask the engine to download the friends app). */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.sdk360.SDK360Controller")
public class ShadowSDK360Controller {
    @Implementation
    protected static void downloadWanyou() {
        NativeEngine.record("downloadWanyou");
    }
}
