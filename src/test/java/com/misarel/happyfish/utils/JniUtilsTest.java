/*
 * Checks the small services the engine reaches in Java: JniUtils's indexed value slots, text
 * lookup through StringUtils, ConfigMgr common data, LogCenterUtils error reporting and
 * NetworkUtils.openUrl. Texts and config values come from the ShadowStringUtils and
 * ShadowConfigMgr maps that the test fills.
 */
package com.misarel.happyfish.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.misarel.happyfish.Game;
import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.config.ConfigMgr;
import com.misarel.happyfish.net.NetworkUtils;

import org.cocos2dx.lib.NativeEngine;
import org.cocos2dx.lib.shadows.ShadowConfigMgr;
import org.cocos2dx.lib.shadows.ShadowStringUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JniUtilsTest {

    /** Values the engine passes through JniUtils, its texts, config, error log, and URLs it opens. */
    @Test
    public void engineUtilities() throws Exception {
        MainActivity host = Game.host();
        JniUtils.setValue(0, "42");
        JniUtils.setValue(1, "2.5");
        JniUtils.setValue(20, "lost");          // out of the 20 slots: ignored
        assertEquals(42, JniUtils.getInt(0));
        assertEquals(2.5, JniUtils.getDouble(1), 0);
        // Reads outside the slots return defaults rather than failing: getInt(20) gives 0 and
        // getString(-1) gives the empty string.
        assertEquals(0, JniUtils.getInt(20));
        assertEquals("", JniUtils.getString(-1));

        ShadowStringUtils.texts.put("shop_title", "Aquarium shop");
        assertEquals("Aquarium shop", StringUtils.getTextFromPkg("shop_title", "Shop"));
        // An unknown key falls back to key, underscore, default. no_such_text with Shop gives
        // no_such_text_Shop.
        assertEquals("no_such_text_Shop", StringUtils.getTextFromPkg("no_such_text", "Shop"));

        ShadowConfigMgr.commonMap.put("max_fish", "120");
        assertEquals("120", ConfigMgr.getCommonMapData("max_fish"));

        LogCenterUtils.logError("texture missing: fish_07.png");
        // An error log is passed to the engine as postErrorLog with the message unchanged.
        assertTrue(NativeEngine.called("postErrorLog(texture missing: fish_07.png)"));

        assertTrue(NetworkUtils.openUrl("http://127.0.0.1:18080/event/page.html"));
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // openUrl returns true and starts an ACTION_VIEW activity with the URL unchanged as its
        // data.
        assertEquals("http://127.0.0.1:18080/event/page.html", view.getDataString());
        // An empty URL is refused with false.
        assertFalse(NetworkUtils.openUrl(""));
    }
}
