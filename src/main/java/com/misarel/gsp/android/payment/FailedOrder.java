/*
 * Holds one payment confirmation that failed, as a map of post fields plus a retry counter, and
 * converts it to and from a JSON string so it can be kept in local storage. toString writes the
 * form {"retry": n, "data": {...}}, and generatorFailedOrder reads that same form back, so the two
 * must change together.
 */
package com.misarel.gsp.android.payment;

import android.util.Log;

import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.payment.exception.GspArgumentException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FailedOrder {

    /**
     * Post fields that are sent again when the order is repaired; may be null until set.
     */
    private Map<String, String> data;

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    private int retry = 0;

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public void incRetry() {
        this.retry++;
    }

    @Override
    public String toString() {
        // Example: retry 2 and data {orderId=7} give {"retry":2,"data":{"orderId":"7"}}; a null
        // data map still writes an empty "data" object.
        Map<String, Object> it = new HashMap<>();
        it.put("retry", this.retry);
        JSONObject obj = new JSONObject();

        if (this.data != null) {
            for (String key : this.data.keySet()) {
                try {
                    obj.put(key, this.data.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        it.put("data", obj);
        return new JSONObject(it).toString();
    }

    /**
     * Any parse error, including a missing "retry" or "data" key, is rethrown as
     * GspArgumentException carrying the input text.
     */
    public static FailedOrder generatorFailedOrder(String jsonStr)
            throws GspException {
        Log.i("generatorFailedOrder", jsonStr);
        try {


            JSONObject json = new JSONObject(jsonStr);
            FailedOrder order = new FailedOrder();
            order.setRetry(json.getInt("retry"));
            order.setData(parseDataObj(json.get("data")));
            Log.i("generatorFailedOrder complete", jsonStr);
            return order;
        } catch (Exception e) {
            e.printStackTrace();
            throw new GspArgumentException("can't parse failedorder json: "
                    + jsonStr);
        }


    }

    /**
     * Each value is read with getString and stored as a string; a "data" value that is not a JSON
     * object fails the cast and ends in the caller's catch.
     */
    private static Map<String, String> parseDataObj(Object data)
            throws JSONException {

        Map<String, String> dataMap = new HashMap<>();
        if (data != null) {
            JSONObject dataJson = (JSONObject) data;
            Iterator<?> it = dataJson.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                dataMap.put(key, dataJson.getString(key));
            }
        }


        return dataMap;
    }

    /**
     * Builds an order whose retry counter stays at its initial 0.
     */
    public static FailedOrder newFailedOrderFromQuery(Map<String, String> data) {

        FailedOrder o = new FailedOrder();
        o.setData(data);
        return o;
    }
}
