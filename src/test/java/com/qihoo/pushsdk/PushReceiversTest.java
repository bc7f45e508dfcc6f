/*
 * Robolectric tests that deliver push intents the way Android does: as broadcasts to the
 * receivers, or as a start of the push intent service. The push helper builds an intent carrying a
 * message type and a PushMessageModel. uiUpdated scans every broadcast the application recorded
 * for a package-scoped updateUI broadcast with a given text. Each test sends its intent, then
 * idles the main looper so the queued receiver work runs, and finally inspects toasts,
 * notifications or recorded broadcasts.
 */
package com.qihoo.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.misarel.happyfish.push.PushCtl;
import com.misarel.happyfish.sdk360.TPayloadReceiver;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.PendingReceive;
import com.qihoo.pushsdk.cx.QPushInnerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Queue;

/** PushCtl, the push receivers and the push service, reached by a broadcast or a start as the system delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    /**
     * The Robolectric application whose shadow records the broadcasts that uiUpdated scans.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static Intent push(String type, PushMessageModel model) {
        return new Intent().putExtra("key_message_type", type).putExtra("key_message", model);
    }

    private boolean uiUpdated(String msg) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // All three must hold: the action is the package name plus ".action.updateUI", the
            // "msg" extra matches exactly, and the intent is limited to this package, so an
            // implicit broadcast with the same action does not count.
            if ((app.getPackageName() + ".action.updateUI").equals(i.getAction()) && msg.equals(i.getStringExtra("msg"))
                    && app.getPackageName().equals(i.getPackage())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushInitTriesEveryChannelAndKeepsNoTokenWithoutOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushCtl.getInstance().init(activity);
        // Robolectric provides no push channel that hands out a token, so the test expects "token"
        // to be absent from push_info, not an empty string.
        assertNull(activity.getSharedPreferences("push_info", 0).getString("token", null));
    }

    @Test
    public void payloadBroadcastIsShown() {
        // setClass makes the broadcast explicit, so it goes straight to TPayloadReceiver.
        app.sendBroadcast(new Intent("payload").setClass(app, TPayloadReceiver.class).putExtra("payload", "fish sale today"));
        // Robolectric runs receivers on the main looper, so the toast only exists after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fish sale today", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passThroughMessageBecomesNotification() {
        PushMessageModel model = new PushMessageModel();
        model.messageId = "m1";
        model.messageSource = "360";
        // The content is JSON whose "title" and "content" fields are expected as the
        // notification's title ("Fish") and text ("New pond open").
        model.content = "{\"title\":\"Fish\",\"content\":\"New pond open\"}";
        app.sendBroadcast(push("key_receive_through_message", model).setClass(app, QPushMessageReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Fish", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New pond open", n.extras.getString(Notification.EXTRA_TEXT));
        // The expected text is a fixed prefix, then messageId, the raw content JSON and the
        // source, each on its own line.
        assertTrue(uiUpdated("接收到透传消息，开发者可自定义格式\nmessageId:m1\ncontent:" + model.content + "\nsource:360"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void serviceStartDeliversQueuedToken() throws Exception {
        PushMessageModel model = new PushMessageModel();
        model.messageSource = "360";
        model.token = "tok1";
        // what the push SDK's client queues for the service before starting it
        Field f = QPushInnerService.class.getDeclaredField("pendingReceives");
        // pendingReceives is a private static field, which is why the test calls setAccessible and
        // reads it with get(null).
        f.setAccessible(true);
        ((Queue<PendingReceive>) f.get(null)).add(new PendingReceive(new QPushMessageReceiver(), push("key_on_token", model)));

        // handleIntent runs the service's intent handling on the test thread, which is expected to
        // pass the queued PendingReceive to its receiver.
        Robolectric.buildIntentService(QPushInnerService.class, new Intent()).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is source plus token plus a newline: "360" + "tok1" + "\n".
        assertTrue(uiUpdated("360tok1\n"));
    }
}
