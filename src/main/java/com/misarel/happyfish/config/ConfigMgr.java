/*
 * Exposes a native lookup that returns common map data as a string for a given key.
 */
package com.misarel.happyfish.config;

public class ConfigMgr {
	public static native String getCommonMapData(String key);
}
