/*
 * Splits URLs into the page part and a map of query parameters, and builds javascript: URLs that
 * call a named page callback with one quoted string argument. Both parsers split on '?', so
 * URLRequest reads only the text between the first and second '?'. Values are stored exactly as
 * they appear, with no percent-decoding.
 */
package com.misarel.happyfish.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class URLParserUtils {
	/**
	 * Accepts dotted identifier chains such as app.onResult and rejects anything holding spaces,
	 * brackets or quotes.
	 */
	private static final Pattern JS_CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	/** The script URL that calls the page's callback with arg, or null when callBack is no script name. */
	public static String buildJsCall(String callBack, String arg) {
		if (callBack == null || !JS_CALLBACK_NAME.matcher(callBack).matches()) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again: it's becomes it\'s, giving javascript:cb('it\'s').
		String quoted = arg == null ? "" : arg.replace("\\", "\\\\").replace("'", "\\'");
		return "javascript:" + callBack + "('" + quoted + "')";
	}

	public static String UrlPage(String strURL) {  
		String strPage = null;  
		String[] arrSplit = null;  

		strURL = strURL.trim();  

		// "a.html?x=1" gives "a.html", a URL with no '?' is returned whole, and an empty or blank
		// string gives null.
		arrSplit=strURL.split("[?]");  
		if(strURL.length()>0){  
			if(arrSplit[0]!=null){  
				strPage=arrSplit[0];  
			}  
		}  

		return strPage;  
	}  
	private static String getQueryPart(String strURL){  
		String strAllParam=null;  
		String[] arrSplit=null;  

		strURL=strURL.trim();  

		// "a?x=1?y" yields "x=1"; anything after a second '?' is dropped.
		arrSplit=strURL.split("[?]");  
		if(strURL.length()>1){  
			if(arrSplit.length>1){  
				if(arrSplit[1]!=null){  
					strAllParam=arrSplit[1];  
				}  
			}  
		}  

		return strAllParam;  
	}  

	public static Map<String, String> URLRequest(String URL) {
		Map<String, String> mapRequest =new HashMap<String, String>();  
 
        String[] arrSplit=null;  
 
        String strUrlParam=getQueryPart(URL);  
        if(strUrlParam==null){  
            return mapRequest;  
        }  
        // split drops trailing empty pieces, so "a=1&" gives only one entry.
        arrSplit=strUrlParam.split("[&]");  
        for(String strSplit:arrSplit){  
            String[] arrSplitEqual=null;              
            // The limit of 2 keeps later '=' signs in the value: "c=x=y" maps c to "x=y", and a
            // bare "b" maps to an empty string. For a repeated key, the last value wins.
            arrSplitEqual= strSplit.split("[=]", 2);  
             
            if(arrSplitEqual.length>1){  
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);  
 
            }else{  
                if(!"".equals(arrSplitEqual[0])){  
                    mapRequest.put(arrSplitEqual[0], "");     
                }                 
            }  
        }          
        return mapRequest;  
	}
}
