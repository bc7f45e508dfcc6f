/*
 * Runs two carrier billing managers with one recording Lua callback each. Each manager is
 * initialised and its pay call is made, then the main looper is idled so that the posted answer
 * runs. Both payments fail; EGame also shows a toast.
 */
package com.misarel.happyfish.payment;

import static com.misarel.happyfish.Game.host;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.utils.InvokeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Telecom (EGame) and Unicom carrier billing as Lua drives it: the order is never paid and Lua hears so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarrierBillingTest {
    /**
     * Holds each callback as one string in call order; its toString gives the bracketed form the
     * assertions compare with.
     */
    private final List<String> lua = new ArrayList<String>();
    /**
     * Each method adds one entry, so a single failure gives a list with exactly one element.
     */
    private final InvokeCallback callback = new InvokeCallback() {
        public void onSuccess(String result) { lua.add("onSuccess " + result); }
        public void onSuccess(Map<String, String> result) { lua.add("onSuccess " + result); }
        public void onError(int code, String message) { lua.add("onError " + code + " " + message); }
        public void onCancel() { lua.add("onCancel"); }
    };

    @Test
    public void egamePayFails() throws Exception {
        MainActivity main = host();
        EGameController egame = new EGameController();
        egame.init(main);
        egame.setLuaCallback(callback);
        egame.payForLua(600, "order-9");
        // The error is delivered through the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // The message after the code -104 is empty, which leaves a trailing space in the entry.
        assertEquals("[onError -104 ]", lua.toString());
        // The failure also shows a toast, and this is its exact text.
        assertEquals("充值失败 非电信用户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unipayPayFails() throws Exception {
        MainActivity main = host();
        UniPayAPIManager unipay = new UniPayAPIManager();
        unipay.init(main);
        unipay.setLuaCallback(callback);
        unipay.payForLua("pack.90012345.gold", "order-9");
        shadowOf(Looper.getMainLooper()).idle();
        // A single onError entry with code 345 and the reason text, with no success or cancel
        // before it.
        assertEquals("[onError 345 not paid: no billing service]", lua.toString());
    }
}
