/* Stand-in for the engine (native) side of com.misarel.happyfish.FaqDialog: records each native call in NativeEngine. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.FaqDialog", isInAndroidSdk = false)
public class ShadowOldFaqDialog extends org.robolectric.shadows.ShadowDialog {
    @Implementation
    protected static void onContactUs() {
        NativeEngine.record("onContactUs");
    }
}
