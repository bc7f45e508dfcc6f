/*
 * Exercises the startup announcement dialog, whose title and description lines are set through
 * static calls before it is shown. The first test fills both, checks that each line lands in the
 * description view followed by a newline, and closes the dialog with its button. The second test
 * checks that clearing drops lines added earlier, so the description comes out empty.
 */
package com.misarel.happyfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartupAnnouncementDialogTest {

    @Test
    public void showsTitleAndDescriptionsLineByLine() throws Exception {
        MainActivity main = Game.main();
        StartupAnnouncementDialog.setAnnouncementTitle("Server maintenance");
        // Descriptions are kept by the class between shows, so they are cleared first; otherwise
        // lines added by an earlier test would leak into the expected text.
        StartupAnnouncementDialog.clearAnnoucementDescriptions();
        StartupAnnouncementDialog.addAnnoucementDescription("Down 02:00-04:00.");
        StartupAnnouncementDialog.addAnnoucementDescription("Gifts after.");
        StartupAnnouncementDialog.showStartupAnnouncementDialog();
        // Gives the main looper time to put the dialog on screen before Game.shown looks it up.
        Game.idle(100);
        Dialog dialog = Game.shown(StartupAnnouncementDialog.class);
        assertEquals("Server maintenance", ((TextView) dialog.findViewById(R.id.textViewTitle)).getText().toString());
        // Every line, the last one included, is followed by "\n", so the two lines give "Down
        // 02:00-04:00.\nGifts after.\n".
        assertEquals("Down 02:00-04:00.\nGifts after.\n", ((TextView) dialog.findViewById(R.id.textViewDescription)).getText().toString());
        // Runs while the dialog is still showing, because the close click below dismisses it.
        Start.screen("surface-startup-announcement", Start.over(main, dialog));
        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clearedDescriptionsShowAnEmptyText() throws Exception {
        Game.main();
        StartupAnnouncementDialog.addAnnoucementDescription("old");
        // Clearing after an add leaves no lines, so the description view must hold "".
        StartupAnnouncementDialog.clearAnnoucementDescriptions();
        StartupAnnouncementDialog.showStartupAnnouncementDialog();
        Game.idle(100);
        assertEquals("", ((TextView) Game.shown(StartupAnnouncementDialog.class).findViewById(R.id.textViewDescription)).getText().toString());
    }
}
