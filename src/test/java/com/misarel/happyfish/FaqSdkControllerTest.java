package com.misarel.happyfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.misarel.happyfish.faq.FaqSdkController;
import com.misarel.happyfish.utils.JniUtils;
import com.misarel.webview.EntryActivity;
import com.misarel.webview.Sdk_config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = FaqSdkControllerTest.PostingWebView.class)
public class FaqSdkControllerTest {

    /** The test runtime's WebView, also noting the pages posted to it. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        static final List<String> posted = new ArrayList<String>();

        @Implementation
        protected void postUrl(String url, byte[] data) {
            posted.add(url + " " + new String(data));
        }
    }

    @Test
    public void deepLinkThenFanClubOpensTheTabbedScreenOnTheBoundPage() throws Exception {
        // the game started by a tapped link: the splash keeps its url
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("happyfish://fc.app?url=http%3A%2F%2F127.0.0.1%3A18080%2Fbind"));
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        MainActivity main = Game.main(link);
        assertTrue(FaqSdkController.checkBindSdk());
        // the engine's slots (showTestFC's, with a callback url), read by the fan club on the UI thread
        String[] slots = {"1504900206", "1504900206", "21", "zh-hans", "0", "1", "http://avatar.example/140", "http://127.0.0.1:18080/cb", ""};
        for (int i = 0; i < slots.length; i++) {
            JniUtils.setValue(i, slots[i]);
        }
        FaqSdkController.showFaqSdk();
        Game.idle(0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), intent.getComponent().getClassName());
        Sdk_config config = (Sdk_config) intent.getSerializableExtra("sdk_config");
        assertEquals("http://127.0.0.1:18080/bind", config.getBind_url());
        assertEquals("1504900206", ((HashMap<?, ?>) intent.getSerializableExtra("userInfo")).get("uid"));

        EntryActivity screen = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
        String first = PostingWebView.posted.get(PostingWebView.posted.size() - 1);
        assertTrue(first, first.startsWith("http://127.0.0.1:18080/bind ") && first.contains("uid=1504900206"));
        assertTrue(first, first.contains("cb=http%3A%2F%2F127.0.0.1%3A18080%2Fcb&"));
        List<Button> tabs = new ArrayList<Button>();
        collect(screen.getWindow().getDecorView(), tabs);
        // back, close and the service tab (slot 5 closes the community)
        assertEquals(3, tabs.size());
        Start.screen("surface-fanclub", screen.getWindow().getDecorView());

        // a link of another host binds nothing
        FaqSdkController.initScheme(new Intent(Intent.ACTION_VIEW, Uri.parse("happyfish://other.app?url=x")));
        assertFalse(FaqSdkController.checkBindSdk());
    }

    static void collect(View v, List<Button> out) {
        if (v instanceof Button) {
            out.add((Button) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
