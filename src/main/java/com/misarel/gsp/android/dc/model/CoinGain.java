/*
 * Holds one coin-gain entry, filled only by objectFromJson. There are no setters, so the getters
 * expose exactly what the parsed JSON carried, and no partly filled object is ever returned.
 */
package com.misarel.gsp.android.dc.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Record of coins gained (DC record 72): where from, the item, the amounts and the player's level
 * and stage at that moment.
 */
public class CoinGain {
	private String module;
	private String category;
	private String item_id;
	private String item_name;
	private int cost;
	private int num;
	private int coin1;
	private int coin2;
	private String currency;
	private int level;
	private int current_stage;
	private int high_stage;
	private int stage_mode;

	public String getModule() { return module; }
	public String getCategory() { return category; }
	public String getItemId() { return item_id; }
	public String getItemName() { return item_name; }
	public int getCost() { return cost; }
	public int getNum() { return num; }
	public int getCoin1() { return coin1; }
	public int getCoin2() { return coin2; }
	public String getCurrency() { return currency; }
	public int getLevel() { return level; }
	public int getCurrentStage() { return current_stage; }
	public int getHighStage() { return high_stage; }
	public int getStageMode() { return stage_mode; }

	/**
	 * Null or "" yields null; otherwise every key is required, or JSONException is thrown.
	 */
	public static CoinGain objectFromJson(String JsonString) throws JSONException {
		// Whitespace-only text is not caught here; it reaches JSONObject, which throws
		// JSONException.
		if (JsonString == null || JsonString.equals("")) {
			return null;
		}
		JSONObject j = new JSONObject(JsonString);
		CoinGain c = new CoinGain();
		// getString also accepts non-string JSON values and returns their text, e.g. a number 12
		// becomes "12".
		c.module = j.getString("module");
		c.category = j.getString("category");
		c.item_id = j.getString("item_id");
		c.item_name = j.getString("item_name");
		// getInt accepts numeric strings and truncates fractions, e.g. "5" gives 5 and 5.7 gives
		// 5; non-numeric text throws JSONException.
		c.cost = j.getInt("cost");
		c.num = j.getInt("num");
		c.coin1 = j.getInt("coin1");
		c.coin2 = j.getInt("coin2");
		c.currency = j.getString("currency");
		c.level = j.getInt("level");
		c.current_stage = j.getInt("current_stage");
		c.high_stage = j.getInt("high_stage");
		c.stage_mode = j.getInt("stage_mode");
		return c;
	}
}
