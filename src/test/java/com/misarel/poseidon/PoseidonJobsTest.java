/*
 * Tests the smaller poseidon jobs, each against LoopbackServer with the recorded engine calls
 * cleared first. BundleHelper registers the device with the CI service and offers a newer build in
 * a dialog. NotchInfo passes the notch rectangle to the engine. PublicIPResolver resolves the CDN
 * host. A zipped config is downloaded, extracted and md5-checked.
 */
package com.misarel.poseidon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;

import com.misarel.happyfish.Game;
import com.misarel.happyfish.R;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.server.LoopbackServer;

import java.io.File;
import java.net.URL;

import notchtools.geek.com.notchtools.core.NotchProperty;

import org.cocos2dx.lib.NativeEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The smaller jobs of the area: CI service, notch forwarding, CDN address lookup, zip extraction. */
@RunWith(RobolectricTestRunner.class)
public class PoseidonJobsTest {
    private LoopbackServer server;

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        NativeEngine.calls.clear();
    }

    @After
    public void tearDown() {
        LoopbackServer.stop();
    }

    @Test
    public void ciServiceRegistersTheDeviceAndOffersANewBuild() throws Exception {
        String ci = new URL(StartupConfig.getCIServiceUrl()).getPath();
        // The CI server answers the latest-version query with 9.9.9,game.apk, a version and a file
        // name. The test expects that answer to bring up the new-build dialog.
        server.on(ci + "/latestversion_session.php", r -> "9.9.9,game.apk");
        BundleHelper helper = BundleHelper.init(Game.host(), StartupConfig.getCIServiceUrl(), false);
        helper.startService();
        // The finally block stops the started service even when the wait fails.
        try {
            Game.until("new build dialog", () -> ShadowDialog.getLatestDialog() != null);
        } finally {
            helper.stopService();
        }
        // Registration is checked after the dialog: create_udid.php must have been called with
        // project set to the package name.
        assertTrue(server.seen(ci + "/create_udid.php").get(0).query.contains("project=" + MetaInfo.getPackageName()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New version arrival", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void notchRectGoesToTheGame() {
        Game.host();
        // The rectangle left 400, top 0, right 680, bottom 80 is passed on once the main looper
        // runs. The result is exactly one onNotchSuccess call with those four values.
        NotchInfo.setNotchProperty(new NotchProperty(true, 80, 80, new Rect(400, 0, 680, 80)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[onNotchSuccess(true, 400, 0, 680, 80)]", NativeEngine.calls.toString());
    }

    @Test
    public void cdnHostResolvesAndZipsExtract() throws Exception {
        String cdn = RuntimeEnvironment.getApplication().getString(R.string.resCDNHost);
        // The CDN host name must resolve to some address.
        assertNotNull(PublicIPResolver.getPublicIp(cdn));

        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        String name = "resloc.bf055686328175417f49092ee3e7d359.xml";
        HttpUtils.downloadFromUrl(cdn + "/resources/dyn/" + name + ".zip", dir + "/cfg.zip");
        ZipExtractor.extractAllFile(dir + "/cfg.zip", dir.getPath());
        // The zip is extracted into the files dir, and the extracted config must pass checkFileMd5
        // under its own name.
        assertTrue(FileUtils.checkFileMd5(new File(dir, name)));
    }
}
