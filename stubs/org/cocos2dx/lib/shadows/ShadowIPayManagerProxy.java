/* Engine stand-in: the natives of com.misarel.happyfish.IPayManagerProxy (pay results into the engine). */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.IPayManagerProxy")
public class ShadowIPayManagerProxy {
    @Implementation
    protected void nativityOnPay(String productId, String orderId, int errorCode, String errorMessage) {
        NativeEngine.record("nativityOnPay", productId, orderId, errorCode, errorMessage);
    }

    @Implementation
    protected void nativeRegistFastPayOrderid(String orderid) {
        NativeEngine.record("nativeRegistFastPayOrderid", orderid);
    }
}
