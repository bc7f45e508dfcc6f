package com.misarel.happyfish.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.atlassian.jconnect.droid.HEParams;
import com.misarel.happyfish.ContactUsActivity;
import com.misarel.happyfish.DeviceHost;
import com.misarel.happyfish.MailSendActivity;
import com.misarel.happyfish.MainActivity;
import com.misarel.poseidon.MetaInfo;
import com.misarel.server.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashManagerTest {

    private static AlertDialog ask() throws Exception {
        CrashManager.feedbackCrashes();
        DeviceHost.until(() -> true);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Native crash dumps are sent to the log server and deleted after a yes; a no deletes them unsent. */
    @Test
    public void crashDumpsUploaded() throws Exception {
        DeviceHost.open();
        LoopbackServer server = LoopbackServer.start();
        File dir = new File(MetaInfo.getCrashLogDir());
        dir.mkdirs();
        for (String name : new String[] { "1700000000.dmp", "1700000100.dmp", "notes.txt" }) {
            Files.write(new File(dir, name).toPath(), ("dump of " + name).getBytes());
        }
        ask().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(DeviceHost.until(() -> !new File(dir, "1700000000.dmp").exists() && !new File(dir, "1700000100.dmp").exists()));
        List<LoopbackServer.Request> sent = server.seen("/crashlog/upload");
        assertEquals(2, sent.size());
        assertTrue(sent.stream().anyMatch(r -> r.query.endsWith("file=crash.1700000100.dmp") && r.body.equals("dump of 1700000100.dmp")));
        assertTrue(new File(dir, "notes.txt").exists());

        Files.write(new File(dir, "1700000200.dmp").toPath(), "dump".getBytes());
        ask().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        DeviceHost.until(() -> true);
        assertFalse(new File(dir, "1700000200.dmp").exists());
        assertEquals(2, server.seen("/crashlog/upload").size());
    }

    /** Jira: contact and mail screens, the user id, the inbox count. */
    @Test
    public void jira() throws Exception {
        MainActivity host = DeviceHost.open();
        JiraManager.showContactUs();
        assertEquals(ContactUsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        JiraManager.showSendMail();
        assertEquals(MailSendActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        JiraManager.setUserID(100234L);
        assertEquals(100234L, HEParams.uid);
        JiraManager.initJiraParams();
        assertEquals(MetaInfo.getApkVersion(), HEParams.version);
        JiraManager.startQueryIssues();
        DeviceHost.until(() -> true);
        assertEquals(0, JiraManager.getNumberOfIssues());
    }

    /** The crash reporter's user id is kept for the next launch. */
    @Test
    public void buglyUserId() throws Exception {
        MainActivity host = DeviceHost.open();
        BuglyManager.setUserId(100234L);
        assertEquals(100234L, BuglyManager.getCurUseUserId());
        assertEquals(100234L, host.getApplicationContext().getSharedPreferences("SP", 0).getLong("uid_for_bugly", 0));
    }
}
