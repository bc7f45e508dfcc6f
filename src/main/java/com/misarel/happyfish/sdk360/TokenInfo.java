/*
 * Parses a login answer's JSON into its token fields. The fields are read from the data object
 * when there is one, and from the top level otherwise.
 */
package com.misarel.happyfish.sdk360;

import org.json.JSONObject;

/**
 * The token part of a 360 login answer: {"errno":0,"data":{"access_token","refresh_token","expires_in","scope",...}}.
 */
public class TokenInfo {
	private String accessToken;
	private String refreshToken;
	private Long expiresIn;
	private String scope;

	public static TokenInfo parseJson(String json) throws Exception {
		JSONObject root = new JSONObject(json);
		JSONObject data = root.optJSONObject("data");
		// An answer with no data object is read in the flat form; e.g. {"access_token":"a"} gives
		// the token "a".
		if (data == null) {
			data = root;
		}
		TokenInfo info = new TokenInfo();
		// optString with a null default leaves a missing key as null rather than an empty string.
		info.accessToken = data.optString("access_token", null);
		info.refreshToken = data.optString("refresh_token", null);
		// has() keeps expiresIn null when the key is absent, so absent differs from 0. A
		// non-numeric value still yields optLong's 0.
		info.expiresIn = data.has("expires_in") ? data.optLong("expires_in") : null;
		info.scope = data.optString("scope", null);
		return info;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public Long getExpiresIn() {
		return expiresIn;
	}

	public String getScope() {
		return scope;
	}
}
