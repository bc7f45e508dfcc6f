/*
 * Drives ResourceLocator through startup, config check, base file download, module download, asset
 * check and engine library patching. LoopbackServer stands in for the update service and the CDN.
 * setUp starts the server, installs the Host app info and wifi network, clears the recorded engine
 * calls and resets the static instance, so every test gets a new locator. The usual order is
 * startLocator, then checkConfig, then checkAndDownloadResource, which reports into results
 * through the callback. resConfig/resloc.config holds the active configs as comma-separated
 * fields.
 */
package com.misarel.poseidon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.Game;
import com.misarel.happyfish.R;
import com.misarel.server.LoopbackServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.NativeEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import poseidon.host.ShadowHostContextImpl;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class ResourceLocatorTest {
    /**
     * BASE_CFG is the config the link file starts with after startup. DYN_CFG is the one the
     * update check makes available. BASE_FILES are the three images the base download fetches.
     */
    private static final String BASE_CFG = "resloc.a89a5de1a6be43ccf4eaefa15f3766a8.xml";
    private static final String DYN_CFG = "resloc.bf055686328175417f49092ee3e7d359.xml";
    private static final String[] BASE_FILES = {"a.b806b3fca7ff131e7c5ffb7a83dc39b5.png",
            "b.6fc549752bb653e70a6c4e158ef9c2d1.png", "c.c917d85e075ef3ed5c314c495d74029c.png"};

    private LoopbackServer server;
    /**
     * Collects callback outcomes in order, as success, cancel, or fail plus the message. Tests
     * poll it to know that a download has ended.
     */
    private final List<String> results = new ArrayList<>();
    private final ResourceDownloadDialog.ResourceDownloadResultCallback callback =
            new ResourceDownloadDialog.ResourceDownloadResultCallback() {
                @Override
                public boolean onSuccessBeforeWriteLinkCfg(ResourceLocationConfig config, ResourceLocator.ConfigSettings s) {
                    // Returns true for every config, so no test stops the flow at this point.
                    return true;
                }

                @Override
                public void onSuccess() {
                    results.add("success");
                }

                @Override
                public void onCancel() {
                    results.add("cancel");
                }

                @Override
                public void onFail(String errorMessage) {
                    results.add("fail " + errorMessage);
                }
            };

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        Host.install();
        NativeEngine.calls.clear();
        // Clearing the static instance makes getInstance build a new locator for this test instead
        // of reusing the one an earlier test started.
        ReflectionHelpers.setStaticField(ResourceLocator.class, "instance", null);
        Game.host();
    }

    @After
    public void tearDown() {
        LoopbackServer.stop();
    }

    private static File files(String path) {
        // Resolves a path under MetaInfo.getFilesDir(), where the tests look for resConfig and
        // assets.
        return new File(MetaInfo.getFilesDir(), path);
    }

    private ResourceLocator startLocator() {
        ResourceLocator loc = ResourceLocator.getInstance();
        loc.startup();
        return loc;
    }

    private void checkConfig(ResourceLocator loc) throws Exception {
        boolean[] checked = {false};
        // checkDynamicUpdate signals completion through its callback. The one-element array lets
        // the lambda set the flag that Game.until waits on.
        loc.checkDynamicUpdate(() -> checked[0] = true);
        Game.until("config check", () -> checked[0]);
    }

    @Test
    public void startupChecksConfigDownloadsMissingBaseFilesAndLoadsEngine() throws Exception {
        ResourceLocator loc = startLocator();
        File link = files("resConfig/resloc.config");
        // After startup the link file begins with BASE_CFG followed by the files dir, and a
        // .noChange marker exists for the base config.
        assertTrue(FileUtils.readFileToString(link).startsWith(BASE_CFG + "," + MetaInfo.getFilesDir() + ","));
        assertTrue(files("resConfig/" + BASE_CFG + ".noChange").exists());
        assertTrue(ResourceLocator.s_getDynamicUpdateRequestUrl().startsWith("https://"));

        checkConfig(loc);
        LoopbackServer.Request check = server.seen("/resources/update").get(0);
        assertEquals("https", check.scheme);
        // The check goes over https and carries abi=64 as a query parameter between others.
        assertTrue(check.query, check.query.contains("&abi=64&"));
        assertTrue(files("resConfig/" + DYN_CFG).exists());
        // The check saves DYN_CFG, so an update is pending.
        assertFalse(loc.isNotHaveDynamicUpdate());

        loc.checkAndDownloadResource(callback);
        Game.until("base files", () -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        // Exactly three image requests reach the CDN, one per base file.
        assertEquals(3, server.seen("/cdn/resources/assets/img/").size());
        for (String f : BASE_FILES) {
            assertTrue(f, files("assets/img/" + f).exists());
        }
        // Once the base files are in, the link file names DYN_CFG as an inner field. The served
        // config gives resource version 2 and max level 130.
        assertTrue(FileUtils.readFileToString(link).contains("," + DYN_CFG + ","));
        assertEquals(2, ResourceLocator.s_getResVer());
        assertEquals(130, ResourceLocator.getDeviceMaxLevel());

        assertTrue(loc.checkBaseResFull());
        loc.loadNativeLibraries();
        loc.notifyNativeConfigChanged();
        // The reload call's argument starts with BASE_CFG. The first recorded call also contains
        // DYN_CFG.
        assertTrue(NativeEngine.calls.toString(), NativeEngine.called("reloadNativeConfig(" + BASE_CFG + ","));
        assertTrue(NativeEngine.calls.get(0).contains("," + DYN_CFG + ","));
    }

    @Test
    public void onMobileNetworkTheDownloadIsAskedFirst() throws Exception {
        Host.network(ConnectivityManager.TYPE_MOBILE);
        ResourceLocator loc = startLocator();
        checkConfig(loc);
        loc.checkAndDownloadResource(callback);
        Game.until("question", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.getWindow().findViewById(R.id.lblContent)).getText().toString();
        // On a mobile network the user is asked first. The three 6-byte base files total 18, so
        // the query text is formatted with 18 / 1024f.
        assertEquals(MainActivityHolder.ACTIVITY.getString(R.string.resloc_download_query, 18 / 1024f), text);
        dialog.getWindow().findViewById(R.id.btnCancel).performClick();
        Game.until("cancel", () -> !results.isEmpty());
        assertEquals("[cancel]", results.toString());
        // Cancel reports cancel, and no asset request is made.
        assertTrue(server.seen("/cdn/resources/assets/").isEmpty());
    }

    @Test
    public void aBaseFileWithWrongMd5IsRefusedAndRetryIsOffered() throws Exception {
        // The third base file is served as tampered, so it fails its md5 check. The file is not
        // kept and a retry dialog appears; declining it reports fail. The link file then still
        // starts with BASE_CFG and never names DYN_CFG.
        server.on("/cdn/resources/assets/img/" + BASE_FILES[2], r -> "tampered");
        ResourceLocator loc = startLocator();
        checkConfig(loc);
        loc.checkAndDownloadResource(callback);
        Game.until("retry query", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(retry).getMessage().toString().startsWith(
                MainActivityHolder.ACTIVITY.getString(R.string.retry_query) + "("));
        assertFalse(files("assets/img/" + BASE_FILES[2]).exists());
        retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Game.until("result", () -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("fail "));
        assertEquals(BASE_CFG + ",", FileUtils.readFileToString(files("resConfig/resloc.config")).substring(0, BASE_CFG.length() + 1));
        assertFalse(FileUtils.readFileToString(files("resConfig/resloc.config")).contains(DYN_CFG));
    }

    @Test
    public void aPlayerBelowTheNewUserLevelGetsNoUpdate() throws Exception {
        // The served update sets newUserLv 15 against maxLv 10. With that answer no update is
        // pending, the player counts as a new user, and nothing is requested from the CDN.
        server.on("/resources/update", r -> "{\"url\":\"dyn/" + DYN_CFG + "\",\"silence\":false,\"maxLv\":10,\"newUserLv\":15}");
        ResourceLocator loc = startLocator();
        checkConfig(loc);
        assertTrue(loc.isNotHaveDynamicUpdate());
        assertTrue(ResourceLocator.isResNewUser());
        assertTrue(server.seen("/cdn/").isEmpty());
    }

    @Test
    public void engineDownloadsModulesAndRefusesAFileWithWrongMd5() throws Exception {
        // the modules come with the served config, current once the base files are in
        ResourceLocator loc = startLocator();
        checkConfig(loc);
        loc.checkAndDownloadResource(callback);
        Game.until("base files", () -> !results.isEmpty());
        // The shop module is not present after the base download; it comes only when asked for.
        assertFalse(loc.isModulesExistNative(new String[] {"shop"}));

        // asked through the download dialog, then downloaded with its progress dialog
        assertTrue(loc.downloadModuleNative("shop", 11L, 12L, false));
        Game.until("query", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog query = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(MainActivityHolder.ACTIVITY.getString(R.string.resloc_download_query2, 6 / 1024f),
                shadowOf(query).getMessage().toString());
        query.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.until("callback", () -> NativeEngine.called("nativeDownloadCallback"));
        assertEquals("nativeDownloadCallback(11, 12, true)", NativeEngine.calls.get(NativeEngine.calls.size() - 1));
        assertTrue(loc.isModulesExistNative(new String[] {"shop"}));

        // silent: the CDN's x.png does not match the md5 in its name, so it is refused
        NativeEngine.calls.clear();
        // The silent download skips the dialog. The broken module's x.png fails its md5 check, so
        // the callback reports false and the file is not kept.
        assertTrue(loc.downloadModulesNative(new String[] {"broken"}, 21L, 22L, true));
        Game.until("callback", () -> NativeEngine.called("nativeDownloadCallback"));
        assertEquals("[nativeDownloadCallback(21, 22, false)]", NativeEngine.calls.toString());
        assertNotNull(server.await("/cdn/resources/assets/img/x.", 1000));
        assertFalse(files("assets/img/x.a0c0a6240d8e37e60737fc25ce92b15c.png").exists());

        NativeEngine.calls.clear();
        // Unzipping the failed module reports false before the call returns: the calls are checked
        // without any wait.
        loc.unzipModulesNative(new String[] {"broken"}, 31L, 32L);
        assertEquals("[nativeDownloadCallback(31, 32, false)]", NativeEngine.calls.toString());
    }

    @Test
    public void assetCheckRemovesDamagedFilesAndSoPatchMakesTheNewEngineLibrary() throws Exception {
        ResourceLocator loc = startLocator();
        File good = files("assets/img/a.b806b3fca7ff131e7c5ffb7a83dc39b5.png");
        File bad = files("assets/img/b.6fc549752bb653e70a6c4e158ef9c2d1.png");
        good.getParentFile().mkdirs();
        FileUtils.writeStringToFile(good, "png-a\n");
        FileUtils.writeStringToFile(bad, "damaged");
        // The first pass deletes the damaged file, keeps the good one, and returns res_check_2
        // followed by details. The second pass finds nothing to remove and returns res_check_end.
        String msg = loc.checkAllResCorrect();
        assertTrue(msg, msg.startsWith(MainActivityHolder.ACTIVITY.getString(R.string.res_check_2) + "("));
        assertTrue(good.exists());
        assertFalse(bad.exists());
        assertEquals(MainActivityHolder.ACTIVITY.getString(R.string.res_check_end), loc.checkAllResCorrect());

        // a patch module holding the diff from the packaged engine library to a new one
        byte[] old = Files.readAllBytes(Host.engineLibrary().toPath());
        // The new library is the old bytes plus 2 more, the first of them 'v'. The diff XORs the
        // old bytes over the first old.length bytes, so equal bytes become 0 and the 2 extra bytes
        // stay as they are.
        byte[] newSo = Arrays.copyOf(old, old.length + 2);
        newSo[old.length] = 'v';
        byte[] diff = newSo.clone();
        for (int i = 0; i < old.length; i++) {
            diff[i] ^= old[i];
        }
        // The patch file is named by the md5 of its content. It is listed in a one-module config
        // as so.patch, with its size.
        File patch = files("assets/so/so." + md5(diff) + ".patch");
        patch.getParentFile().mkdirs();
        Files.write(patch.toPath(), diff);
        File xml = files("patch.xml");
        FileUtils.writeStringToFile(xml, "<resloc resolutions=\"1136x640\" baseUrl=\"unused\"><resources>"
                + "<file name=\"so.patch\" path=\"assets/so/" + patch.getName() + "\" size=\"" + diff.length + "\"/>"
                + "</resources><modules><module name=\"patch\" isBasic=\"true\" files=\"so.patch\"/></modules></resloc>");
        // mergeSo gets the md5 the result must have. The merged library file, named with that md5,
        // must hash to it.
        loc.mergeSo(md5(newSo), ResourceLocationConfig.parse(xml.getPath()), null);
        assertEquals(md5(newSo), FileUtils.getFileMd5(files("libhappyfish." + md5(newSo) + ".so")));
    }

    /**
     * Writes the bytes to a temp file so that FileUtils.getFileMd5 can hash them.
     */
    private static String md5(byte[] b) throws Exception {
        File f = File.createTempFile("md5", null);
        Files.write(f.toPath(), b);
        return FileUtils.getFileMd5(f);
    }

    /** A config whose modules element is empty saves the modules that a newer config adds. */
    @Test
    public void modulesMergedIntoAnEmptyModulesElementAreSaved() throws Exception {
        // Takes the first resloc.* config in the app's assets. Its modules element with resVer 1
        // is replaced by an empty self-closed one; (?s) lets . match across lines, and the greedy
        // .* runs to the last </modules>.
        File apkConfig = new File("src/main/assets/resConfig").listFiles((dir, name) -> name.startsWith("resloc."))[0];
        File xml = File.createTempFile("resloc", ".xml");
        Files.write(xml.toPath(), new String(Files.readAllBytes(apkConfig.toPath()))
                .replaceAll("(?s)<modules resVer=\"1\">.*</modules>", "<modules resVer=\"1\"/>").getBytes());
        ResourceLocationConfig config = ResourceLocationConfig.parse(xml.getPath());
        assertFalse(config.containsModule("base"));
        // The full config is merged into the emptied one and saved. Parsing the saved file again
        // must show the base module.
        ResourceLocationConfig.mergeWith(config, ResourceLocationConfig.parse(apkConfig.getPath()));
        config.saveToFile(xml.getPath());
        assertTrue(ResourceLocationConfig.parse(xml.getPath()).containsModule("base"));
    }
}
