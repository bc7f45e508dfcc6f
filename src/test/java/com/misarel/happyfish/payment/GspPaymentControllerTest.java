/*
 * Starts the payment modules from the startup configuration and checks their log lines, data key
 * and hosts. It then checks two purchase paths. An engine purchase reads its product data from
 * JniUtils slots and tells the engine the order is unpaid. A Lua purchase reports the same through
 * its callback.
 */
package com.misarel.happyfish.payment;

import static com.misarel.happyfish.Game.await;
import static com.misarel.happyfish.Game.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.misarel.gsp.android.payment.PaymentAgent;
import com.misarel.happyfish.AppActivityManager;
import com.misarel.happyfish.IPayManagerProxy;
import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.utils.InvokeCallback;
import com.misarel.happyfish.utils.JniUtils;
import com.misarel.server.LoopbackServer;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class GspPaymentControllerTest {
    MainActivity main;

    /**
     * Each test gets a fresh host and an empty record of engine calls.
     */
    @Before
    public void setUp() throws Exception {
        main = host();
        NativeEngine.calls.clear();
    }

    @Test
    public void launchStartsGspModules() {
        // With the Alipay setting on, onCreate starts the payment modules; idling the looper lets
        // their init finish before the logs are read.
        StartupConfig.init(main); // SDKAlipayPayEnabled is on
        AppActivityManager.getInstance().onCreate(main);
        shadowOf(Looper.getMainLooper()).idle();
        // The three lines come from the data module, the payment module and the final "all" step.
        assertTrue(logged("GspPaymentController:) Dc module init successful ."));
        assertTrue(logged("GspPaymentController:) Payment module init successful ."));
        assertTrue(logged("GspPaymentController:) All module init successful ."));
        // The data module and the payment agent are configured with the loopback server's URLs.
        assertEquals("androifish_gsp", com.misarel.gsp.android.dc.Config.getUniqueKey());
        assertEquals(LoopbackServer.HTTP + "/dc/gsp/restapi.php", com.misarel.gsp.android.dc.Config.getURL());
        assertEquals(LoopbackServer.HTTP + "/gsp/payment/", PaymentAgent.getPaymentHost());
    }

    @Test
    public void engineAlipayPurchaseIsAnsweredUnpaid() throws Exception {
        IPayManagerProxy.getInstance().init(main);
        // Seven slots are filled in order; slot 2, the product id, comes back in both engine
        // calls.
        String[] slots = {"and", "u7", "com.fish.gold6", "5.999", "gold", "gold pack", "r1"};
        for (int i = 0; i < slots.length; i++) {
            JniUtils.setValue(i, slots[i]);
        }
        GspPaymentController.openAlipay();
        // The pay result carries the product id, an empty field, 1 and "failedunpaid".
        assertEquals("nativityOnPay(com.fish.gold6, , 1, failedunpaid)", await("nativityOnPay"));
        // An order id is also registered for that product.
        assertTrue(await("nativeRegistFastPayOrderid").startsWith("nativeRegistFastPayOrderid(com.fish.gold6"));
    }

    @Test
    public void luaPurchaseIsAnsweredUnpaidThroughItsCallback() {
        final List<String> got = new ArrayList<>();
        GspPaymentController.getInstance().setLuaCallback(new InvokeCallback() {
            public void onSuccess(String result) { got.add("success:" + result); }
            public void onSuccess(Map<String, String> result) { got.add("success:" + result); }
            public void onError(int code, String message) { got.add("error:" + code + ":" + message); }
            public void onCancel() { got.add("cancel"); }
        });
        GspPaymentController.getInstance().payForLua("and", "u7", "com.fish.gold6", 6);
        // The list is read right after payForLua with no looper idle, so the error callback, code
        // 1 with "unpaid", runs before payForLua returns.
        assertEquals("[error:1:unpaid]", got.toString());
    }

    /**
     * Returns true when any Robolectric log entry's message matches exactly; substrings do not
     * count.
     */
    static boolean logged(String msg) {
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            if (msg.equals(l.msg)) {
                return true;
            }
        }
        return false;
    }
}
