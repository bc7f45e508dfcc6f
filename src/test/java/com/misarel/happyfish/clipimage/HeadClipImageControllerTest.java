/*
 * Walks the head-picture flow through its three activities, which Robolectric does not start on
 * its own. The controller's dialog starts ClipImageMainActivity, that activity asks the album or
 * the camera for a picture, and ClipImageActivity crops it. Each result is handed back by hand
 * through receiveResult. Inputs arrive through JniUtils slots: the save path, the user id, the
 * secret, the credential URL and the prompt texts. The saved crop is then uploaded with a PUT to
 * the loopback server and removed with a DELETE on the same path.
 */
package com.misarel.happyfish.clipimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.misarel.happyfish.Game;
import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.R;
import com.misarel.happyfish.utils.JniUtils;
import com.misarel.poseidon.MetaInfo;
import com.misarel.server.LoopbackServer;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HeadClipImageControllerTest {

    /**
     * Engine asks for a head picture: album -> pick -> crop -> saved file and onGetClipEndImage (a
     * broken picture gives ""), then the camera; the picture is uploaded and deleted again.
     */
    @Test
    public void clipsUploadsAndDeletesHeadPicture() throws Exception {
        MainActivity host = Game.host();
        LoopbackServer server = LoopbackServer.start();
        // The credential endpoint answers every request with a fixed token; the upload asks it
        // first and its query is checked near the end.
        server.on("/cos/credential", r -> "session-token-1");
        // The saved crop is expected at this path plus ".temp.jpg".
        String base = host.getFilesDir() + "/head/u1001";
        // Slot order matters: slot 0 is the save path, 1 the user id, 2 the secret, 3 the
        // credential URL, and the last slot is the dialog message checked below.
        String[] jni = { base, "u1001", "secret", "127.0.0.1:" + LoopbackServer.HTTP_PORT + "/cos/credential",
                "storage?", "camera?", "no permission", "Choose a picture" };
        for (int i = 0; i < jni.length; i++) {
            JniUtils.setValue(i, jni[i]);
        }
        // A 600x400 solid bitmap serves both as the album pick and as the camera shot; the crop
        // must still come out 256x256.
        Bitmap pic = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        pic.eraseColor(0xFF3366CC);
        File picked = new File(host.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Text bytes under a .jpg name give a picture that cannot be decoded.
        File broken = new File(host.getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }

        // The good picture runs first and the broken one second; the two awaits after the loop
        // depend on that order.
        for (File choice : new File[] { picked, broken }) {
            HeadClipImageController.showClipImageView();
            Game.until("clip choice dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Choose a picture", shadowOf(dialog).getMessage());
            // The positive button picks from the album and the negative button, used later, takes
            // a photo.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // album
            Intent toMain = shadowOf(host).getNextStartedActivity();
            // The intent the host started is turned into a live activity by hand; create() alone
            // is enough, because it starts the pick request at once.
            ClipImageMainActivity main = Robolectric.buildActivity(ClipImageMainActivity.class, toMain).create().get();
            Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Answers the pick request with a file URI for the current choice.
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(choice)));
            Intent toClip = shadowOf(main).getNextStartedActivityForResult().intent;
            ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, toClip).setup().get();
            // With the broken picture the clip activity is already finishing after setup, so there
            // is no save to click; its result is still passed back.
            if (!clip.isFinishing()) {
                clip.findViewById(R.id.btnClipSave).performClick();
            }
            Intent result = shadowOf(clip).getResultIntent();
            shadowOf(main).receiveResult(toClip, shadowOf(clip).getResultCode(), result);
            // ClipImageMainActivity finishes after the crop result in both cases.
            assertTrue(main.isFinishing());
        }
        // The good picture reports the saved path and the broken one reports an empty argument.
        assertNotNull(Game.await("onGetClipEndImage(" + base + ".temp.jpg)"));
        assertNotNull(Game.await("onGetClipEndImage()"));

        // the camera: it writes its shot through the FileProvider's content URI
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A resolvable camera app makes the capture intent usable; without it the negative button
        // would have no app to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Cleared so that the awaits below match only this camera round.
        NativeEngine.calls.clear();
        HeadClipImageController.showClipImageView();
        Game.until("clip choice dialog", () -> ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle(50);
        ClipImageMainActivity main = Robolectric.buildActivity(ClipImageMainActivity.class, shadowOf(host).getNextStartedActivity()).create().get();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI uses the "<package>.provider" authority and the files/clip_temp.jpg path,
        // so the shot must be written to clip_temp.jpg under MetaInfo.getFilesDir().
        assertEquals("content://" + host.getPackageName() + ".provider/files/clip_temp.jpg", output.toString());
        try (java.io.OutputStream out = new FileOutputStream(new File(MetaInfo.getFilesDir(), "clip_temp.jpg"))) {
            pic.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent is returned, because the shot is already at the EXTRA_OUTPUT location.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        Intent toClip = shadowOf(main).getNextStartedActivityForResult().intent;
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, toClip).setup().get();
        clip.findViewById(R.id.btnClipSave).performClick();
        shadowOf(main).receiveResult(toClip, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        assertNotNull(Game.await("onGetClipEndImage(" + base + ".temp.jpg)"));
        // The saved file is decoded to check the crop size, 256x256 from the 600x400 source.
        Bitmap head = BitmapFactory.decodeByteArray(Files.readAllBytes(new File(base + ".temp.jpg").toPath()), 0, (int) new File(base + ".temp.jpg").length());
        assertEquals(256, head.getWidth());
        assertEquals(256, head.getHeight());

        // engine: upload the clipped picture, then delete it again
        HeadClipImageController.getInstance().uploadImageToQcloud();
        assertTrue(NativeEngine.called("nativeShowWaiting"));
        // The PUT path starts with the fixed prefix followed by the user id and "-"; the rest of
        // the path is the file name used next.
        LoopbackServer.Request put = server.await("/fishbowl-10050833/u1001-", 10000);
        assertNotNull(put);
        assertEquals("PUT", put.method);
        // The engine hears 1, the full URL of the PUT path on the loopback server, and that path's
        // last segment as the file name.
        assertNotNull(Game.await("nativeUploadPhoto(1, http://127.0.0.1:" + LoopbackServer.HTTP_PORT + put.path + ", " + put.path.substring(put.path.lastIndexOf('/') + 1) + ")"));
        // The credential request carries the user id from slot 1 and a sign parameter.
        assertTrue(server.seen("/cos/credential").get(0).query.startsWith("userId=u1001&sign="));

        // The delete call reads the file name from slot 0, so it must match the uploaded object's
        // last path segment.
        JniUtils.setValue(0, put.path.substring(put.path.lastIndexOf('/') + 1));
        HeadClipImageController.deletePhotoFromQclude();
        // The server has now seen this path twice, and the second request is the DELETE.
        assertTrue(Game.until("delete request", () -> server.seen(put.path).size() == 2));
        assertEquals("DELETE", server.seen(put.path).get(1).method);
    }
}
