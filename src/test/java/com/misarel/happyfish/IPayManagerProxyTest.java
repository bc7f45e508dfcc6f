/*
 * Checks how shop purchases started by the engine are routed and how their answers come back.
 * buyItemFormShop picks a pay path from its tag. Weixin answers that reach WXPayEntryActivity go
 * either to the engine through nativityOnPay or to a Lua callback. MM billing reports a failure
 * both to the engine and to a Lua callback. Each test begins from setUp, and the weixin tests set
 * SDKWXPayController's private order fields by reflection, so an answer has an order to refer to
 * without calling pay().
 */
package com.misarel.happyfish;

import static com.misarel.happyfish.Game.await;
import static com.misarel.happyfish.Game.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.misarel.happyfish.payment.MobileBillingController;
import com.misarel.happyfish.sdkweixin.SDKWXPayController;
import com.misarel.happyfish.utils.InvokeCallback;
import com.misarel.happyfishandroid360.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shop purchases: the engine's buyItemFormShop routed by product id / pay tag, weixin pay and MM carrier billing answered into the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IPayManagerProxyTest {
    /**
     * The host activity from Game.host(). Its files directory holds the saved pay type, and
     * IPayManagerProxy is initialised with it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = host();
        // a fresh process whose saved carrier choice is MM billing (pay type 0)
        try (FileWriter out = new FileWriter(new File(main.getFilesDir(), "MMPayType.dat"))) {
            out.write("0");
        }
        // The singleton is cleared by reflection so the following init does not reuse an instance
        // left by an earlier test in the same JVM.
        setField(CNMMManagerProxy.class, null, "instance", null);
        IPayManagerProxy.getInstance().init(main);
        // Calls recorded during init are dropped, so await and the assertions see only what each
        // test itself causes.
        NativeEngine.calls.clear();
    }

    /**
     * Writes a declared field by reflection whether or not it is private. target is null for a
     * static field, as setUp uses it for the CNMMManagerProxy singleton.
     */
    private static void setField(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void weixinPayIsRoutedByTagAndNeedsTheWeixinApp() {
        // With the alipay tag, no toast appears once the main looper has run.
        ApplicationActivity.buyItemFormShop("com.fish.gold60", "alipay");
        // Running the main looper executes what buyItemFormShop posted, so any toast exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The same product id with the weixin tag takes the weixin path, which shows the exact
        // toast text asserted below because the device has no weixin app.
        ApplicationActivity.buyItemFormShop("com.fish.gold60", "weixin");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设备未检测到微信或微信版本过低", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weixinPayCancelledReachesTheEngine() throws Exception {
        // the order weixin accepted (pay() left these once the app took the request)
        setField(SDKWXPayController.class, SDKWXPayController.getInstance(), "mProductId", "com.fish.gold60");
        setField(SDKWXPayController.class, SDKWXPayController.getInstance(), "mOrderid", "wx-order-1");
        // Only create() is run. onResp is then called directly, as the weixin SDK would call it.
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        screen.onResp(resp);
        // The engine hears the product id, then the order id, then two numbers. The last, -2, is
        // the value of ERR_USER_CANCEL passed through.
        assertEquals("nativityOnPay(com.fish.gold60, wx-order-1, 2, -2)", await("nativityOnPay"));
        assertTrue(screen.isFinishing());
    }

    /** What the Lua callback hears when weixin answers errCode while mProductId holds productId. */
    private static String weixinAnswerToLua(String productId, int errCode) throws Exception {
        setField(SDKWXPayController.class, SDKWXPayController.getInstance(), "mProductId", productId);
        // Each callback method appends one short entry, so the returned string lists the calls in
        // order, e.g. "[onError -1]".
        final List<String> lua = new ArrayList<String>();
        SDKWXPayController.getInstance().setLuaCallback(new InvokeCallback() {
            public void onSuccess(String result) { lua.add("onSuccess"); }
            public void onSuccess(Map<String, String> result) { lua.add("onSuccess"); }
            public void onError(int code, String message) { lua.add("onError " + code); }
            public void onCancel() { lua.add("onCancel"); }
        });
        // The finally block clears the callback so a later test in the same JVM does not report
        // into this list.
        try {
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
            // Anything posted to the main looper runs before the list is read.
            shadowOf(Looper.getMainLooper()).idle();
            return lua.toString();
        } finally {
            SDKWXPayController.getInstance().setLuaCallback(null);
        }
    }

    @Test
    public void weixinPaidReachesLuaAsSuccess() throws Exception {
        // ERR_OK gives exactly one onSuccess call and nothing else.
        assertEquals("[onSuccess]", weixinAnswerToLua("com.fish.gold60", BaseResp.ErrCode.ERR_OK));
    }

    /**
     * ERR_COMM, whose value is -1, arrives at Lua as onError with that same code.
     */
    @Test
    public void weixinPayForLuaAnswersLua() throws Exception {
        // payForLua sends its request without a product id
        assertEquals("[onError -1]", weixinAnswerToLua(null, BaseResp.ErrCode.ERR_COMM));
    }

    @Test
    public void mmPayIsNotPaid() throws Exception {
        // setProductId and openPayment are static. The engine hears the product id, an empty order
        // id, 1 and failed.
        MobileBillingController.setProductId("pack.gold.30000000001");
        MobileBillingController.openPayment();
        assertEquals("nativityOnPay(pack.gold.30000000001, , 1, failed)", await("nativityOnPay"));

        final List<String> lua = new ArrayList<String>();
        // payForLua takes the bare pay code and a second argument. Its answer is read only after
        // the main looper has run, and it is checked as code 401 with a message naming the missing
        // billing service.
        MobileBillingController.getInstance().payForLua("30000000001", "cp", new InvokeCallback() {
            public void onSuccess(String result) { lua.add("onSuccess " + result); }
            public void onSuccess(Map<String, String> result) { lua.add("onSuccess " + result); }
            public void onError(int code, String message) { lua.add("onError " + code + " " + message); }
            public void onCancel() { lua.add("onCancel"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onError 401 not paid: no billing service]", lua.toString());
    }
}
