/* Engine stand-in: the natives of utils.StringUtils; the engine's text package is filled by the caller. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(className = "com.misarel.happyfish.utils.StringUtils")
public class ShadowStringUtils {
    /** The engine's texts by id; an id it lacks gives null. */
    public static final Map<String, String> texts = new HashMap<String, String>();

    @Implementation
    protected static String nativeGetTextFromPkg(String id, String defaultValue) {
        NativeEngine.record("nativeGetTextFromPkg", id, defaultValue);
        return texts.get(id);
    }
}
