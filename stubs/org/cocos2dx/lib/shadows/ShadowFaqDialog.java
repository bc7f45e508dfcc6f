/* Stand-in for the engine (native) side of com.misarel.happyfish.faq.FaqDialog: records each native call in NativeEngine. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.faq.FaqDialog", isInAndroidSdk = false)
public class ShadowFaqDialog extends org.robolectric.shadows.ShadowDialog {
    @Implementation
    public static void onContactUsClicked() {
        NativeEngine.record("onContactUsClicked");
    }
}
