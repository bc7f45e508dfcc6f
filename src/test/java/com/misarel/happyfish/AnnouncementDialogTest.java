/*
 * Checks, under Robolectric on a fixed phone-size screen, how the announcement dialog opened by
 * ApplicationActivity.showAnnouncementView loads its page and handles links and its JavaScript
 * bridge. The first test follows one dialog through a plain link, a repeated result link and a
 * share call, which closes it. The second covers an empty URL and a load error. Engine calls are
 * read from NativeEngine.calls, so that list is cleared before anything is counted.
 */
package com.misarel.happyfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misarel.happyfish.config.StartupConfig;
import com.misarel.server.LoopbackServer;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnnouncementDialogTest {

    @Test
    public void announcementLoadsPageAndHandsLinksToTheEngine() throws Exception {
        MainActivity main = Game.main();
        String page = LoopbackServer.HTTP + "/activity/main.jsp?id=3";
        ApplicationActivity.showAnnouncementView(page);
        // The dialog is shown from posted work, so the test idles before looking for it.
        Game.idle(200);
        assertTrue(ApplicationActivity.isAnnouncementViewRunning());
        AnnouncementDialog dialog = Game.shown(AnnouncementDialog.class);
        WebView wv = dialog.findViewById(R.id.webViewAD);
        assertEquals(page, shadowOf(wv).getLastLoadedUrl());
        assertTrue(ApplicationActivity.getWebViewWidth() > 0);
        Start.screen("surface-announcement", Start.over(main, dialog));

        WebViewClient client = shadowOf(wv).getWebViewClient();
        client.onPageStarted(wv, page, null);
        client.shouldOverrideUrlLoading(wv, "happyfishurl://127.0.0.1:18080/activity/b.jsp");
        Game.idle(200);
        assertEquals("http://127.0.0.1:18080/activity/b.jsp", shadowOf(wv).getLastLoadedUrl());
        // Cleared so the count below sees only calls made by the two result links.
        NativeEngine.calls.clear();
        // the same result link twice (as the page sends it, a new string each time): the engine hears it once
        client.shouldOverrideUrlLoading(wv, new String("happyfishurl://127.0.0.1:18080/activity/r.jsp?isResult=1&gift=7"));
        client.shouldOverrideUrlLoading(wv, new String("happyfishurl://127.0.0.1:18080/activity/r.jsp?isResult=1&gift=7"));
        Game.idle(200);
        // A result link reaches the engine as a map of fullurl (the http form) plus each query
        // parameter, here gift=7 and isResult=1.
        assertEquals(1, NativeEngine.calls.stream().filter(c -> c.equals(
                "willAnnouncementDialogLoadUrl({fullurl=http://127.0.0.1:18080/activity/r.jsp?isResult=1&gift=7, gift=7, isResult=1})")).count());
        // The result link is not loaded, so the page stays the one first opened.
        assertEquals(page, shadowOf(wv).getLastLoadedUrl());

        Object js = shadowOf(wv).getJavascriptInterface("gameInterface");
        // share is found by reflection because the bridge object's class is only known at run
        // time; setAccessible lets the call through whatever its access.
        Method share = js.getClass().getMethod("share", String.class, String.class, String.class);
        share.setAccessible(true);
        share.invoke(js, "Gift", "Come fish", "http://127.0.0.1:18080/s");
        Game.idle(200);
        assertTrue(NativeEngine.called("share(Gift, Come fish, http://127.0.0.1:18080/s)"));
        assertFalse(ApplicationActivity.isAnnouncementViewRunning());
    }

    @Test
    public void emptyUrlLoadsTheDefaultAndLoadErrorCloses() throws Exception {
        Game.main();
        ApplicationActivity.showAnnouncementView("");
        Game.idle(200);
        WebView wv = Game.shown(AnnouncementDialog.class).findViewById(R.id.webViewAD);
        // An empty URL falls back to StartupConfig.getAnnounceUrl().
        assertEquals(StartupConfig.getAnnounceUrl(), shadowOf(wv).getLastLoadedUrl());

        // A load error closes the announcement and asks the engine for its network error dialog.
        shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "host lookup", StartupConfig.getAnnounceUrl());
        Game.idle(200);
        assertFalse(ApplicationActivity.isAnnouncementViewRunning());
        assertTrue(NativeEngine.called("showNetErrorDialog"));
    }
}
