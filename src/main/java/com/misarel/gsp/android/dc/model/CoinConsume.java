/*
 * Models one currency-spending record: the item, its buy and recovery prices, quantity, two coin
 * counts, a currency string, two float account values and the level and stage state at that
 * moment. Only objectFromJson fills it from text. It reads fifteen keys named like the fields in
 * snake_case, while the getters and setters use camelCase, and it copies each value in through its
 * setter. A record made with new and never parsed keeps null strings and zero numbers.
 */
package com.misarel.gsp.android.dc.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinConsume {
	
	private String category = null;	  //物品类型
	private String item_id = null; // 物品id（名字）
	private String item_name = null; //物品名字
	private int cost; //购买花费
	private int revenue_cost; // 回收价格
	private int num; // 数量
	private int coin1; // 1阶货币
	private int coin2; // 2阶货币
	private String currency = null; // 货币
	/**
	 * Parsing reads this value from main_account as a double and narrows it to float, so it may
	 * hold slightly less precision than the JSON text.
	 */
	private float main_account; // 主用户货币
	private float second_accound; // 2阶货币
	private int level; // 级别
	/**
	 * These zero initializers matter only for objects built directly, because objectFromJson
	 * always overwrites all three stage fields.
	 */
	private int current_stage = 0; //当前关卡
	private int high_stage = 0; // 最高关卡
	private int stage_mode = 0; // 关卡难度
	
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getItemId() {
		return item_id;
	}
	public void setItemId(String item_id) {
		this.item_id = item_id;
	}
	public String getItemName() {
		return item_name;
	}
	public void setItemName(String item_name) {
		this.item_name = item_name;
	}
	public int getCost() {
		return cost;
	}
	public void setCost(int cost) {
		this.cost = cost;
	}
	public int getRevenueCost() {
		return revenue_cost;
	}
	public void setRevenueCost(int revenue_cost) {
		this.revenue_cost = revenue_cost;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getCoin1() {
		return coin1;
	}
	public void setCoin1(int coin1) {
		this.coin1 = coin1;
	}
	public int getCoin2() {
		return coin2;
	}
	public void setCoin2(int coin2) {
		this.coin2 = coin2;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public float getMainAccount() {
		return main_account;
	}
	public void setMainAccount(float main_account) {
		this.main_account = main_account;
	}
	public float getSecondAccound() {
		return second_accound;
	}
	public void setSecondAccound(float second_accound) {
		this.second_accound = second_accound;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getCurrentStage() {
		return current_stage;
	}
	public void setCurrentStage(int current_stage) {
		this.current_stage = current_stage;
	}
	public int getHighStage() {
		return high_stage;
	}
	public void setHighStage(int high_stage) {
		this.high_stage = high_stage;
	}
	public int getStageMode() {
		return stage_mode;
	}
	public void setStageMode(int stage_mode) {
		this.stage_mode = stage_mode;
	}
	
	 /**
	  * Null or empty text yields null instead of an exception. Otherwise every key is read before
	  * the record exists, and each getter throws JSONException if its key is absent or its value
	  * cannot be converted. A failure therefore never leaves a half-built record, and any extra
	  * keys in the JSON are ignored.
	  */
	 public static CoinConsume objectFromJson(String JsonString) throws JSONException {
	        if (JsonString == null || JsonString.equals("")) {
	            return null;
	        } else {
	            JSONObject cresult = new JSONObject(JsonString);
	            // Read Json structure and get the value
	            String category = cresult.getString("category");
	            String itemId = cresult.getString("item_id");
	            String itemName = cresult.getString("item_name");
	            // getInt converts numeric JSON values to int by dropping the fraction, so a cost
	            // of 12.9 becomes 12, and text such as "abc" throws.
	            int cost = cresult.getInt("cost");
	            int revenueCost = cresult.getInt("revenue_cost");
	            int num = cresult.getInt("num");
	            int coin1 = cresult.getInt("coin1");
	            int coin2 = cresult.getInt("coin2");
	            String currency = cresult.getString("currency");
	            double mainAccount = cresult.getDouble("main_account");
	            double secondAccound = cresult.getDouble("second_accound");
	            int level = cresult.getInt("level");
	            int currentStage = cresult.getInt("current_stage");
	            int highStage = cresult.getInt("high_stage");
	            int stageMode = cresult.getInt("stage_mode");

	            // Create object and set the value
	            CoinConsume record = new CoinConsume();
	            record.setCategory(category);
	            record.setItemId(itemId);
	            record.setItemName(itemName);
	            record.setCost(cost);
	            record.setRevenueCost(revenueCost);
	            record.setNum(num);
	            record.setCoin1(coin1);
	            record.setCoin2(coin2);
	            record.setCurrency(currency);
	            // The cast narrows the double to float: 0.1 is stored as the nearest float value,
	            // and a value beyond the float range becomes infinity. The same applies to the
	            // next line.
	            record.setMainAccount((float)mainAccount);
	            record.setSecondAccound((float)secondAccound);
	            record.setLevel(level);
	            record.setCurrentStage(currentStage);
	            record.setHighStage(highStage);
	            record.setStageMode(stageMode);
	            return record;
	        }
	    }

}
