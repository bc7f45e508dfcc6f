/*
 * Stand-in for LuaJava (org.keplerproject.luajava), whose native Lua library is not here: a state
 * object that records which standard libraries were opened; it runs no Lua.
 */
package org.keplerproject.luajava;

import java.util.ArrayList;
import java.util.List;

public final class LuaStateFactory {
    private static final List<LuaState> states = new ArrayList<LuaState>();

    private LuaStateFactory() {
    }

    public static synchronized LuaState newLuaState() {
        LuaState state = new LuaState();
        states.add(state);
        return state;
    }

    /** The state with this index, as in LuaJava (states are numbered in creation order). */
    public static synchronized LuaState getExistingState(int index) {
        return states.get(index);
    }

    public static synchronized int getNumStates() {
        return states.size();
    }
}
