/* Engine stand-in: the natives of clipimage.HeadClipImageController, recorded. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.clipimage.HeadClipImageController")
public class ShadowHeadClipImageController {
    @Implementation
    protected void nativeShowWaiting() {
        NativeEngine.record("nativeShowWaiting");
    }

    @Implementation
    protected void nativeUploadPhoto(int succ, String headUrl, String headFileid) {
        NativeEngine.record("nativeUploadPhoto", succ, headUrl, headFileid);
    }

    @Implementation
    protected void onGetClipEndImage(String imageName) {
        NativeEngine.record("onGetClipEndImage", imageName);
    }
}
