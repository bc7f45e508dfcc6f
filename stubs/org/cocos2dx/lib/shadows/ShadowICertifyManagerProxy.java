/* Engine stand-in: the natives of com.misarel.happyfish.certify.ICertifyManagerProxy (certification results into the engine). */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.certify.ICertifyManagerProxy")
public class ShadowICertifyManagerProxy {
    @Implementation
    protected void nativeOnCertifyResult(String playerId, int resultCode, String developerPayload, String errorMessage) {
        NativeEngine.record("nativeOnCertifyResult", playerId, resultCode, developerPayload, errorMessage);
    }

    @Implementation
    protected void nativeOnGetCertifyInfo(String info) {
        NativeEngine.record("nativeOnGetCertifyInfo", info);
    }
}
