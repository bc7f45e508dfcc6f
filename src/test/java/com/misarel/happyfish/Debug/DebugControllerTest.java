/*
 * Tests DebugController and AppLifeTimeMgr. Stage detection runs against a LoopbackServer whose
 * /toolCheck.jsp answers with a signature over uid and time. The engine's debug calls are a
 * message dialog whose button copies the title and text, a message passed on to the engine, and
 * the sim-account mark kept in AppLifeTime.txt.
 */
package com.misarel.happyfish.Debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.misarel.happyfish.Game;
import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.jira.MainApplicationWrapper;
import com.misarel.happyfish.utils.MD5Helper;
import com.misarel.server.LoopbackServer;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DebugControllerTest {

    /** The stage test server signs uid+time: a right sign turns stage mode on, a wrong one leaves it off. */
    @Test
    public void detectStageEnv() throws Exception {
        // MainApplicationWrapper is given an application before DebugController runs.
        MainApplicationWrapper.application = RuntimeEnvironment.getApplication();
        LoopbackServer server = LoopbackServer.start();
        // A one-element array lets the server lambda read a flag the test changes between the two
        // detections.
        final boolean[] signRight = { true };
        server.on("/toolCheck.jsp", r -> {
            // r.query holds only the query string; prefixing "x:/?" makes it a Uri, so
            // getQueryParameter can read uid and time.
            Uri q = Uri.parse("x:/?" + r.query);
            // The expected sign is the MD5 of uid, then time, then a fixed suffix, joined in that
            // order.
            String sign = MD5Helper.MD5NoThrow(q.getQueryParameter("uid") + q.getQueryParameter("time") + "SIGN_SALT_PLACEHOLDER");
            // Appending "0" gives a wrong sign of the same form, which must leave stage mode off.
            return signRight[0] ? sign : sign + "0";
        });
        // Room for two results, one per call; poll waits up to 10 seconds because the result comes
        // back asynchronously.
        BlockingQueue<Boolean> results = new ArrayBlockingQueue<Boolean>(2);
        DebugController.detectStageEnv(results::add);
        assertEquals(Boolean.TRUE, results.poll(10, TimeUnit.SECONDS));
        signRight[0] = false;
        DebugController.detectStageEnv(results::add);
        assertEquals(Boolean.FALSE, results.poll(10, TimeUnit.SECONDS));
        // The first request reached the server over https.
        assertEquals("https", server.seen("/toolCheck.jsp").get(0).scheme);
    }

    /** Engine debug calls: message dialog with copy, a message to the local DC, the sim-account mark. */
    @Test
    public void debugCalls() throws Exception {
        MainActivity host = Game.host();
        MainApplicationWrapper.application = RuntimeEnvironment.getApplication();
        DebugController.jniShowMsgCopyDialog("Lua error", "attempt to index a nil value");
        Game.until("message dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("attempt to index a nil value", shadowOf(dialog).getMessage());
        // The negative button copies title and message, joined by a newline, to the clipboard and
        // shows a toast.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle(50);
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Lua error\nattempt to index a nil value", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());

        DebugController.getInstance().postToLocalDC("{\"step\":1}");
        // Game.await waits for the engine call: the JSON from postToLocalDC arrives as
        // nativeDebugCall with a second argument of 0.
        assertNotNull(Game.await("nativeDebugCall({\"step\":1}, 0)"));

        AppLifeTimeMgr.s_setIsLastSimAccount(true);
        File saved = new File(host.getFilesDir(), "AppLifeTime.txt");
        // Setting the mark writes it to AppLifeTime.txt in the files directory, and the debug data
        // shows it too.
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("\"isLastSimAccount\":true"));
        assertTrue(AppLifeTimeMgr.s_getDebugData().contains("\"isLastSimAccount\":true"));
        AppLifeTimeMgr.s_setIsLastSimAccount(false);
        assertFalse(AppLifeTimeMgr.getInstance().isLastSimAccount());
        // Clearing the mark drops the key from the file rather than writing false.
        assertFalse(new String(Files.readAllBytes(saved.toPath())).contains("isLastSimAccount"));
    }
}
