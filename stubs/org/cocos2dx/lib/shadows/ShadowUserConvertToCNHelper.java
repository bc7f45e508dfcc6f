/* Engine stand-in: the natives of userConvertToCN.UserConvertToCNHelper, recorded. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.userConvertToCN.UserConvertToCNHelper")
public class ShadowUserConvertToCNHelper {
    /**
     * Robolectric runs this body instead of the native method, so calls reach NativeEngine.record
     * rather than native code.
     */
    @Implementation
    protected static void nativeOnDownloadEnd(boolean succ, String filePath) {
        NativeEngine.record("nativeOnDownloadEnd", succ, filePath);
    }
}
