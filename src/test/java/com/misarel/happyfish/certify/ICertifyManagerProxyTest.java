/*
 * Drives real-name certification for the "cn_360" channel, starting from a certify manager
 * singleton reset to empty so that it reads the configuration again. The test asks before any
 * login and expects two results: a certify result carrying the channel's sns id and a
 * not-certified JSON, and then a successful login callback.
 */
package com.misarel.happyfish.certify;

import static com.misarel.happyfish.Game.await;
import static com.misarel.happyfish.Game.host;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.sdk.SDKController;
import com.misarel.happyfish.sdk360.SDK360Controller;
import com.misarel.happyfish.utils.JniUtils;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Real-name certification on the 360 channel: the engine asks, the (never certifying) service answers into the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ICertifyManagerProxyTest {
    @Test
    public void certifyBeforeLoginSignsInThenReportsNotCertified() throws Exception {
        MainActivity main = host();
        StartupConfig.init(main);
        SDKController.getIntance().onCreate(main);
        // a fresh process: the proxy picks its certifiers from the config
        Field instance = ICertifyManagerProxy.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ICertifyManagerProxy.getInstance().init(main);
        NativeEngine.calls.clear();

        // Slot 0 is filled before reqCertify reads its argument from it.
        JniUtils.setValue(0, "0");
        ICertifyManagerProxy.reqCertify("cn_360");

        String result = await("nativeOnCertifyResult");
        String snsId = SDK360Controller.getInstance().getSnsId();
        // Expected fields: the sns id, 0, a JSON with hasAdult -1, errorCode 1 and isSilent 0, and
        // the message "get certify ok".
        assertEquals("nativeOnCertifyResult(" + snsId + ", 0, {\"hasAdult\":-1,\"errorCode\":1,\"isSilent\":0}, get certify ok)", result);
        // A certify request made before login also produces a successful onLogin.
        assertEquals("onLogin(true)", await("onLogin"));
    }
}
