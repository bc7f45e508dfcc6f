package com.misarel.gsp.android.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.misarel.gsp.android.CallbackModuleInit;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspLocalSetting;
import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.dc.model.DcParams;
import com.misarel.gsp.android.payment.channel.ChannelHive;
import com.misarel.server.LoopbackServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PmtActivityTest {
    /**
     * Base of every payment URL the SDK builds in these tests, on the loopback server.
     */
    static final String HOST = LoopbackServer.HTTP + "/gsp/payment/";
    LoopbackServer server;
    Activity game;
    /**
     * The callbacks append here in arrival order, so a single toString compares the whole
     * sequence.
     */
    final List<String> results = new ArrayList<>();
    final TransactionCallback cb = new TransactionCallback() {
        public void onSuccess(String orderId) { results.add("success:" + orderId); }
        public void onFailed(GspErrorCode e, String msg) { results.add("failed:" + e + ":" + msg); }
        public void onAbort(String orderId) { results.add("abort:" + orderId); }
        public void onPending(String orderId) { results.add("pending:" + orderId); }
    };

    @Before
    public void initSdk() throws Exception {
        server = LoopbackServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        DcParams dc = new DcParams();
        dc.setUniqueKey("k");
        dc.setPlatform("p");
        dc.setDcServerNode(DcParams.DcServerNode.CN);
        final List<String> modules = new ArrayList<>();
        GspEnvironment.getInstance().init(game, "app1", "secret1", GspEnvironment.ServerNode.CN, dc, new CallbackModuleInit() {
            public void onAllMoudleComplete(GspErrorCode result, String error) { modules.add("all:" + result); }
            public void onMoudleComplete(GspEnvironment.GspModuleId m, GspErrorCode result, String error) { modules.add(m + ":" + result); }
        });
        // Modules report in this order: DC, customer support, payment, then the overall result.
        assertEquals("[DC:SUCCESS, CUSTOMERSUPPORT:SUCCESS, PAYMENT:SUCCESS, all:SUCCESS]", modules.toString());
        GspEnvironment.getInstance().setGameUserId("u1");
    }

    /** A GASH recharge; returns the payment screen it opens. */
    PmtActivity recharge() throws Exception {
        Transaction t = PaymentAgent.getInstance().startTransaction(ChannelHive.ChannelId.GASH,
                Collections.singletonMap("server_id", "s1"), game);
        // The notify URL travels URL-encoded as extend_info, as the first test checks.
        t.recharge(100, "http://n", cb);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PmtActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds the payment screen from
        // it.
        return Robolectric.buildActivity(PmtActivity.class, intent).setup().get();
    }

    static WebView webView(PmtActivity a) {
        // Looks only at the direct children of the content view's first child, and returns null
        // when none is a WebView.
        ViewGroup view = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof WebView) {
                return (WebView) view.getChildAt(i);
            }
        }
        return null;
    }

    static void navigate(PmtActivity a, String url) {
        WebView w = webView(a);
        // Calls the client as if the page had navigated there, then idles the main looper so that
        // posted callbacks and finish run before the assertions.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webRechargeOpensPaymentScreenAndPaycallbackEndsIt() throws Exception {
        PmtActivity pmt = recharge();
        String url = shadowOf(webView(pmt)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(HOST + "view/tw_m.jsp?"));
        assertTrue(url, url.contains("app_id=app1") && url.contains("user_id=u1") && url.contains("server_id=s1")
                && url.contains("extend_info=http%3A%2F%2Fn"));
        navigate(pmt, "paycallback://pay?result=success&orderId=O1");
        assertEquals("[success:O1]", results.toString());
        assertTrue(pmt.isFinishing());

        // A cancel right away gives abort with an empty id. A cancel after the page reached init/7
        // gives pending. An error result carries emsg as the failure message with code UNKNOWN.
        navigate(recharge(), "paycallback://pay?result=cancel");
        pmt = recharge();
        navigate(pmt, HOST + "init/7");
        navigate(pmt, "paycallback://pay?result=cancel");
        navigate(recharge(), "paycallback://pay?result=error&emsg=declined");
        assertEquals("[success:O1, abort:, pending:, failed:UNKNOWN:declined]", results.toString());
        // The failed result is also reported to the paytrack endpoint, with its result and
        // message.
        LoopbackServer.Request track = server.await("/gsp/payment/paytrack/app1", 5000);
        assertNotNull(track);
        assertTrue(track.body, track.body.contains("result=failed") && track.body.contains("emsg=declined"));
    }

    @Test
    public void backKeyAsksBeforeLeavingThenAborts() throws Exception {
        PmtActivity pmt = recharge();
        // Back opens a confirm dialog instead of leaving. Only its positive button aborts the
        // payment and finishes the screen.
        pmt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Back to Game", shadowOf(d).getTitle().toString());
        assertTrue(shadowOf(d).getMessage().toString().startsWith("Do you want to stop recharge?"));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[abort:]", results.toString());
        assertTrue(pmt.isFinishing());
    }

    @Test
    public void repairTimerPostsStoredOrderUntilSuccess() throws Exception {
        recharge(); // a payment screen is open
        // Waits for the timer's first pass to finish writing, so that pass cannot overwrite the
        // order stored below.
        waitLog("popFailedOrder will write"); // the timer's first run (at 0 s) is over
        Thread.sleep(200);
        String path = "/gsp/payment/userpayment/53/1/pay/app1/u1";
        server.on(path, r -> "{\"result\":\"later\"}");
        GspLocalSetting s = GspLocalSetting.getInstance();
        // One stored order with retry 1; the fields in its data object are posted as the form
        // body.
        s.setStringValueByKey(game, GspLocalSetting.KEY.pay_failed_orders, "[{\"retry\":1,\"data\":{\"order_id\":\"o9\"}}]");
        PaymentAgent.startRepair(); // what the timer runs every 29 s
        assertEquals("order_id=o9", server.await(path, 5000).body);
        // The list is stored as a JSON string within the setting, hence the escaped quotes. A
        // "later" reply keeps the order and raises retry to 2.
        for (int i = 0; i < 100 && !stored().contains("\\\"retry\\\":2"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(stored(), stored().contains("\\\"retry\\\":2")); // not confirmed: kept for the next run

        server.requests.clear();
        // A success reply removes the order, which leaves an empty list.
        server.on(path, r -> "{\"result\":\"success\"}");
        PaymentAgent.startRepair();
        assertEquals("order_id=o9", server.await(path, 5000).body);
        ShadowLog.clear();
        for (int i = 0; i < 100 && !hasLog("Purchase successful."); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(hasLog("Purchase successful."));
        assertEquals("[]", stored());
    }

    /**
     * Returns "[]" when nothing is stored.
     */
    String stored() {
        return GspLocalSetting.getInstance().getStringValueByKey(game, GspLocalSetting.KEY.pay_failed_orders, "[]");
    }

    static boolean hasLog(String msg) {
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            if (msg.equals(l.msg) || msg.equals(l.tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives up silently after about 100 × 50 ms. Callers use it only to wait and then assert on
     * their own.
     */
    static void waitLog(String msg) throws Exception {
        for (int i = 0; i < 100 && !hasLog(msg); i++) {
            Thread.sleep(50);
        }
    }
}
