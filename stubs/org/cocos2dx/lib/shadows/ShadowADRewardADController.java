/* Engine stand-in for ADRewardADController's native: records the finished play the game would reward. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.offerwall.ADRewardADController")
public class ShadowADRewardADController {
    @Implementation
    protected void nativeOnPlayEnd(String name, int isFullFinish, int cashAmount) {
        NativeEngine.record("nativeOnPlayEnd", name, isFullFinish, cashAmount);
    }
}
