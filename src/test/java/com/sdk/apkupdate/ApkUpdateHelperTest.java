/*
 * Robolectric test of the APK update path against a loopback HTTP server that serves a temporary
 * folder. ApkUpdateHelper is given a list of URLs and starts ApkDownloadService for the first
 * usable .apk link. The service downloads the file, compares the archive's signature with the
 * installed app's signature, and then either starts the installer or deletes the file. State is
 * shared through ApkUpdateHelper's static URL list and ApkDownloadService's static
 * mCurrentDownloadUrl, and init(host) has to run before any update.
 */
package com.sdk.apkupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.misarel.happyfish.Game;
import com.misarel.happyfish.MainActivity;
import com.misarel.poseidon.MetaInfo;
import com.misarel.server.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateHelperTest {

    /**
     * Clears the static URL list so no earlier state leaks in, adds the URLs in order, sets the
     * version, starts the update, waits, and returns the next service the application started
     * (null if none).
     */
    private static Intent update(MainActivity host, String... urls) throws Exception {
        ApkUpdateHelper.clearUrlList();
        for (String url : urls) {
            ApkUpdateHelper.addUrl(url);
        }
        ApkUpdateHelper.setVersionName("11.6.0");
        ApkUpdateHelper.startUpdate();
        Game.idle(50);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /**
     * The engine's update list: a store link no app opens is skipped, the first .apk link is
     * downloaded with a progress notification; an APK signed like the game is offered to the
     * installer through the FileProvider, another one is deleted.
     */
    @Test
    public void downloadsCheckedAndInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity host = Game.host();
        File root = Files.createTempDirectory("updates").toFile();
        new File(root, "update").mkdirs();
        // These bytes are not a real archive; the signature comes from setPackageArchiveInfo
        // below, and the content is only checked to see that it arrives unchanged.
        Files.write(new File(root, "update/game-11.6.0.apk").toPath(), "PK made-up apk".getBytes());
        LoopbackServer server = LoopbackServer.start(root);
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Signature ours = new Signature(new byte[] { 1, 2, 3, 4 });
        // Gives the installed package the signature {1,2,3,4}, which the downloaded archive is
        // compared against.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { ours };
        ApkUpdateHelper.init(host);

        Intent start = update(host, "market://details?id=" + app.getPackageName(),
                LoopbackServer.HTTP + "/update/game-11.6.0.apk", LoopbackServer.HTTP + "/update/other.apk");
        // Turns the check off and drains the activities started so far, so the later peek sees
        // only the installer intent.
        shadowOf(app).checkActivities(false);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        assertEquals(ApkDownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals(LoopbackServer.HTTP + "/update/game-11.6.0.apk", start.getStringExtra("url"));
        String file = start.getStringExtra("file");
        // The destination is a fixed file named after the package, not after the URL's file name.
        assertEquals(MetaInfo.getExternalFilesDir() + "/" + app.getPackageName() + ".apk", file);

        // a failed download leaves the service free for the next one
        ServiceController<ApkDownloadService> failed = Robolectric.buildService(ApkDownloadService.class,
                new Intent(start).putExtra("url", LoopbackServer.HTTP + "/update/missing.apk")).create().startCommand(0, 1);
        // Waits until the server has seen exactly one request for the missing file and
        // mCurrentDownloadUrl is back to null.
        assertTrue(Game.until("failed download", () -> server.seen("/update/missing.apk").size() == 1 && ApkDownloadService.mCurrentDownloadUrl == null));
        Game.idle(50);

        // The foreign signer {9,9} runs first: its file must be deleted, and then the matching
        // signer downloads again.
        for (Signature signer : new Signature[] { new Signature(new byte[] { 9, 9 }), ours }) {
            PackageInfo archive = new PackageInfo();
            archive.packageName = app.getPackageName();
            archive.signatures = new Signature[] { signer };
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(file, archive);
            ShadowLog.clear();
            boolean signedLikeUs = signer == ours;
            (signedLikeUs ? Robolectric.buildService(ApkDownloadService.class, start).create() : failed.withIntent(start)).startCommand(0, 2);
            assertTrue(Game.until("install or refusal", () -> signedLikeUs
                    ? shadowOf(app).peekNextStartedActivity() != null
                    : ShadowLog.getLogsForTag("ApkDownloadService").stream().anyMatch(l -> l.msg.startsWith("downloaded package is not signed"))));
            // The file is kept only when the archive's signature matches the app's.
            assertEquals(signedLikeUs, new File(file).exists());
        }
        // The game APK was fetched twice, once for each signer.
        assertEquals(2, server.seen("/update/game-11.6.0.apk").size());
        assertTrue(ShadowLog.getLogsForTag("ApkDownloadService").stream().anyMatch(l -> l.msg.equals("updateNotification")));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("default"));
        assertTrue(Game.until("progress notification gone", () -> shadowOf(nm).size() == 0));   // the progress notification is gone once done

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://" + app.getPackageName() + ".provider", install.getData().toString().substring(0, ("content://" + app.getPackageName() + ".provider").length()));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("PK made-up apk", new String(Files.readAllBytes(new File(file).toPath())));
        // other.apk is never requested, because the first .apk link was already taken.
        assertFalse(server.seen("/update/other.apk").size() > 0);
    }
}
