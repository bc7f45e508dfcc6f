package com.misarel.happyfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.misarel.happyfish.config.StartupConfig;
import com.misarel.poseidon.DCProcessor;
import com.misarel.server.LoopbackServer;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FaqDialogTest {

    @Test
    public void faqShowsPageAndContactUsOpensTheContactScreen() throws Exception {
        MainActivity main = Game.main();
        String page = LoopbackServer.HTTP + "/faq/index.html";
        ApplicationActivity.showFaqView(page);
        Game.idle(100);
        Dialog dialog = Game.shown(com.misarel.happyfish.faq.FaqDialog.class);
        WebView wv = dialog.findViewById(R.id.webViewFaq);
        assertEquals(page, shadowOf(wv).getLastLoadedUrl());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.textView1).getVisibility());
        Start.screen("surface-faq", Start.over(main, dialog));

        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "weixin://dl/chat");
        Intent weixin = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weixin.getAction());
        assertEquals("weixin://dl/chat", weixin.getDataString());

        dialog.findViewById(R.id.btnFaqContactUs).performClick();
        Game.idle(100);
        assertTrue(NativeEngine.called("onContactUsClicked"));
        assertFalse(dialog.isShowing());
        Intent contact = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), contact.getComponent().getClassName());
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class, contact).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.title)).getText().toString().contains("UserID: "));
        Start.screen("surface-contact-us", screen.getWindow().getDecorView());
        screen.findViewById(R.id.button1).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("app_support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void webViewHidesTheFaqPartsAndTheOldFaqAsksTheServer() throws Exception {
        MainActivity main = Game.main();
        ApplicationActivity.showWebView(LoopbackServer.HTTP + "/notice.html");
        Game.idle(100);
        Dialog dialog = Game.shown(com.misarel.happyfish.faq.FaqDialog.class);
        for (int id : new int[] {R.id.textView1, R.id.textView2, R.id.textView3, R.id.btnFaqBack, R.id.btnFaqContactUs}) {
            assertEquals(View.INVISIBLE, dialog.findViewById(id).getVisibility());
        }
        ApplicationActivity.closeFaqView();
        Game.idle(100);
        assertFalse(com.misarel.happyfish.faq.FaqDialog.isRunning());

        FaqDialog.showDialog("en");
        Game.idle(100);
        Dialog old = Game.shown(FaqDialog.class);
        WebView wv = old.findViewById(R.id.webViewFAQ);
        Uri asked = Uri.parse(shadowOf(wv).getLastLoadedUrl());
        assertEquals("http://" + StartupConfig.getServerHost() + "/faq/faq.jsp", asked.buildUpon().clearQuery().toString());
        assertEquals(DCProcessor.getPlatformDCName(), asked.getQueryParameter("platform"));
        assertEquals("en", asked.getQueryParameter("language"));
        Start.screen("surface-faq-old", Start.over(main, old));
        old.findViewById(R.id.btnContactUs).performClick();
        Game.idle(100);
        assertFalse(old.isShowing());
        assertTrue(NativeEngine.called("onContactUs"));
    }
}
