/*
 * Binds the update helper to a real ObbDownloadService instance. The test downloads the OBB from
 * the loopback server, unzips it, and checks that the helper then reports the OBB as complete. A
 * second, failing download made directly on the service must report failure even though the
 * earlier one succeeded.
 */
package com.misarel.happyfish.obbUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.misarel.happyfish.Game;
import com.misarel.server.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The update screen's OBB steps: download from the obb host through the bound service, then unzip the listed files. */
@RunWith(RobolectricTestRunner.class)
public class ObbUpdateHelperTest {
    /**
     * Records the callbacks; the Booleans stay null until a result arrives, which is what the
     * waits below poll for.
     */
    static class Steps implements ObbUpdateHelper.ObbUpdateCallback {
        Boolean downloaded, unzipped;
        long unzipDone;

        public void onObbDownloadProgress(long current, long total) {
        }

        public void onObbDownloadResult(boolean success, String errorReason) {
            downloaded = success;
        }

        public void onObbUnzipProgress(long current, long total) {
            // Keeps the latest progress, so after the unzip it holds the last value reported.
            unzipDone = current;
        }

        public void onObbUnzipResult(boolean success, String errorReason) {
            unzipped = success;
        }
    }

    @Test
    public void downloadsThenUnzipsTheObb() throws Exception {
        LoopbackServer server = LoopbackServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Binding reaches the service as on a device.
        ObbDownloadService service = Robolectric.setupService(ObbDownloadService.class);
        // Maps a bind to ObbDownloadService onto this service's binder, so the helper talks to the
        // same instance the test later calls directly.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ObbDownloadService.class), service.onBind(null));
        ObbUpdateHelper helper = ObbUpdateHelper.getInstance();
        // Before the download and unzip the OBB is not complete.
        assertFalse(helper.checkObbIsFull());

        Steps steps = new Steps();
        helper.startDownloadObb(steps);
        Game.until("download", () -> steps.downloaded != null);
        assertTrue(steps.downloaded);
        // The request path names the OBB by its version and package name.
        assertEquals("/obb/main.110500.com.misarel.happyfishandroid360.obb", server.seen("/obb/").get(0).path);
        // The downloaded file sits at the helper's OBB path.
        assertTrue(new File(helper.getObbFilesPath()).isFile());

        helper.startUnZip(steps);
        Game.until("unzip", () -> steps.unzipped != null);
        assertTrue(steps.unzipped);
        assertEquals(23, steps.unzipDone);
        assertTrue(helper.checkObbIsFull());

        // a later download reports its own end, not the last one's
        service.download(LoopbackServer.HTTP + "/obb/missing.obb", helper.getObbFilesPath() + ".next");
        // isFinish and isSuccess describe this download; the missing file makes it fail even
        // though the first one succeeded.
        Game.until("second download", service::isFinish);
        assertFalse(service.isSuccess());
    }
}
