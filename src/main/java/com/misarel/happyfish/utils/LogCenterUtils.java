/*
 * Forwards an error message to the native postErrorLog function.
 */
package com.misarel.happyfish.utils;

public class LogCenterUtils
{

	public static void logError(String msg) {
		LogCenterUtils.postErrorLog(msg);
	}
	
	private native static void postErrorLog(String msg);
		
}
