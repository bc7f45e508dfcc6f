package com.misarel.happyfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.jira.MainApplicationWrapper;
import com.misarel.happyfish.permission.AccountPrivacyMgr;
import com.misarel.happyfish.permission.PrivacyHelper;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.Permission;

/** The program's own start, one step each: application, splash, privacy answer, update screen, game view. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // One process per test: the statics a new process starts with empty (the host activity,
        // a privacy check left unanswered by an earlier test).
        clear(MainActivity.class, "mActivity");
        clear(PrivacyHelper.class, "mCheckCb");
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void applicationInitReadsStartupConfig() {
        assertTrue(app instanceof com.misarel.happyfish.jira.MainApplication);
        assertSame(app, MainApplicationWrapper.application);
        assertEquals(app.getString(R.string.ServerHost), StartupConfig.getServerHost());
        assertTrue(StartupConfig.getServerHost().startsWith("127.0.0.1:"));
        assertTrue(StartupConfig.isSDK360Enabled());
        assertFalse(StartupConfig.isUseGooglePlayExpansion());
        assertTrue(new File(app.getFilesDir(), "AppLifeTime.txt").exists());
    }

    @Test
    public void mainActivityShowsSplashWithPrivacyDialog() {
        MainActivity main = Start.launch(app);
        assertNotNull(((ImageView) main.findViewById(R.id.imageView1)).getDrawable());
        assertEquals(View.VISIBLE, main.findViewById(R.id.platformLogoView).getVisibility());
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        assertEquals(app.getString(R.string.privacy_policy_title), ((TextView) dlg.findViewById(R.id.lblPolicyTitle)).getText().toString());
        assertTrue(((TextView) dlg.findViewById(R.id.lblPolicyContent)).getText().toString().contains("《隐私政策》"));
    }

    @Test
    public void agreeingPrivacyGoesOn() {
        Start.launch(app);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPolicyAgree).performClick();
        assertTrue(AccountPrivacyMgr.getInstance().isAgreePolicy());
        assertTrue(logged("SplashingActivity", "onCheckPermissionEnd"));
    }

    @Test
    public void refusingPrivacyQuits() {
        Start.launch(app);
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
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnSkip).getVisibility());
        assertNotNull(main.findViewById(R.id.progressBar1));
    }

    @Test
    public void gameViewChecksTheSigningCertificate() throws Exception {
        Start.sign(app);
        MainActivity main = Start.launch(app);
        main.SwitchToView(ApplicationActivity.class);
        assertSame(main, ApplicationActivity.mActivity);
        byte[] cert;
        try (InputStream in = getClass().getResourceAsStream("/start/debug-cert.der")) {
            cert = in.readAllBytes();
        }
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(cert)) {
            sha1.append(String.format("%02x", b));
        }
        assertTrue(NativeEngine.calls.toString(), NativeEngine.called("nativeCheckCert(" + sha1 + ")"));
    }

    private static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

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
        @Override
        public void checkPermission(Permission perm) {
        }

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
