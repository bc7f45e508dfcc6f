/*
 * Runs UserConvertToCNHelper's download, list, delete and install steps against APK files served
 * by LoopbackServer from a temporary folder. Downloads run asynchronously. Each one ends with a
 * nativeOnDownloadEnd call carrying a success flag and the full target path. The test then lists
 * and deletes files in the download folder. Finally it checks that installing starts one
 * ACTION_VIEW activity, for the remaining APK only.
 */
package com.misarel.happyfish.userConvertToCN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.misarel.happyfish.Game;
import com.misarel.happyfish.MainActivity;
import com.misarel.poseidon.MetaInfo;
import com.misarel.server.LoopbackServer;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserConvertToCNHelperTest {

    /** The engine downloads two APKs (one by name only) and a missing one, lists, deletes and installs them. */
    @Test
    public void downloadsListsAndInstalls() throws Exception {
        MainActivity host = Game.host();
        // The temporary root is what the server is started with. A file at root/cn/fish-cn.apk is
        // then requested as HTTP + /cn/fish-cn.apk.
        File root = Files.createTempDirectory("cn").toFile();
        new File(root, "cn").mkdirs();
        Files.write(new File(root, "cn/fish-cn.apk").toPath(), "PK cn".getBytes());
        Files.write(new File(root, "cn/fish-tools.apk").toPath(), "PK tools".getBytes());
        LoopbackServer.start(root);

        // initWithActivity comes first. The download path is expected to be the external files dir
        // plus /apkDownload.
        UserConvertToCNHelper.initWithActivity(host);
        String dir = UserConvertToCNHelper.getDownloadPath();
        assertEquals(MetaInfo.getExternalFilesDir() + "/apkDownload", dir);
        UserConvertToCNHelper.download(LoopbackServer.HTTP + "/cn/fish-cn.apk", dir + "/fish-cn.apk");
        // A bare file name as target is expected to land in the download folder. Its end call
        // reports dir/fish-tools.apk, and the file holds the served bytes.
        UserConvertToCNHelper.download(LoopbackServer.HTTP + "/cn/fish-tools.apk", "fish-tools.apk");
        UserConvertToCNHelper.download(LoopbackServer.HTTP + "/cn/missing.apk", dir + "/missing.apk");
        // The wait counts three end calls, because the missing file also reports its end, with
        // false.
        assertTrue(Game.until("three downloads ended", () -> NativeEngine.calls.stream().filter(c -> c.startsWith("nativeOnDownloadEnd")).count() == 3));
        assertTrue(NativeEngine.called("nativeOnDownloadEnd(true, " + dir + "/fish-cn.apk)"));
        assertTrue(NativeEngine.called("nativeOnDownloadEnd(true, " + dir + "/fish-tools.apk)"));
        assertTrue(NativeEngine.called("nativeOnDownloadEnd(false, " + dir + "/missing.apk)"));
        assertEquals("PK tools", new String(Files.readAllBytes(new File(dir, "fish-tools.apk").toPath())));

        // The listing is a comma-separated string in no fixed order, so it is sorted before
        // comparing. missing.apk is absent because its download failed.
        String[] listed = UserConvertToCNHelper.getApksInDownloadDir().split(",");
        Arrays.sort(listed);
        assertEquals("[fish-cn.apk, fish-tools.apk]", Arrays.toString(listed));
        assertTrue(UserConvertToCNHelper.deleteFileInDownloadDir("fish-tools.apk"));
        assertEquals("fish-cn.apk", UserConvertToCNHelper.getApksInDownloadDir());

        // Only the existing APK starts an activity; the second getNextStartedActivity afterwards
        // finds none.
        UserConvertToCNHelper.tryInstallApk(dir + "/fish-tools.apk");   // deleted: nothing to install
        UserConvertToCNHelper.tryInstallApk(dir + "/fish-cn.apk");
        Game.idle(50);
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(new File(dir, "fish-cn.apk").getAbsolutePath(), install.getData().getPath());
        assertFalse(shadowOf(host).getNextStartedActivity() != null);
        // A package that is not installed gives version code 0.
        assertEquals(0, UserConvertToCNHelper.getInstalledApkVersionCode("com.example.notinstalled"));
    }
}
