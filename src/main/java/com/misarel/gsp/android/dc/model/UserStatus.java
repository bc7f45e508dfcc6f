/*
 * Holds the player's state, filled only by objectFromJson and read through getters suffixed _S.
 * Each value stays text, so callers convert what they need. A missing key makes parsing throw, so
 * no partly filled object is ever returned.
 */
package com.misarel.gsp.android.dc.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's state for DC record 9, every value kept as the text the record sends.
 */
public class UserStatus {
	/**
	 * is_new is text like every other field; isNew_S returns it unchanged rather than as a
	 * boolean.
	 */
	private String is_new;
	private String vip_level;
	private String game_coin;
	private String happy_coin;
	private String level;
	private String friendship;
	private String energy;
	private String exp;
	private String friend_num;
	private String friend_active_num;
	private String login_num;
	private String total_num;
	private String current_stage;
	private String high_stage;

	public String isNew_S() { return is_new; }
	public String getVipLevel_S() { return vip_level; }
	public String getGameCoin_S() { return game_coin; }
	public String getHappyCoin_S() { return happy_coin; }
	public String getLevel_S() { return level; }
	public String getFriendship_S() { return friendship; }
	public String getEnergy_S() { return energy; }
	public String getExp_S() { return exp; }
	public String getFriendNum_S() { return friend_num; }
	public String getFriendActiveNum_S() { return friend_active_num; }
	public String getLoginNum_S() { return login_num; }
	public String getTotalNum_S() { return total_num; }
	public String getCurrentStage_S() { return current_stage; }
	public String getHighStage_S() { return high_stage; }

	/**
	 * Null or "" yields null; otherwise every key is required, or JSONException is thrown.
	 */
	public static UserStatus objectFromJson(String JsonString) throws JSONException {
		// Whitespace-only text passes this check and then fails in JSONObject with JSONException.
		if (JsonString == null || JsonString.equals("")) {
			return null;
		}
		JSONObject j = new JSONObject(JsonString);
		UserStatus u = new UserStatus();
		// getString turns numbers and booleans into text, e.g. "level": 12 is stored as "12".
		u.is_new = j.getString("is_new");
		u.vip_level = j.getString("vip_level");
		u.game_coin = j.getString("game_coin");
		u.happy_coin = j.getString("happy_coin");
		u.level = j.getString("level");
		u.friendship = j.getString("friendship");
		u.energy = j.getString("energy");
		u.exp = j.getString("exp");
		u.friend_num = j.getString("friend_num");
		u.friend_active_num = j.getString("friend_active_num");
		u.login_num = j.getString("login_num");
		u.total_num = j.getString("total_num");
		u.current_stage = j.getString("current_stage");
		u.high_stage = j.getString("high_stage");
		return u;
	}
}
