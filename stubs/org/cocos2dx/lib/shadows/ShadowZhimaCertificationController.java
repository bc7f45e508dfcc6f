/* Engine stand-in: the native of com.misarel.happyfish.Zhima.ZhimaCertificationController (Zhima deep link into the engine). */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.Zhima.ZhimaCertificationController")
public class ShadowZhimaCertificationController {
    @Implementation
    protected void nativeZhimaCallback(String param, String sign) {
        NativeEngine.record("nativeZhimaCallback", param, sign);
    }
}
