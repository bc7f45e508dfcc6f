/*
 * Runs each stage of the program's start on its own: the application's startup config, the splash
 * with its privacy dialog, scheme links, a second launcher activity, view switching, agreeing to
 * or refusing the privacy policy, the update screen, and the game view's certificate check. Every
 * test starts from setUp, which clears the statics an earlier start left through Start.newProcess,
 * so stages do not see each other's singletons. Possible System.exit calls are guarded by
 * installing ExitTrap as the security manager around the call and restoring the previous one in
 * finally. Log checks go through logged.
 */
package com.misarel.happyfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.happyfish.Debug.AppLifeTimeMgr;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.faq.FaqSdkController;
import com.misarel.happyfish.jira.MainApplicationWrapper;
import com.misarel.happyfish.permission.AccountPrivacyMgr;
import com.misarel.happyfish.notification.RemoteNotificationService;
import com.misarel.happyfish.scheme.SchemeMgr;
import com.misarel.happyfish.sdk.SDKJniController;
import com.misarel.poseidon.MetaInfo;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.Permission;

/** The program's own start, one step each: application, splash, privacy answer, update screen, game view. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    /**
     * The application Robolectric created for this test, asserted below to be MainApplication.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Start.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void applicationInitReadsStartupConfig() {
        // Robolectric has already run the application's onCreate before the test body, so the
        // wrapper's static application and the startup config are already set.
        assertTrue(app instanceof com.misarel.happyfish.jira.MainApplication);
        assertSame(app, MainApplicationWrapper.application);
        assertEquals(app.getString(R.string.ServerHost), StartupConfig.getServerHost());
        // The server host resource points at the loopback address, so network calls made during
        // the start stay on the test machine.
        assertTrue(StartupConfig.getServerHost().startsWith("127.0.0.1:"));
        assertTrue(StartupConfig.isSDK360Enabled());
        assertFalse(StartupConfig.isUseGooglePlayExpansion());
        assertTrue(new File(app.getFilesDir(), "AppLifeTime.txt").exists());
        // The launch is kept in the version history, with no empty first entry.
        assertEquals(MetaInfo.getApkVersion(), AppLifeTimeMgr.getInstance().getVersionNameHistory());
    }

    @Test
    public void mainActivityShowsSplashWithPrivacyDialog() {
        // Launching alone shows the privacy dialog, with no tap needed, and getLatestDialog
        // returns it.
        MainActivity main = Start.launch(app);
        assertNotNull(((ImageView) main.findViewById(R.id.imageView1)).getDrawable());
        assertEquals(View.VISIBLE, main.findViewById(R.id.platformLogoView).getVisibility());
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        assertEquals(app.getString(R.string.privacy_policy_title), ((TextView) dlg.findViewById(R.id.lblPolicyTitle)).getText().toString());
        assertTrue(((TextView) dlg.findViewById(R.id.lblPolicyContent)).getText().toString().contains("《隐私政策》"));
    }

    @Test
    public void schemeLinkThatStartsTheGameIsKept() {
        // The url parameter is percent-encoded. SchemeMgr keeps the whole link as given, and this
        // link also makes checkBindSdk true.
        Uri link = Uri.parse("happyfish://fc.app?url=http%3A%2F%2F127.0.0.1%3A18080%2Fbind");
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        assertEquals(link.toString(), SchemeMgr.getSchemeUrl());
        assertTrue(FaqSdkController.checkBindSdk());
    }

    @Test
    public void secondMainActivityFinishesAndTheGameGoesOn() {
        MainActivity first = Start.launch(app);
        // A second MainActivity created while the first lives finishes in onCreate. With the trap
        // installed, any System.exit during its destroy would throw and fail the test, so passing
        // shows the first activity stays current.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(second.get().isFinishing());
        SecurityManager prior = System.getSecurityManager();
        System.setSecurityManager(new ExitTrap());
        try {
            second.destroy();
        } finally {
            System.setSecurityManager(prior);
        }
        assertSame(first, MainActivity.getCurActivity());
    }

    /** A view that notes the lifecycle calls it gets. */
    public static class NotingView extends ActivityViewBase {
        /**
         * The field is static, so it accumulates across instances; the test resets it before use.
         */
        static String calls = "";

        public NotingView(MainActivity main) {
            super(main);
        }

        public void onCreate() {
        }

        public void onStart() {
            calls += "start ";
        }

        public void onResume() {
            calls += "resume ";
        }
    }

    @Test
    public void viewSetBeforeTheActivityStartsIsStartedAndResumedOnce() {
        // SwitchToView is called after create but before start. The later start and resume must
        // each reach the view exactly once, giving "start resume ".
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        NotingView.calls = "";
        main.get().SwitchToView(NotingView.class);
        main.start().resume();
        assertEquals("start resume ", NotingView.calls);
    }

    @Test
    public void agreeingPrivacyGoesOn() throws Exception {
        Start.launch(app);
        // The click is handled synchronously, so the agreement flag and the permission-check log
        // are already set when performClick returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPolicyAgree).performClick();
        assertTrue(AccountPrivacyMgr.getInstance().isAgreePolicy());
        assertTrue(logged("SplashingActivity", "onCheckPermissionEnd"));
        // The splash goes on to its resource check; let it end here, not in a later test.
        Game.until("resource check", () -> logged("SplashingActivity", "checkDynamicUpdate end"));
    }

    @Test
    public void refusingPrivacyQuits() {
        Start.launch(app);
        // Refusing should end the process with status 0. The trap turns System.exit into
        // ExitTrapped so the status can be checked and the JVM keeps running. fail is reached only
        // if performClick returns normally.
        View refuse = ShadowDialog.getLatestDialog().findViewById(R.id.btnPolicyRefuse);
        SecurityManager prior = System.getSecurityManager();
        System.setSecurityManager(new ExitTrap());
        try {
            refuse.performClick();
            fail("refusing did not quit");
        } catch (ExitTrapped e) {
            assertEquals(0, e.status);
        } finally {
            System.setSecurityManager(prior);
        }
        // After a refusal the policy stays unagreed, and the splash never logs the end of its
        // permission check.
        assertFalse(AccountPrivacyMgr.getInstance().isAgreePolicy());
        assertFalse(logged("SplashingActivity", "onCheckPermissionEnd"));
    }

    @Test
    public void updateScreenShowsTheSingleStage() {
        MainActivity main = Start.launch(app);
        main.SwitchToView(DynamicUpdateActivity.class);
        assertNotNull(DynamicUpdateActivity.getInstance());
        // No OBB in this flavour: the only stage is the resource update, shown without "n/m".
        assertEquals(app.getString(R.string.SoUpdate_Title3).substring(4),
                ((TextView) main.findViewById(R.id.txtDes)).getText().toString());
        // The skip button is hidden but keeps its space (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnSkip).getVisibility());
        assertNotNull(main.findViewById(R.id.progressBar1));
        // Back asks before quitting; cancel stays.
        main.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.quit_confirm_txt), ((TextView) quit.findViewById(R.id.lblContent)).getText().toString());
        quit.findViewById(R.id.btnCancel).performClick();
        assertFalse(quit.isShowing());
    }

    @Test
    public void gameViewChecksTheSigningCertificate() throws Exception {
        // Signing first makes the package manager report the debug certificate that the game view
        // hashes.
        Start.sign(app);
        MainActivity main = Start.launch(app);
        main.SwitchToView(ApplicationActivity.class);
        assertSame(main, ApplicationActivity.mActivity);
        byte[] cert;
        try (InputStream in = getClass().getResourceAsStream("/start/debug-cert.der")) {
            cert = in.readAllBytes();
        }
        // The expected value is the lowercase hex SHA-1 of the same DER file, two digits per byte,
        // so a byte 0x0a becomes "0a".
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(cert)) {
            sha1.append(String.format("%02x", b));
        }
        // The recorded engine calls are used as the failure message, so a mismatch shows what the
        // engine did receive.
        assertTrue(NativeEngine.calls.toString(), NativeEngine.called("nativeCheckCert(" + sha1 + ")"));
        // The channel's controller reaches the engine bridge; remote notifications are polled.
        assertTrue(SDKJniController.isCanJni());
        boolean polling = false;
        // Drains every started service intent. polling becomes true if any of them targets
        // RemoteNotificationService, whatever order they were started in.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            polling |= RemoteNotificationService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(polling);
    }

    /**
     * True if any log entry under tag contains msg as a substring; false when the tag has no
     * entries at all.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(msg)) {
                return true;
            }
        }
        return false;
    }

    /** Turns the program's System.exit into an exception this test catches; the JVM stays up. */
    @DoNotInstrument
    private static class ExitTrap extends SecurityManager {
        /**
         * Allows every other permission check, so only exit is affected while the trap is
         * installed.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        /**
         * Throws instead of returning, which stops the exit before the JVM halts and carries the
         * status to the catch.
         */
        @Override
        public void checkExit(int status) {
            throw new ExitTrapped(status);
        }
    }

    @DoNotInstrument
    private static class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }
}
