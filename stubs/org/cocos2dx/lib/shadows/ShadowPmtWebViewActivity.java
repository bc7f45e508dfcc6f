/* Stand-in for the engine (native) side of com.misarel.happyfish.PmtWebViewActivity: records each native call in NativeEngine. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.PmtWebViewActivity", isInAndroidSdk = false)
public class ShadowPmtWebViewActivity extends org.robolectric.shadows.ShadowActivity {
    @Implementation
    protected static void windowCloseWithResponseData(String responseData) {
        // Recorded under the same name as the PaymentWebViewActivity shadow.
        NativeEngine.record("windowCloseWithResponseData", responseData);
    }

    @Implementation
    protected static void willNativeLoadUrl(String url) {
        NativeEngine.record("willNativeLoadUrl", url);
    }
}
