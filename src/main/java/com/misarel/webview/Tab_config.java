package com.misarel.webview;

import java.io.Serializable;

/** One tab of EntryActivity: its page and the images of its button (unselected, selected) and of the top bar. */
public class Tab_config implements Serializable {
	private int noselect_bgm;
	private int selected_bgm;
	private int tab_top_bgm;
	private String tab_url;

	public int getNoselect_bgm() { return noselect_bgm; }
	public void setNoselect_bgm(int id) { noselect_bgm = id; }
	public int getSelected_bgm() { return selected_bgm; }
	public void setSelected_bgm(int id) { selected_bgm = id; }
	public int getTab_top_bgm() { return tab_top_bgm; }
	public void setTab_top_bgm(int id) { tab_top_bgm = id; }
	public String getTab_url() { return tab_url; }
	public void setTab_url(String url) { tab_url = url; }
}
