package com.misarel.happyfish.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.misarel.happyfish.R;
import com.misarel.webview.EntryActivity;
import com.misarel.webview.Sdk_config;
import com.misarel.webview.Tab_config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class FaqSdkControllerTest {

    @Test
    public void entryScreenShowsTabs() throws Exception {
        Sdk_config config = new Sdk_config();
        ArrayList<Tab_config> tabs = new ArrayList<Tab_config>();
        Tab_config t = new Tab_config();
        t.setNoselect_bgm(R.drawable.fc_community_normal);
        t.setSelected_bgm(R.drawable.fc_community_selected);
        t.setTab_top_bgm(R.drawable.fc_community_top);
        t.setTab_url("http://127.0.0.1/fans/ff.php");
        tabs.add(t);
        Tab_config f = new Tab_config();
        f.setNoselect_bgm(R.drawable.fc_service_normal);
        f.setSelected_bgm(R.drawable.fc_service_selected);
        f.setTab_top_bgm(R.drawable.fc_service_top);
        f.setTab_url("http://127.0.0.1/fans/faq.php");
        tabs.add(f);
        config.setTab_configs(tabs);
        config.setBack_btn_id(R.drawable.faq_return);
        config.setClose_btn_id(R.drawable.faq_close);
        config.setTop_bar_bg(R.drawable.fc_background);
        HashMap<String, String> user = new HashMap<String, String>();
        user.put("uid", "42");
        Intent intent = new Intent().putExtra("sdk_config", config).putExtra("userInfo", user).putExtra("locales", new HashMap<String, String>());
        EntryActivity a = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        WebView wv = findWebView(root);
        assertEquals("http://127.0.0.1/fans/ff.php?uid=42", shadowOf(wv).getLastLoadedUrl());
        com.misarel.happyfish.Start.class.getName();
    }

    static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
