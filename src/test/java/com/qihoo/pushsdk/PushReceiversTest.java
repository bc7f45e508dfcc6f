package com.qihoo.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.misarel.happyfish.push.PushCtl;
import com.misarel.happyfish.sdk360.TPayloadReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The push receivers and the push service, reached by a broadcast or a start as the system delivers them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void payloadBroadcastIsShown() {
        app.sendBroadcast(new Intent("payload").setClass(app, TPayloadReceiver.class).putExtra("payload", "fish sale today"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fish sale today", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushInitTriesEveryChannelAndKeepsNoTokenWithoutOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushCtl.getInstance().init(activity);
        assertNull(activity.getSharedPreferences("push_info", 0).getString("token", null));
    }
}
