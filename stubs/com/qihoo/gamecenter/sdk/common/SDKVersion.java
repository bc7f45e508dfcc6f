/* Stand-in for the 360 game SDK (com.qihoo.gamecenter.sdk), which is not rebuilt: its version (the first one with push). */
package com.qihoo.gamecenter.sdk.common;

public class SDKVersion {
    public static final int SDK_NEW_VERSION_CODE = 752;
}
