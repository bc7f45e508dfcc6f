/*
 * Stand-in for LuaJava (org.keplerproject.luajava), whose native Lua library is not here: a state
 * object that records which standard libraries were opened; it runs no Lua.
 */
package org.keplerproject.luajava;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LuaState {
    private final List<String> openedLibs = new ArrayList<String>();

    LuaState() {
    }

    public void openLibs() {
        openedLibs.addAll(Arrays.asList("base", "package", "table", "io", "os", "string", "math", "debug"));
    }

    public List<String> getOpenedLibs() {
        return openedLibs;
    }
}
