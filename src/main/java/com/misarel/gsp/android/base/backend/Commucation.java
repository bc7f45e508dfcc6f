/*
 * Performs GET, POST, PUT and DELETE calls with a fresh HttpHelper and RequestRetryHandler per
 * call, and sends every HTTP result through parseResponse. There the body is decrypted with the
 * key sn and parsed as JSON. It is accepted only when ret is 0 and checkRandomString equals the
 * random value the caller passed in. POST and PUT can instead send the parameters as an encrypted
 * query string, and failures are rethrown as GspException with the original as cause.
 */
package com.misarel.gsp.android.base.backend;

import android.util.Log;

import com.misarel.gsp.android.base.crypto.SecretUtils;
import com.misarel.gsp.android.base.data.DataResult;
import com.misarel.gsp.android.base.net.http.HttpHelper;
import com.misarel.gsp.android.base.net.http.RequestRetryHandler;
import com.misarel.gsp.android.exception.GspException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Marked deprecated, so code that calls these methods gets a compiler warning.
 */
@Deprecated
public class Commucation {
    public static final String LOG_TAG = "GSP_Commucation";
    
    /**
     * Every checked failure, even a GspException from parseResponse, is rewrapped in a new
     * GspException with the same message, so callers must inspect the cause to tell them apart.
     * JSONException is wrapped as well, so only GspException is declared.
     */
    public static JSONObject doGetRequest(String url, Map<String, String>param, String sn, String random)
            throws GspException {
        // A new helper per call means no connection or retry state is shared between requests.
        HttpHelper httpHelper = new HttpHelper(new RequestRetryHandler());
        try {
        	Log.d(LOG_TAG, "request url:" + url);
            DataResult<String> result = httpHelper.get(url, param);
            return parseResponse(result, sn, random);
        } catch (org.apache.http.ParseException e) {
            throw new GspException(e.getMessage(), e);
        } catch (UnsupportedEncodingException e) {
            throw new GspException(e.getMessage(), e);
        } catch (IOException e) {
            throw new GspException(e.getMessage(), e);
        } catch (GspException e) {
            throw new GspException(e.getMessage(), e);
        } catch (JSONException e) {
            throw new GspException(e.getMessage(), e);
        }
    }

    /**
     * isStream picks the body form. Unlike doGetRequest, a JSONException from parseResponse is
     * declared and passes through unwrapped.
     */
    public static JSONObject doPostRequest(String url, Map<String, String>param, String sn, String random, boolean isStream)
            throws GspException, JSONException {
        HttpHelper httpHelper = new HttpHelper(new RequestRetryHandler());
        try {
            DataResult<String> result = null;
        	if(isStream) {
        		// Parameters are joined as "a=1&b=2" with keys and values URL-encoded.
        		// An empty map gives "".
        		String rr = encodeParams(param);
        		// URLEncoder output is pure ASCII, so getBytes yields the same bytes under any
        		// default charset before SecretUtils encrypts them with sn.
        		rr = SecretUtils.encryptb64(sn, rr.getBytes());
        		// The encrypted string goes to postAsStream in place of a parameter map.
        		result = httpHelper.postAsStream(url, null, rr);
        	} else {
        		// Form mode hands the plain map to the helper without encrypting it.
        		result = httpHelper.post(url, param);	
        	}    
            return parseResponse(result, sn, random);
        } catch (ClientProtocolException e) {
            throw new GspException(e.getMessage(), e);
        } catch (IOException e) {
            throw new GspException(e.getMessage(), e);
        } 
    }

    /**
     * Same flow as doPostRequest, using the helper's PUT calls in both modes.
     */
    public static JSONObject doPutRequest(String url, Map<String, String>param, String sn, String random, boolean isStream)
            throws GspException, JSONException {
        HttpHelper httpHelper = new HttpHelper(new RequestRetryHandler());
        try {
            DataResult<String> result = null;
        	if(isStream) {
        		String rr = encodeParams(param);
        		rr = SecretUtils.encryptb64(sn, rr.getBytes());
        		result = httpHelper.putAsStream(url, null, rr);
        	} else {
        		result = httpHelper.put(url, param);	
        	}    
            return parseResponse(result, sn, random);
            
        } catch (ClientProtocolException e) {
            throw new GspException(e.getMessage(), e);
        } catch (IOException e) {
            throw new GspException(e.getMessage(), e);
        }
    }

    /**
     * Entries follow the map's iteration order. For example, {a b=x&y} gives a+b=x%26y, since
     * URLEncoder turns a space into + and & into %26. A null key or value becomes the text null,
     * and a null map throws NullPointerException.
     */
    private static String encodeParams(Map<String, String> param) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : param.entrySet()) {
            // Puts & before every entry except the first.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Same wrapping as doGetRequest, including the rewrapping of GspException.
     */
    public static JSONObject doDeleteRequest(String url, Map<String, String>param, String sn, String random) 
            throws GspException {
        HttpHelper httpHelper = new HttpHelper(new RequestRetryHandler());
        try {
            DataResult<String> result = httpHelper.delete(url, param);
            return parseResponse(result, sn, random);
        } catch (org.apache.http.ParseException e) {
            throw new GspException(e.getMessage(), e);
        } catch (UnsupportedEncodingException e) {
            throw new GspException(e.getMessage(), e);
        } catch (IOException e) {
            throw new GspException(e.getMessage(), e);
        } catch (GspException e) {
            throw new GspException(e.getMessage(), e);
        } catch (JSONException e) {
            throw new GspException(e.getMessage(), e);
        }
    }

    /**
     * Only HTTP 200 proceeds, and any other code, including other 2xx codes, throws. A null body
     * returns null instead of throwing, so callers must handle null. random must be non-null,
     * because equals is called on it.
     */
    public static JSONObject parseResponse(DataResult<String> result, String sn, String random)
            throws GspException, JSONException , org.apache.http.ParseException, IOException  {
        if (result.getRcode() == 200) {
            String responseData = result.getData();
	        Log.d(LOG_TAG, "from rest api server response:" + responseData);
            if (responseData == null)
                return null;
            String decodeResult = SecretUtils.decryptb64(sn, responseData.getBytes());
	        Log.d(LOG_TAG, "decodeResult=" + decodeResult);
            JSONTokener t = new JSONTokener(decodeResult);
            try {
                // Throws ClassCastException if the decrypted text is a JSON array or a plain
                // value. getInt throws JSONException when ret is absent.
                JSONObject jsonObj = (JSONObject)t.nextValue();
                if (jsonObj.getInt("ret") == 0) {
                    String checkRS = jsonObj.getString("checkRandomString");
                    // Example: with random "abc", a reply with ret 0 and checkRandomString "abc"
                    // returns the object, and any other string fails.
                    if (!random.equals(checkRS)) {
                        throw new GspException("check random string error");
                    }
                    return jsonObj;
                } else {
                    throw new GspException(jsonObj.toString());
                }
            } catch (GspException e) {
                throw new GspException(decodeResult.toString());   
            }
        } else {
            // The message carries the status code and the helper's message, so a 500 reply reports
            // code 500 together with that text.
            throw new GspException("remote server response http code is :" + result.getRcode()
                    +",the response message:" + result.getMessage());
        }
    }
}
