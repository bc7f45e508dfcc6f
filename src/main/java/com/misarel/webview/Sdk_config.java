/*
 * A serializable bean that reaches EntryActivity as the "sdk_config" extra. Every field starts at
 * Java's zero value, so an unset config means no tabs, GET requests, no bar images and no bind
 * URL.
 */
package com.misarel.webview;

import java.io.Serializable;
import java.util.ArrayList;

/** What EntryActivity shows: its tabs, the top bar images, how pages are requested and an optional page to open first. */
public class Sdk_config implements Serializable {
	private String lang;
	/**
	 * Starts as an empty list rather than null, so a config without setTab_configs gives a screen
	 * with no tabs.
	 */
	private ArrayList<Tab_config> tab_configs = new ArrayList<Tab_config>();
	/**
	 * When true, EntryActivity posts userInfo as the request body instead of appending it to the
	 * URL.
	 */
	private boolean is_post;
	/**
	 * Drawable ids for the bar; 0 means none, and the default background is kept.
	 */
	private int back_btn_id;
	private int close_btn_id;
	private int top_bar_bg;
	private boolean use_https;
	private String bind_url;

	public String getLang() { return lang; }
	public void setLang(String lang) { this.lang = lang; }
	public ArrayList<Tab_config> getTab_configs() { return tab_configs; }
	public void setTab_configs(ArrayList<Tab_config> tabs) { tab_configs = tabs; }
	public boolean isIs_post() { return is_post; }
	public void setIs_post(boolean post) { is_post = post; }
	public int getBack_btn_id() { return back_btn_id; }
	public void setBack_btn_id(int id) { back_btn_id = id; }
	public int getClose_btn_id() { return close_btn_id; }
	public void setClose_btn_id(int id) { close_btn_id = id; }
	public int getTop_bar_bg() { return top_bar_bg; }
	public void setTop_bar_bg(int id) { top_bar_bg = id; }
	public boolean isUse_https() { return use_https; }
	public void setUse_https(boolean https) { use_https = https; }
	public String getBind_url() { return bind_url; }
	public void setBind_url(String url) { bind_url = url; }
}
