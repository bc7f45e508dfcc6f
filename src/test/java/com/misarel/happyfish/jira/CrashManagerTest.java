/*
 * Places one crash dump in the crash log directory and answers yes to the question dialog that
 * feedbackCrashes shows. The test then waits for the dump to be uploaded with the bundle name and
 * a "crash."-prefixed file name in the query. The dump file must be gone afterwards.
 */
package com.misarel.happyfish.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.MainActivity;
import com.misarel.poseidon.MetaInfo;
import com.misarel.server.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Crash dumps of the last run: asked about, then each sent to the crash-log upload URL under the bundle name. */
@RunWith(RobolectricTestRunner.class)
public class CrashManagerTest {
    @Test
    public void yesSendsEachDumpAndDeletesIt() throws Exception {
        LoopbackServer server = LoopbackServer.start();
        // The MainActivity is only built, not created, so none of its lifecycle callbacks run;
        // only the ApplicationActivity wrapper is set up for the crash dialog.
        new ApplicationActivity(Robolectric.buildActivity(MainActivity.class).get());
        File dump = new File(MetaInfo.getCrashLogDir(), "a.dmp");
        // The crash log directory may not exist yet, so it is created before the dump is written.
        dump.getParentFile().mkdirs();
        Files.write(dump.toPath(), "minidump".getBytes());

        CrashManager.feedbackCrashes();
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        LoopbackServer.Request upload = null;
        // The main looper is idled on each round so that work posted to it can run, and each round
        // waits up to 100 ms for a request; the loop stops at the first upload or after 150
        // seconds.
        for (long end = System.currentTimeMillis() + 150000; upload == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            upload = server.await("/crashlog/upload", 100);
        }
        assertNotNull(upload);
        assertTrue(upload.query, upload.query.startsWith("bundle_name=AndroidFish&"));
        // The file parameter is "crash." plus the dump's name, so "a.dmp" gives "crash.a.dmp".
        assertTrue(upload.query, upload.query.endsWith("file=crash.a.dmp"));
        // The request body is the raw bytes of the dump.
        assertEquals("minidump", upload.body);
        // The dump can be deleted a little after the upload arrives, so its removal is polled for
        // up to 5 seconds.
        for (long end = System.currentTimeMillis() + 5000; dump.exists() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertFalse(dump.exists());
    }
}
