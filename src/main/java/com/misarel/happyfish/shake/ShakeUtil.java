/*
 * Builds JSON request bodies for a location lookup, from one cell tower or from a wifi scan. It
 * posts a body to a service URL and turns the answer into a Location. The calls are independent
 * statics: a caller chains getJsonCell or getJsonWifi, then httpPostDefault, then
 * getLocationFromJson. A failed post returns null, and that null passes through to a null
 * Location.
 */
package com.misarel.happyfish.shake;

import android.location.Location;
import android.net.wifi.ScanResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** Requests and answers of the cell/wifi location service (JSON over HTTP POST). */
public class ShakeUtil {

	public static String getJsonCell(int mcc, int mnc, int lac, int cid) throws Exception {
		JSONObject tower = new JSONObject();
		tower.put("cell_id", cid);
		tower.put("location_area_code", lac);
		tower.put("mobile_country_code", mcc);
		tower.put("mobile_network_code", mnc);
		JSONObject json = new JSONObject();
		// The home country and network codes repeat the tower's own mcc and mnc.
		json.put("home_mobile_country_code", mcc);
		json.put("home_mobile_network_code", mnc);
		// cell_towers is always an array with exactly one element.
		json.put("cell_towers", new JSONArray().put(tower));
		return json.toString();
	}

	public static String getJsonWifi(List<ScanResult> scanResults) throws Exception {
		JSONArray towers = new JSONArray();
		// A null scan list yields {"wifi_towers":[]} rather than an exception.
		if (scanResults != null) {
			for (ScanResult r : scanResults) {
				JSONObject tower = new JSONObject();
				tower.put("mac_address", r.BSSID);
				tower.put("ssid", r.SSID);
				tower.put("signal_strength", r.level);
				towers.put(tower);
			}
		}
		return new JSONObject().put("wifi_towers", towers).toString();
	}

	/** Posts json and returns the answer's body, or null when the service does not answer 200. */
	public static String httpPostDefault(String url, String json) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading each have a 10-second limit; exceeding either one throws.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes such as 201, returns null
			// instead of throwing.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream. The > 0 test also stops on 0, which read
			// returns only for a zero-length buffer.
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Disconnects on every path, including the null return and thrown exceptions.
			conn.disconnect();
		}
	}

	/** {"location":{"latitude":..,"longitude":..[,"accuracy":..]}} to a Location; null otherwise. */
	public static Location getLocationFromJson(String result) {
		if (result == null) {
			return null;
		}
		try {
			// A missing key or malformed JSON lands in the catch below and yields null.
			JSONObject loc = new JSONObject(result).getJSONObject("location");
			Location location = new Location("");
			location.setLatitude(loc.getDouble("latitude"));
			location.setLongitude(loc.getDouble("longitude"));
			// accuracy is optional. Without it, the Location reports that it has no accuracy.
			if (loc.has("accuracy")) {
				location.setAccuracy((float) loc.getDouble("accuracy"));
			}
			// The timestamp is the moment of parsing, not the moment of the fix.
			location.setTime(System.currentTimeMillis());
			return location;
		} catch (Exception e) {
			return null;
		}
	}
}
