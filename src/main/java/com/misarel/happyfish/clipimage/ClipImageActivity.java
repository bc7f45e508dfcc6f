/*
 * startActivity passes the picture's Uri as intent data and starts this screen for a result.
 * onCreate decodes a downsampled bitmap into the field that save later crops, and finishes at once
 * with "" if decoding fails. The save button ends the screen with save's path or "", and the
 * cancel button ends it without data.
 */
package com.misarel.happyfish.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.misarel.happyfish.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crop screen: shows the picked picture and on save writes its centre square, scaled to
 * CLIP_SIZE, as JPEG to HeadClipImageController.tempHeadPath. The result carries that path in
 * extra crop_image, or "" when the picture could not be read or written; cancel gives
 * RESULT_CANCELED.
 */
public class ClipImageActivity extends Activity implements View.OnClickListener {
    private static final String TAG = ClipImageActivity.class.getSimpleName();
    public static final String RESULT_PATH = "crop_image";
    /**
     * Both the side of the saved square and the short-edge floor that decode keeps when
     * downsampling.
     */
    private static final int CLIP_SIZE = 256;

    private Bitmap bitmap;

    public static void startActivity(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clipimage_activity_clip);
        bitmap = decode(getIntent().getData());
        if (bitmap == null) {
            // A failure still returns RESULT_OK, so callers must treat an empty path as failure.
            finishWith("");
            return;
        }
        ((ImageView) findViewById(R.id.clipImageView)).setImageBitmap(bitmap);
        findViewById(R.id.btnClipSave).setOnClickListener(this);
        findViewById(R.id.btnClipCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnClipSave) {
            finishWith(save());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private Bitmap decode(Uri uri) {
        try {
            // The first pass reads only the dimensions without allocating pixels; the stream is
            // used up, so a second one is opened for the real decode.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            // Doubles the sample size while the next size still keeps the short edge at least
            // CLIP_SIZE. For 3000x2000: 2000/2=1000 gives 2, 2000/4=500 gives 4, 2000/8=250 stops,
            // so the decode is 750x500. If the bounds are unknown (-1), the loop never runs.
            while (Math.min(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize * 2) >= CLIP_SIZE) {
                opts.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            // Returns null for data that is not an image, and onCreate treats that like a read
            // error.
            Bitmap b = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            return b;
        } catch (Exception e) {
            Log.d(TAG, "cannot read " + uri, e);
            return null;
        }
    }

    private String save() {
        String path = HeadClipImageController.tempHeadPath;
        try {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Centre square of the short side: a 750x500 bitmap gives side 500 at x offset 125 and
            // y offset 0.
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            // Always scaled to 256x256 with filtering, which enlarges pictures smaller than that.
            Bitmap clip = Bitmap.createScaledBitmap(square, CLIP_SIZE, CLIP_SIZE, true);
            File file = new File(path);
            // The result of mkdirs is not checked; a directory that cannot be made shows up as the
            // FileOutputStream exception below.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return path;
        } catch (Exception e) {
            Log.d(TAG, "cannot write " + path, e);
            // "" is the same failure marker onCreate uses for an unreadable picture.
            return "";
        }
    }

    private void finishWith(String path) {
        setResult(RESULT_OK, new Intent().putExtra(RESULT_PATH, path));
        finish();
    }
}
