/*
 * Collects query parameters in a map and appends them to a base URL when converted to a string.
 */
package com.misarel.poseidon;

import com.misarel.happyfish.utils.LogUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class URLBuilder {
	
	private String baseUrl;
	private Map<String, String> prms;
	
	public URLBuilder(String url) 
	{
		baseUrl = url;
		prms = new HashMap<String, String>();
	}
	
	public void put(String key, String value) 
	{
		// A repeated key replaces the earlier value.
		prms.put(key, value);
	}
	
	@Override
	public String toString() 
	{
		final StringBuilder sb = new StringBuilder();
		Set<Map.Entry<String, String>> lst = prms.entrySet();
		for (Map.Entry<String, String> e : lst) 
		{
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey());
			sb.append('=');
			String value = e.getValue();
			if(value == null){
				LogUtils.log("Key " + e.getKey() + " in URLBuilder is null" );
			}else{
				// Only values are URL-encoded and keys are appended as given. A null value is
				// logged and leaves key= empty. Parameter order follows HashMap iteration, not
				// insertion.
				sb.append(URLEncoder.encode(value));
			}
		}
		if (sb.length() > 0) 
		{
			return baseUrl + "?" + sb.toString();
		}
		else {
			return baseUrl;
		}
	}
	
}
