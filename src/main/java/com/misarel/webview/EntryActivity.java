/*
 * Builds a tabbed web screen in code from three intent extras. onCreate reads the config, the user
 * fields and the messages, using empty objects for any that are missing. It stacks a fixed top
 * bar, a WebView that fills the rest, and a row of tab buttons, then selects tab 0. selectTab
 * repaints every tab button and the title image and can call openPage, which is the single place a
 * page is requested. When a bind URL is set, that page loads in place of tab 0's page, while tab 0
 * still shows as selected.
 */
package com.misarel.webview;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A screen of tabbed web pages: a top bar (back, the selected tab's title image, close), the page,
 * and one button per tab. Extras: "sdk_config" (Sdk_config), "userInfo" (sent with each page
 * request, as form data when is_post, else as the query) and "locales" (messages).
 */
public class EntryActivity extends Activity {
	private Sdk_config config;
	private Map<String, String> userInfo;
	private Map<String, String> locales;
	/**
	 * Parallel to the config's tab list: button i is built from tab config i, and selectTab
	 * indexes both lists with the same i.
	 */
	private ArrayList<Button> tabButtons = new ArrayList<Button>();
	private ImageView topImage;
	private WebView webView;
	/**
	 * Stays -1 when the config has no tabs, because onCreate selects tab 0 only if a button
	 * exists.
	 */
	private int selected = -1;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each extra may be absent; the null checks below replace it with an empty config or map,
		// so later code reads these fields without null checks.
		config = (Sdk_config) getIntent().getSerializableExtra("sdk_config");
		userInfo = (Map<String, String>) getIntent().getSerializableExtra("userInfo");
		locales = (Map<String, String>) getIntent().getSerializableExtra("locales");
		if (config == null) {
			config = new Sdk_config();
		}
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		if (locales == null) {
			locales = new HashMap<String, String>();
		}
		// 48 density-independent pixels converted to physical pixels. At density 2.0 the bar is 96
		// px, so the title image is 288×96 and back and close are 192×96 each.
		int bar = (int) (48 * getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout top = new FrameLayout(this);
		// 0 stands for "no resource" here, as in barButton, and the default background is kept.
		if (config.getTop_bar_bg() != 0) {
			top.setBackgroundResource(config.getTop_bar_bg());
		}
		topImage = new ImageView(this);
		top.addView(topImage, new FrameLayout.LayoutParams(bar * 3, bar, Gravity.CENTER));
		Button back = barButton("Back", config.getBack_btn_id());
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back walks the WebView history first and leaves the screen only when there is no
				// earlier page.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
		top.addView(back, new FrameLayout.LayoutParams(bar * 2, bar, Gravity.LEFT));
		Button close = barButton("Close", config.getClose_btn_id());
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top.addView(close, new FrameLayout.LayoutParams(bar * 2, bar, Gravity.RIGHT));
		root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bar));

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Every load error shows the no_network_error text, or default_error when the
				// locales map lacks that key.
				String msg = locales.get("no_network_error");
				Toast.makeText(EntryActivity.this, msg != null ? msg : locales.get("default_error"), Toast.LENGTH_SHORT).show();
			}
		});
		// Height 0 with weight 1 gives the page all the height left between the two fixed 48dp
		// bars.
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout tabs = new LinearLayout(this);
		for (int i = 0; i < config.getTab_configs().size(); i++) {
			// Copied to a final local so that each listener captures its own tab index.
			final int index = i;
			// The label is the last path segment cut at its first dot, so ".../pages/home.html"
			// gives "home". A URL with no path segment is labelled with its 1-based position.
			String path = Uri.parse(config.getTab_configs().get(i).getTab_url()).getLastPathSegment();
			Button tab = barButton(path == null ? String.valueOf(i + 1) : path.replaceAll("\\..*$", ""), 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index, true);
				}
			});
			tabButtons.add(tab);
			// Width 0 with weight 1 splits the row evenly among all the tabs.
			tabs.addView(tab, new LinearLayout.LayoutParams(0, bar, 1));
		}
		root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bar));
		setContentView(root);

		String bindUrl = config.getBind_url();
		// A non-empty bind URL replaces tab 0's page: selectTab(0, false) only marks tab 0 and
		// sets its images, and then bindUrl is opened.
		boolean bind = bindUrl != null && bindUrl.length() > 0;
		if (!tabButtons.isEmpty()) {
			selectTab(0, !bind);
		}
		if (bind) {
			openPage(bindUrl);
		}
	}

	/**
	 * Shared builder for the bar and tab buttons: white, mixed-case text; passing 0 keeps the
	 * platform's default button background.
	 */
	private Button barButton(String word, int background) {
		Button b = new Button(this);
		b.setText(word);
		b.setTextColor(Color.WHITE);
		b.setAllCaps(false);
		if (background != 0) {
			b.setBackgroundResource(background);
		}
		return b;
	}

	/**
	 * index must be valid in both tabButtons and the config's tab list. With load false, only the
	 * backgrounds and top image change.
	 */
	private void selectTab(int index, boolean load) {
		selected = index;
		for (int i = 0; i < tabButtons.size(); i++) {
			Tab_config tab = config.getTab_configs().get(i);
			tabButtons.get(i).setBackgroundResource(i == index ? tab.getSelected_bgm() : tab.getNoselect_bgm());
		}
		topImage.setImageResource(config.getTab_configs().get(index).getTab_top_bgm());
		if (load) {
			openPage(config.getTab_configs().get(index).getTab_url());
		}
	}

	/**
	 * Returns -1 before any tab has been selected.
	 */
	int getSelectedTab() {
		return selected;
	}

	/** Loads url with userInfo, its values as the caller gives them: posted as a form when is_post, else appended as the query. */
	private void openPage(String url) {
		if (config.isUse_https() && url.startsWith("http://")) {
			url = "https://" + url.substring("http://".length());
		}
		StringBuilder query = new StringBuilder();
		// The TreeMap copy sorts the keys, so {uid=7, name=x} always gives "name=x&uid=7". A null
		// value is sent as "key=".
		for (Map.Entry<String, String> e : new TreeMap<String, String>(userInfo).entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
		}
		// POST sends this same string as the body bytes in the default charset. GET appends it
		// after '?', or after '&' when the URL already has a query, so "a?x=1" becomes
		// "a?x=1&name=x". An empty map still adds the separator.
		if (config.isIs_post()) {
			webView.postUrl(url, query.toString().getBytes());
		} else {
			webView.loadUrl(url + (url.contains("?") ? "&" : "?") + query);
		}
	}
}
