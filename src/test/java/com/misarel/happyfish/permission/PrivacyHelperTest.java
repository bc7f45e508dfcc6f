/*
 * Checks that PrivacyHelper.checkShowPolicyDialogs ends a check only once. After the first check's
 * dialog is agreed, a second check is started on the same activity. The first callback must still
 * hold exactly one value, true.
 */
package com.misarel.happyfish.permission;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.misarel.happyfish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyHelperTest {
    /** A check that ended (agreed) is not ended again, with false, when a later check starts. */
    @Test
    public void aFinishedCheckIsNotEndedAgainByTheNext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> first = new ArrayList<>();
        List<PrivacyHelper.PrivacyDialogType> normal = Collections.singletonList(PrivacyHelper.PrivacyDialogType.Normal);
        // first::add keeps every result the first check reports, so a second, false result would
        // show up as an extra element.
        PrivacyHelper.checkShowPolicyDialogs(activity, normal, first::add);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPolicyAgree).performClick();
        // Starting another check here is the case under test. Its callback ignores what it gets.
        PrivacyHelper.checkShowPolicyDialogs(activity, normal, isOk -> { });
        assertEquals(Collections.singletonList(true), first);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPolicyAgree).performClick();
    }
}
