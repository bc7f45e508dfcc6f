/* Engine stand-in: the natives of config.ConfigMgr; the engine's common map is filled by the caller. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(className = "com.misarel.happyfish.config.ConfigMgr")
public class ShadowConfigMgr {
    public static final Map<String, String> commonMap = new HashMap<String, String>();

    @Implementation
    protected static String getCommonMapData(String key) {
        NativeEngine.record("getCommonMapData", key);
        String value = commonMap.get(key);
        return value == null ? "" : value;
    }
}
