/*
 * Drives the engine-facing SDKJniController calls for login, logout, friends, share and pay. Each
 * result is awaited by name through Game.await and compared as a call string recorded on
 * NativeEngine. Every test starts signed in: the @Before method runs StartupConfig.init and
 * SDKController.onCreate on the host, then logs in and waits for onLogin(true).
 */
package com.misarel.happyfish.sdk;

import static com.misarel.happyfish.Game.await;
import static com.misarel.happyfish.Game.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.utils.JniUtils;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The engine's sign-in bridge, joined by SDKController to the configured channel (360: SDK360Enabled in values/config.xml). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKJniControllerTest {
    @Before
    public void signIn() throws Exception {
        MainActivity main = host();
        StartupConfig.init(main);
        SDKController.getIntance().onCreate(main);
        // Clearing before login keeps calls made during startup from being read as the login
        // answer.
        NativeEngine.calls.clear();
        SDKJniController.login();
        assertEquals("onLogin(true)", await("onLogin"));
        // Clearing again after login leaves each test only the calls its own step causes.
        NativeEngine.calls.clear();
    }

    @Test
    public void loginGivesTokenAndSnsId() {
        assertTrue(SDKJniController.isLogin());
        String snsId = SDKJniController.getSnsId();
        assertTrue(snsId, snsId.startsWith("360"));
        // The token is expected to be the sns id with token- in front. For an id such as 360x, the
        // token is token-360x.
        assertEquals("token-" + snsId, SDKJniController.getToken());
    }

    @Test
    public void logout() throws Exception {
        SDKJniController.logout();
        assertEquals("onLogout(true)", await("onLogout"));
        assertTrue(!SDKJniController.isLogin());
    }

    @Test
    public void friends() throws Exception {
        SDKJniController.getSnsFriends();
        assertEquals("onFriends([], [])", await("onFriends"));
    }

    @Test
    public void share() throws Exception {
        SDKJniController.share("I caught a golden fish");
        assertEquals("onShare(true)", await("onShare"));
    }

    @Test
    public void payIsNotPaid() throws Exception {
        // The nine order fields go into JniUtils slots 0 to 8, in array order, before showPayUI is
        // called. The expected answer is onPay(false): the order is not reported as paid.
        String[] order = {"Gold", "com.fish.gold60", "6.0", "10", "http://localhost/notify", "Fish", "player", "42", "order-1"};
        for (int i = 0; i < order.length; i++) {
            JniUtils.setValue(i, order[i]);
        }
        SDKJniController.showPayUI("com.fish.gold60");
        assertEquals("onPay(false)", await("onPay"));
    }
}
