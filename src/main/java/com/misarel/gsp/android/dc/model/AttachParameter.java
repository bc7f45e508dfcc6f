/*
 * Holds three string values read from a flat JSON object under the keys partition, server and
 * role_id. objectFromJson writes the fields directly; the getters and setters give plain access
 * afterwards.
 */
package com.misarel.gsp.android.dc.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachParameter {
	
	private String partition = null;
	private String server = null;
	private String role_id = null; // Role Name(ID)

	
    public String getPartition() {
		return partition;
	}
	public void setPartition(String partition) {
		this.partition = partition;
	}
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	public String getRole_id() {
		return role_id;
	}
	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}
	
    /**
     * Returns null for null or empty text. Any other text, even blank spaces, goes to the
     * JSONObject constructor, which throws JSONException if it is not an object. All three keys
     * are read before the record is built, so a missing key throws and no partly filled object is
     * returned.
     */
    public static AttachParameter objectFromJson(String JsonString) throws JSONException {
        if (JsonString == null || JsonString.equals("")) {
            return null;
        } else {
            JSONObject cresult = new JSONObject(JsonString);
            // Read Json structure and get the value
            String partition = cresult.getString("partition");
            String server = cresult.getString("server");
            String roleId = cresult.getString("role_id");
            // Create object and set the value
            AttachParameter record = new AttachParameter();
            record.partition = partition;
            record.server = server;
            record.role_id = roleId;
            return record;
        }
    }
}
