/*
 * Captures the outcome of one stage: whether it succeeded, whether an item was used, and the
 * level, stage, mode and time values. objectFromJson turns a flat JSON object with seven matching
 * snake_case keys into a record through the setters.
 */
package com.misarel.gsp.android.dc.model;

import org.json.JSONException;
import org.json.JSONObject;

public class StageInfo {
	
	/**
	 * No field here has an initializer, so a record created with new starts at false and 0 until
	 * it is set.
	 */
	private boolean result;
	private boolean use_item;
	private int level; // 级别
	private int current_stage; //当前关卡
	private int high_stage; // 最高关卡
	private int stage_mode; // 关卡难度
	private int stage_time; // 当前关卡当前耗时

	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public boolean isUseItem() {
		return use_item;
	}
	public void setUseItem(boolean use_item) {
		this.use_item = use_item;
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
	public int getStageTime() {
		return stage_time;
	}
	public void setStageTime(int stage_time) {
		this.stage_time = stage_time;
	}
	
	/**
	 * Null or empty text returns null. getBoolean throws JSONException when result or use_item is
	 * missing or not a boolean, so a value like 1 is rejected. Every read happens before the
	 * record is made, so no partly filled record is returned.
	 */
	public static StageInfo objectFromJson(String JsonString) throws JSONException {
        if (JsonString == null || JsonString.equals("")) {
            return null;
        } else {
            JSONObject cresult = new JSONObject(JsonString);
            // Read Json structure and get the value
            boolean   result = cresult.getBoolean("result");
            boolean   useItem = cresult.getBoolean("use_item");
            int   level = cresult.getInt("level");
            int   currentStage = cresult.getInt("current_stage");
            int   highStage = cresult.getInt("high_stage");
            int   stageMode = cresult.getInt("stage_mode");
            // stage_time is read as an int, so a fractional time like 12.5 is stored as 12.
            int   stageTime = cresult.getInt("stage_time");
            // Create object and set the value
            StageInfo record = new StageInfo();
            record.setResult(result);
            record.setUseItem(useItem);
            record.setLevel(level);
            record.setCurrentStage(currentStage);
            record.setHighStage(highStage);
            record.setStageMode(stageMode);
            record.setStageTime(stageTime);
            return record;
        }
	}

}
