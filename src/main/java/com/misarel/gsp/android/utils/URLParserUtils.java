/*
 * Builds and parses URL query strings by plain string splitting. UrlPage and getQueryPart cut a
 * URL at '?', and URLRequest turns the query part into a key/value map. The two parseUrl overloads
 * work the other way: they join a map into "a=1&b=2" form and append it to a path with the right
 * separator.
 */
package com.misarel.gsp.android.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 网络路径 参数构造/解析工具类
 */
public class URLParserUtils {
	/**
	 * 从路径中获取纯页面路由
	 *
	 * @param url - 完整路径/路径+参数
	 * @return -返回纯页面路由
	 */
	public static String UrlPage(String url) {
		// Returns the text before the first '?', so "/page?a=1" gives "/page"; an empty or
		// all-blank URL gives null.
		String strURL = url.trim();
		String path = null;
		String[] arrSplit = null;

		arrSplit = strURL.split("[?]");
		if (strURL.length() > 0 && arrSplit[0] != null) {
			path = arrSplit[0];// 只取前面的路径
		}

		return path;
	}

	/**
	 * 组合参数得到&拼接成的字符串
	 *
	 * @param maps - 参数名称map
	 * @return
	 */
	public static String parseUrl(Map<String, String> maps) {
		// Pairs come out in the map's own iteration order, and keys and values are written as
		// given; an empty map gives "".
		StringBuilder temp = new StringBuilder();
		Set<Map.Entry<String, String>> set = maps.entrySet();
		for (Map.Entry<String, String> entry : set) {
			if (temp.length() > 0) {
				temp.append("&");
			}
			temp.append(entry.getKey());
			temp.append("=");
			temp.append(entry.getValue());
		}

		return temp.toString();
	}

	/**
	 * 附加参数到路径上
	 *
	 * @param urlPath - 路径/参数
	 * @param map     - 参数
	 * @return - 组合成的路径+参数
	 */
	public static String parseUrl(String urlPath, Map<String, String> map) {
		// The separator depends on the path: "/p" becomes "/p?a=1", "/p?x=1" becomes "/p?x=1&a=1",
		// and a path already ending in '?' or '&' gets no separator.
		String spl = "";
		if (!urlPath.contains("?")) {
			spl = "?";
		} else if (!urlPath.endsWith("?") && !urlPath.endsWith("&")) {
			spl = "&";
		}
		return urlPath + spl + parseUrl(map);
	}

	/**
	 * 从路径中切割出?后面的参数部分
	 *
	 * @param url
	 * @return
	 */
	private static String getQueryPart(String url) {
		String strURL = url.trim();
		String strAllParam = null;
		String[] arrSplit = null;

		// Only the text between the first '?' and any second '?' is kept, so "a?b?c" yields "b".
		arrSplit = strURL.split("[?]");
		if (strURL.length() > 1 && arrSplit.length > 1) {
			if (arrSplit[1] != null) {
				strAllParam = arrSplit[1];// 只取后面参数部分
			}
		}

		return strAllParam;
	}

	/**
	 * 解析网络路径中的参数值到map中
	 *
	 * @param URL
	 * @return
	 */
	public static Map<String, String> URLRequest(String URL) {
		Map<String, String> mapRequest = new HashMap<String, String>();

		String[] arrSplit = null;

		String strAllParam = getQueryPart(URL);
		if (strAllParam == null) {
			return mapRequest;
		}

		// 每个键值为一組
		arrSplit = strAllParam.split("[&]");
		for (String strSplit : arrSplit) {
			String[] arrSplitEqual = null;
			// 解析出键值
			arrSplitEqual = strSplit.split("[=]", 2);

			// 解析出键值中
			if (arrSplitEqual.length > 1) {
				// 正确解析
				mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
			} else {
				if (!arrSplitEqual[0].isEmpty()) {
					// 只有参数没有值，值为空
					mapRequest.put(arrSplitEqual[0], "");
				}
			}
		}
		return mapRequest;
	}
}
