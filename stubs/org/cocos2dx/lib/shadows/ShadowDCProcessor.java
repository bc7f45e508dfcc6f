/* Engine stand-in for DCProcessor's natives: records the analytics service calls. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.poseidon.DCProcessor")
public class ShadowDCProcessor {
    @Implementation
    protected static void process(int networkType) {
        NativeEngine.record("DCProcessor.process", networkType);
    }

    @Implementation
    protected static void init(String url, String appId, String appKey, String serviceName) {
        NativeEngine.record("DCProcessor.init", url, appId, appKey, serviceName);
    }

    @Implementation
    protected static void postMatrixInfoToDC(int acType, String category, String subCategory, String[] sparkKeys, String[] sparkValues) {
        // Arrays.deepToString in record prints the two String arrays by content, not as array
        // references.
        NativeEngine.record("DCProcessor.postMatrixInfoToDC", acType, category, subCategory, sparkKeys, sparkValues);
    }

    @Implementation
    protected static void tryToPostDAUInfoToDC() {
        NativeEngine.record("DCProcessor.tryToPostDAUInfoToDC");
    }
}
