/*
 * Engine stand-in (see NativeEngine) for the natives of com.misarel.happyfish.views.AgreementDialogHelper.
 */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.views.AgreementDialogHelper")
public class ShadowAgreementDialogHelper {
    @Implementation
    protected static void nativeOnUserAgreementOk() {
        NativeEngine.record("nativeOnUserAgreementOk");
    }
}
