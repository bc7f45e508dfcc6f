/* Engine stand-in for ResourceLocator's natives: records the config reload and the download callbacks. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.poseidon.ResourceLocator")
public class ShadowResourceLocator {
    @Implementation
    protected String nativeGetResourcePath(String relativePath) {
        NativeEngine.record("nativeGetResourcePath", relativePath);
        return relativePath;
    }

    @Implementation
    protected void nativeTestDownloadModule(String moduleName) {
        NativeEngine.record("nativeTestDownloadModule", moduleName);
    }

    @Implementation
    protected void nativeDownloadCallback(long callbackPtr, long statePtr, boolean result) {
        NativeEngine.record("nativeDownloadCallback", callbackPtr, statePtr, result);
    }

    @Implementation
    protected void reloadNativeConfig(String newConfigUrlRelativePath,
            com.misarel.poseidon.ResourceLocationConfig config) {
        NativeEngine.record("reloadNativeConfig", newConfigUrlRelativePath, config != null);
    }
}
