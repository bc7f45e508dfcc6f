package com.misarel.gsp.android;

/**
 * The app's GSP id and secret (set by GspEnvironment.init) and the current game user id.
 */
public class GspMetaHive {
    private static final GspMetaHive instance = new GspMetaHive();
    private String gspAppId;
    private String gspAppSecret;
    private String gameUserId;

    public static GspMetaHive getInstance() {
        return instance;
    }

    void setApp(String appId, String appSecret) {
        gspAppId = appId;
        gspAppSecret = appSecret;
    }

    void setGameUserId(String userId) {
        gameUserId = userId;
    }

    public String getGspAppId() {
        return gspAppId;
    }

    public String getGspAppSecret() {
        return gspAppSecret;
    }

    public String getGameUserId() {
        return gameUserId;
    }
}
