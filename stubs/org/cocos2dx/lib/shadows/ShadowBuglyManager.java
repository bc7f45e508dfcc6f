/*
 * Engine stand-in (see NativeEngine) for the natives of com.misarel.happyfish.jira.BuglyManager:
 * the Lua state has no stack to report while no script runs.
 */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.jira.BuglyManager")
public class ShadowBuglyManager {
    @Implementation
    protected static String getLuaExeStackValues() {
        NativeEngine.record("getLuaExeStackValues");
        return "";
    }

    @Implementation
    protected static String getLuaStackTrace() {
        NativeEngine.record("getLuaStackTrace");
        return "";
    }
}
