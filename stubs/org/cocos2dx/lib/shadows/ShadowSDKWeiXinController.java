/* Engine stand-in: the native of com.misarel.happyfish.sdkweixin.SDKWeiXinController (weixin share state into the engine). */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.sdkweixin.SDKWeiXinController")
public class ShadowSDKWeiXinController {
    @Implementation
    protected void onShare(int type) {
        NativeEngine.record("onShare", type);
    }
}
