/* Engine stand-in for OfferwallManager's native: records the offerwall result. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.OfferwallManager")
public class ShadowOfferwallManager {
    @Implementation
    protected static void nativeCallOfferWallRes(boolean result) {
        NativeEngine.record("nativeCallOfferWallRes", result);
    }
}
