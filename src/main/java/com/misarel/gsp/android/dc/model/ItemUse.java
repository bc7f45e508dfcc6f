/*
 * Models one item-use record. It has the same shape as the gain record, except that a use string
 * replaces the source. objectFromJson reads nine snake_case keys from a flat JSON object into
 * locals, then creates the record and fills it through the setters. Records built without parsing
 * keep null strings and zero numbers.
 */
package com.misarel.gsp.android.dc.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemUse {
	
	private String category = null;	// 物品类型
	private String item_id = null; // 物品id（名字）
	private String item_name = null; // 物品id名字
	private String use = null; //用途
	private int num; // 数量
	private int level; // 级别
	/**
	 * Initialized to zero for direct construction only; objectFromJson overwrites these from
	 * current_stage, high_stage and stage_mode.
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
	public String getUse() {
		return use;
	}
	public void setUse(String use) {
		this.use = use;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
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
	  * Returns null for null or empty input. Otherwise the parser and each getter may throw
	  * JSONException, for malformed text, a missing key, or a number field holding unconvertible
	  * text. Because all reads come first, no partial record escapes.
	  */
	 public static ItemUse objectFromJson(String JsonString) throws JSONException {
	        if (JsonString == null || JsonString.equals("")) {
	            return null;
	        } else {
	            JSONObject cresult = new JSONObject(JsonString);
	            // Read Json structure and get the value
	            String category = cresult.getString("category");
	            String itemId = cresult.getString("item_id");
	            String itemName = cresult.getString("item_name");
	            String use = cresult.getString("use");
	            // Fractional JSON numbers are cut to int here, so a num of 2.7 is stored as 2.
	            int num = cresult.getInt("num");
	            int level = cresult.getInt("level");
	            int currentStage = cresult.getInt("current_stage");
	            int highStage = cresult.getInt("high_stage");
	            int stageMode = cresult.getInt("stage_mode");
	            // Create object and set the value
	            ItemUse record = new ItemUse();
	            record.setCategory(category);
	            record.setItemId(itemId);
	            record.setItemName(itemName);
	            record.setUse(use);
	            record.setNum(num);
	            record.setLevel(level);
	            record.setCurrentStage(currentStage);
	            record.setHighStage(highStage);
	            record.setStageMode(stageMode);
	            return record;
	        }
	    }

}
