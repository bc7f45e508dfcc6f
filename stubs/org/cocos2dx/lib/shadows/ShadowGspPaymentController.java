/*
 * Engine stand-in for the natives of com.misarel.happyfish.payment.GspPaymentController: each
 * records its call in NativeEngine.
 */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.payment.GspPaymentController")
public class ShadowGspPaymentController {
    @Implementation
    protected static void onSuccess(String message) {
        NativeEngine.record("onSuccess", message);
    }

    @Implementation
    protected static void onFailed(String message) {
        NativeEngine.record("onFailed", message);
    }

    @Implementation
    protected static void onAbort(String message) {
        NativeEngine.record("onAbort", message);
    }
}
