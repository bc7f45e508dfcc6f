package com.misarel.happyfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.misarel.happyfish.utils.SecretUtils;
import com.misarel.server.LoopbackServer;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaymentWebViewActivityTest {
    /**
     * The shared secret for both activities and for SecretUtils here. encryptb64 and decryptb64
     * with the same key round-trip, and a different key yields null, as asserted below.
     */
    static final String KEY = "k3y-made-up";

    @Test
    public void payPageOrderEncodeAndCancelPostTheOrderAndHandBackTheAnswer() throws Exception {
        MainActivity main = Game.main();
        LoopbackServer server = LoopbackServer.start();
        // The order-info route answers with encrypted JSON, and the engine is expected to receive
        // it decrypted.
        server.on("/pay/orderinfo", r -> SecretUtils.encryptb64(KEY, "{\"state\":\"paid\"}".getBytes()));
        // The key and URL are static settings, so they are set before the activity is started.
        PaymentWebViewActivity.setAppSecretKey(KEY);
        PaymentWebViewActivity.setOrderInfoUrl(LoopbackServer.HTTP + "/pay/orderinfo");
        String page = LoopbackServer.HTTP + "/pay/index.html";
        PaymentWebViewActivity.showWebViewActivity(page);
        // showWebViewActivity only queues a start intent on the main activity. The payment
        // activity is built from that intent so it sees the same extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentWebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity pay = Robolectric.buildActivity(PaymentWebViewActivity.class, intent).setup().get();
        WebView wv = pay.findViewById(R.id.webView_wv);
        // The page loads asynchronously, so the test waits for the URL instead of asserting at
        // once.
        Game.until("pay page", () -> page.equals(shadowOf(wv).getLastLoadedUrl()));
        Start.screen("surface-payment", pay.getWindow().getDecorView());

        // The order link carries order number 77 and session key s1. The activity answers the page
        // by loading a javascript: URL that calls HE_PAY_CONTROLLER.goNext.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "paycallback://order?order_number=77&session_key=s1");
        Game.until("goNext", () -> "javascript:window.HE_PAY_CONTROLLER.goNext()".equals(shadowOf(wv).getLastLoadedUrl()));
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "paycallback://encode?string=hello&callback=onEnc");
        Game.until("encode", () -> shadowOf(wv).getLastLoadedUrl().startsWith("javascript:onEnc('"));
        // Strips the javascript:onEnc(' prefix and the ') suffix, leaving only the encrypted
        // base64 text.
        String enc = shadowOf(wv).getLastLoadedUrl().replaceAll("^javascript:onEnc\\('|'\\)$", "");
        assertEquals("hello", SecretUtils.decryptb64(KEY, enc.getBytes()));
        // Decrypting with a wrong key gives null rather than throwing.
        assertNull(SecretUtils.decryptb64("other-key", enc.getBytes()));

        // Cancelling after an order POSTs it. The body is encrypted with the same key and carries
        // order_id=77 and session_key=s1, taken from the earlier order link's order_number and
        // session_key.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "paycallback://cancel");
        // Waits up to 10000 ms for the POST to reach the server.
        LoopbackServer.Request post = server.await("/pay/orderinfo", 10000);
        String body = SecretUtils.decryptb64(KEY, post.body.getBytes());
        assertTrue(body, body.contains("session_key=s1") && body.contains("order_id=77"));
        Game.until("answer to the engine", () -> NativeEngine.called("windowCloseWithResponseData({\"state\":\"paid\"})"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void cancelBeforeAnyOrderAsksAndLeavesWithAnEmptyAnswer() throws Exception {
        MainActivity main = Game.main();
        PmtWebViewActivity.setAppSecretKey(KEY);
        PmtWebViewActivity.setOrderInfoUrl(LoopbackServer.HTTP + "/pay/orderinfo");
        PmtWebViewActivity.showWebViewActivity(LoopbackServer.HTTP + "/pay/index.html");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PmtWebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity pay = Robolectric.buildActivity(PmtWebViewActivity.class, intent).setup().get();
        WebView wv = pay.findViewById(R.id.webView_wv);
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "paycallback://cancel");
        // The expected text is read from the string resource, so the check holds in any locale.
        String ask = pay.getString(R.string.pay_back_msg);
        Game.until("confirm dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ask.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        Start.screen("surface-payment-confirm", Start.over(pay, confirm));
        // The positive button confirms leaving. No order was ever made, so the engine's close call
        // carries nothing.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle(10);
        assertTrue(NativeEngine.called("windowCloseWithResponseData()"));
        assertTrue(pay.isFinishing());
    }
}
