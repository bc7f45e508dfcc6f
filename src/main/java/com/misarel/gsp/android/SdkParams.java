/*
 * Holds process-wide SDK settings as static fields behind static getters and setters, with no
 * locking and no volatile fields.
 */
package com.misarel.gsp.android;

public class SdkParams {
    /**
     * The boolean settings start false until their setter runs.
     */
    private static boolean debugMode;
    private static boolean landScape;
    private static boolean bgTransparent;
    /**
     * appId and rsaPublicKey start as empty strings, so their getters return non-null until a
     * setter is given null.
     */
    private static String appId = "";
    private static boolean isAutoLogin;
    private static String rsaPublicKey = "";

	public static String getRsaPublicKey() {
		return rsaPublicKey;
	}

	public static void setRsaPublicKey(String rsaPublicKey) {
		SdkParams.rsaPublicKey = rsaPublicKey;
	}

	public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        SdkParams.debugMode = debugMode;
    }

    public static boolean isLandScape() {
        return landScape;
    }

    public static void setLandScape(boolean landScape) {
        SdkParams.landScape = landScape;
    }
    
    public static boolean isBgTransparent() {
        return bgTransparent;
    }

    public static void setBgTransparent(boolean bgTransparent) {
        SdkParams.bgTransparent = bgTransparent;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        SdkParams.appId = appId;
    }

    public static boolean isAutoLogin() {
        return isAutoLogin;
    }

    public static void setAutoLogin(boolean isAutoLogin) {
        SdkParams.isAutoLogin = isAutoLogin;
    }
}
