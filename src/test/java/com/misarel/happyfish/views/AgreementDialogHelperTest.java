package com.misarel.happyfish.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.R;
import com.misarel.happyfish.config.StartupConfig;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The user agreement the engine asks for: links open the pages, OK is stored and told to the engine. */
@RunWith(RobolectricTestRunner.class)
public class AgreementDialogHelperTest {
    @Test
    public void policyLinkThenOkStoresTheAgreement() {
        // The engine asks from the game view, over the host activity (not created here, so its
        // splash does not start).
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        MainActivityHolder.setActivity(activity);

        AgreementDialogHelper.doUserAgreement();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.SysUAPPTitle), shadowOf(dlg).getTitle().toString());
        dlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartupConfig.getAccountPolicyUrl(), page.getDataString());
        assertFalse(NativeEngine.called("nativeOnUserAgreementOk"));

        // Back from the page, the dialog comes again.
        AgreementDialogHelper.onActivityResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSharedPreferences("SP", Context.MODE_PRIVATE).getBoolean("AcceptUserAgreement", false));
        assertTrue(NativeEngine.called("nativeOnUserAgreementOk"));
    }
}
