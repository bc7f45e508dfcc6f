/* Engine stand-in: the natives of utils.LogCenterUtils, recorded. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.utils.LogCenterUtils")
public class ShadowLogCenterUtils {
    @Implementation
    protected static void postErrorLog(String msg) {
        NativeEngine.record("postErrorLog", msg);
    }
}
