/*
 * Stores two level and experience pairs, lv1 with lv1_exp and lv2 with lv2_exp, plus source,
 * date_time and module strings. objectFromJson reads these seven keys from a flat JSON object and
 * fills a new record through the setters.
 */
package com.misarel.gsp.android.dc.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelUp {

	private int lv1;
	private int lv1_exp;
	private int lv2;
	private int lv2_exp;
    private String source = null;
    /**
     * Kept as a plain string; nothing here parses or checks its format.
     */
    private String date_time =null;
    private String module = null;
	
	public int getLv1() {
		return lv1;
	}
	public void setLv1(int lv1) {
		this.lv1 = lv1;
	}
	public int getLv1_exp() {
		return lv1_exp;
	}
	public void setLv1_exp(int lv1_exp) {
		this.lv1_exp = lv1_exp;
	}
	public int getLv2() {
		return lv2;
	}
	public void setLv2(int lv2) {
		this.lv2 = lv2;
	}
	public int getLv2_exp() {
		return lv2_exp;
	}
	public void setLv2_exp(int lv2_exp) {
		this.lv2_exp = lv2_exp;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getDatetime() {
		return date_time;
	}
	public void setDatetime(String date_time) {
		this.date_time = date_time;
	}
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
    /**
     * Returns null on null or empty input. Otherwise malformed text or any missing or non-numeric
     * level key throws JSONException before the record is built. The key date_time maps to
     * getDatetime and setDatetime.
     */
    public static LevelUp objectFromJson(String JsonString) throws JSONException {
        if (JsonString == null || JsonString.equals("")) {
            return null;
        } else {
            JSONObject cresult = new JSONObject(JsonString);
            // Read Json structure and get the value
            int   lv1  = cresult.getInt("lv1");
            int   lv1Exp  = cresult.getInt("lv1_exp");
            int   lv2  = cresult.getInt("lv2");
            int   lv2Exp  = cresult.getInt("lv2_exp");
            String source = cresult.getString("source");
            String dateTime = cresult.getString("date_time");
            String module =cresult.getString("module");
            // Create object and set the value
            LevelUp record = new LevelUp();
            record.setLv1(lv1);
            record.setLv1_exp(lv1Exp);
            record.setLv2(lv2);
            record.setLv2_exp(lv2Exp);
            record.setSource(source);
            record.setDatetime(dateTime);
            record.setModule(module);
            return record;
        }
    }
}
