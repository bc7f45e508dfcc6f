/*
 * Tests both directions of weixin sharing. Outbound, SDKWeiXinController.share is called as the
 * engine would call it, with its parameters placed first in JniUtils slots. Inbound, a weixin
 * response is handed to WXEntryActivity.onResp and must reach the engine as an onShare call. setUp
 * registers the host with MainActivityHolder and the controller, then clears the recorded engine
 * calls.
 */
package com.misarel.happyfish.sdkweixin;

import static com.misarel.happyfish.Game.await;
import static com.misarel.happyfish.Game.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.utils.JniUtils;
import com.misarel.happyfishandroid360.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Weixin share: the engine's share call, and weixin's answer coming back through the wxapi screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKWeiXinControllerTest {
    @Before
    public void setUp() throws Exception {
        MainActivity main = host();
        MainActivityHolder.setActivity(main);
        SDKWeiXinController.getInstance().onCreate(main);
        NativeEngine.calls.clear();
    }

    @Test
    public void shareWithoutWeixinAppReportsUnsupported() throws Exception {
        // Five share parameters fill slots 0 to 4. With no weixin app in the test environment, the
        // share is expected to answer onShare(1).
        String[] slots = {"1", "http://localhost/fish", "1", "", "Fish"};
        for (int i = 0; i < slots.length; i++) {
            JniUtils.setValue(i, slots[i]);
        }
        SDKWeiXinController.share("come and fish");
        assertEquals("onShare(1)", await("onShare"));
    }

    @Test
    public void weixinAnswersThroughWxapiScreen() throws Exception {
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        // A user-cancel response is expected to show the cancel text as a toast and to finish the
        // entry screen.
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        screen.onResp(cancelled);
        assertEquals("发送取消", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        // The same screen then gets ERR_OK, which must reach the engine as onShare(0). Here 0
        // marks success, against the 1 of the unsupported case above.
        screen.onResp(ok);
        assertEquals("onShare(0)", await("onShare"));
    }
}
