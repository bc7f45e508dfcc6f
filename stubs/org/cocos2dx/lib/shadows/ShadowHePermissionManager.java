/* Stand-in for the engine (native) side of com.misarel.happyfish.permission.HePermissionManager: records each native call in NativeEngine. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.permission.HePermissionManager", isInAndroidSdk = false)
public class ShadowHePermissionManager {
    @Implementation
    protected static void afterCheckPermission(boolean isAllPermissionGranted) {
        NativeEngine.record("afterCheckPermission", isAllPermissionGranted);
    }

    @Implementation
    protected static void afterCheckPermissionShowSystemDlg(boolean isAllPermissionGranted) {
        NativeEngine.record("afterCheckPermissionShowSystemDlg", isAllPermissionGranted);
    }
}
