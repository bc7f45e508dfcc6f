package com.misarel.happyfish.Zhima;

import static com.misarel.happyfish.Game.await;
import static com.misarel.happyfish.Game.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.utils.JniUtils;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Zhima credit verification through the Alipay app, and its answer coming back as a deep link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZhimaCertificationControllerTest {
    @Test
    public void verifyInAlipayAndDeepLinkBack() throws Exception {
        MainActivity main = host();
        ZhimaCertificationController.getInstance().init(main);

        Intent alipay = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://"));
        assertFalse(ZhimaCertificationController.hasAlipayApplication());
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(alipay, new ResolveInfo());
        assertTrue(ZhimaCertificationController.hasAlipayApplication());

        JniUtils.setValue(0, "http://localhost/zhima?biz_no=7");
        ZhimaCertificationController.openZhimaVerifyInApp();
        // The activity start is only seen after the main looper has run its pending work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("alipays://platformapi/startapp?appId=20000067&url=http%3A%2F%2Flocalhost%2Fzhima%3Fbiz_no%3D7",
                shadowOf(main).getNextStartedActivity().getDataString());

        // Emptied so that the count checked at the end covers only the two deep links below.
        NativeEngine.calls.clear();
        // A link whose host is "other.app" is dropped; the size check of 1 below proves that only
        // the "zhima.app" link called the engine, with p1 and s1 as its arguments.
        ZhimaCertificationController.getInstance().handleZhimaCertificationCall(
                new Intent(Intent.ACTION_VIEW, Uri.parse("happyfish://other.app?params=p&sign=s")));
        ZhimaCertificationController.getInstance().handleZhimaCertificationCall(
                new Intent(Intent.ACTION_VIEW, Uri.parse("happyfish://zhima.app?params=p1&sign=s1")));
        assertEquals("nativeZhimaCallback(p1, s1)", await("nativeZhimaCallback"));
        assertEquals(1, NativeEngine.calls.size());
    }
}
