/*
 * Drives SendPhotoActivity's photo list end to end. The test lays the list out so that its rows
 * exist, clicks each row's image to launch a GET_CONTENT picker, and feeds back either a file Uri
 * or nothing. It then checks the row widgets, the bitmaps in the AttachCaches singleton, and the
 * selections kept once the return button finishes the screen.
 */
package com.atlassian.jconnect.droid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.misarel.happyfish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SendPhotoActivityTest {

    /**
     * Writes a 40×30 PNG filled with one colour into dir and returns its file Uri, so the picker
     * result points at a real, decodable image.
     */
    private static Uri photo(File dir, String name, int color) throws Exception {
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(f);
    }

    /** Picks a gallery photo into rows 0 and 1; a picker that returns nothing leaves row 2 empty. */
    @Test
    public void picksPhotosIntoRows() throws Exception {
        ActivityController<SendPhotoActivity> c = Robolectric.buildActivity(SendPhotoActivity.class).setup();
        SendPhotoActivity a = c.get();
        ListView list = a.findViewById(R.id.lvImageList);
        // Measuring and laying out at 480×800 makes the ListView create its child rows; without
        // this, getChildAt would return null. At this size, five rows are expected to fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(5, list.getChildCount());
        File dir = a.getCacheDir();
        Uri[] photos = { photo(dir, "first.png", 0xFFFF0000), photo(dir, "second.png", 0xFF00FF00) };
        for (int row = 0; row < 3; row++) {
            list.getChildAt(row).findViewById(R.id.itemImgImageInfo).performClick();
            Intent pick = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            // Row 2 gets RESULT_OK with null data, the case of a picker that returns nothing.
            Intent data = row < 2 ? new Intent().setData(photos[row]) : null;
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, data);
        }
        for (int row = 0; row < 3; row++) {
            CheckedTextView chk = list.getChildAt(row).findViewById(R.id.itemChkImageInfo);
            if (row < 2) {
                assertEquals(photos[row].getPath(), chk.getText().toString());
                assertTrue(chk.isChecked());
                // The path of each picked file is the key of its decoded bitmap in the shared
                // cache.
                assertNotNull(AttachCaches.getInstance().bitmapsByName.get(photos[row].getPath()));
            } else {
                assertEquals("", chk.getText().toString());
                assertFalse(chk.isChecked());
            }
        }
        a.findViewById(R.id.return_button).performClick();
        assertTrue(a.isFinishing());
        // After return, selectedImgs holds the entries in row order, with isSelected stored as the
        // string "true".
        assertEquals(photos[0].getPath(), AttachCaches.getInstance().selectedImgs.get(0).imageName);
        assertEquals("true", AttachCaches.getInstance().selectedImgs.get(1).isSelected);
    }
}
