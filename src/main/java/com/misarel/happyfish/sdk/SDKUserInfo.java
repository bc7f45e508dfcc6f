/*
 * Holds one account's sign-in state as plain mutable fields with no checks. A new instance reports
 * not logged in, with null tokens, until a channel fills it in. The app id, app key and refresh
 * token can be written here but not read back.
 */
package com.misarel.happyfish.sdk;

/**
 * The signed-in account of a sign-in channel: app id/key, login state, tokens and sns id.
 */
public class SDKUserInfo {
	private String appId;
	private String appKey;
	private boolean isLogin = false;
	private String token;
	private String refreshToken;
	private String snsId;
	/**
	 * These public fields are read and set directly. expiresIn stays null until it is assigned.
	 */
	public Long expiresIn;
	public String scope;
	public String authorizationCode;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getAccessToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getSnsId() {
		return snsId;
	}

	public void setSnsId(String snsId) {
		this.snsId = snsId;
	}
}
