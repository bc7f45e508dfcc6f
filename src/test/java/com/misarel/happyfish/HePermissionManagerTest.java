package com.misarel.happyfish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.misarel.happyfish.Debug.DebugController;
import com.misarel.happyfish.jira.MainApplicationWrapper;
import com.misarel.happyfish.permission.AccountPrivacyMgr;
import com.misarel.happyfish.permission.HeExPermissionMgr;
import com.misarel.happyfish.permission.HePermissionManager;
import com.misarel.happyfish.views.AgreementDialogHelper;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HePermissionManagerTest {
    static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void requestThenResultGoesToTheEngine() throws Exception {
        MainActivity main = Game.main();
        NativeEngine.calls.clear();
        HePermissionManager.checkPermissionAndRequest(CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(CAMERA, asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, CAMERA, new int[] {PackageManager.PERMISSION_GRANTED});
        Game.idle(300);
        assertTrue(NativeEngine.calls.toString(), NativeEngine.called("afterCheckPermission(true)"));

        // an interrupted request (no results) counts as refused
        main.onRequestPermissionsResult(asked.requestCode, CAMERA, new int[0]);
        Game.idle(300);
        assertTrue(NativeEngine.called("afterCheckPermission(false)"));
    }

    @Test
    public void explanationDialogThenRequestAndRefusal() throws Exception {
        MainActivity main = Game.main();
        NativeEngine.calls.clear();
        HePermissionManager.checkPermissionAndShowSystemDlgThenRequest("The camera takes your avatar photo.", CAMERA);
        Game.idle(10);
        Dialog dialog = Game.holding(R.id.lblPermissionContent);
        assertEquals("The camera takes your avatar photo.", ((TextView) dialog.findViewById(R.id.lblPermissionContent)).getText().toString());
        Start.screen("surface-permission", Start.over(main, dialog));
        dialog.findViewById(R.id.btnPermissionClose).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, CAMERA, new int[] {PackageManager.PERMISSION_DENIED});
        Game.idle(300);
        assertTrue(NativeEngine.calls.toString(), NativeEngine.called("afterCheckPermissionShowSystemDlg(false)"));
    }

    @Test
    public void installPermissionGoesThroughSettingsAndOtherNamesAreRefused() throws Exception {
        MainActivity main = Game.main();
        List<String> results = new ArrayList<String>();
        HeExPermissionMgr.getInstance().checkPermissionAndRequest(Manifest.permission.REQUEST_INSTALL_PACKAGES,
                (code, reason) -> results.add(code + " " + reason));
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        main.onActivityResult(settings.requestCode, Activity.RESULT_OK, null);
        HeExPermissionMgr.getInstance().checkPermissionAndRequest(Manifest.permission.CAMERA, (code, reason) -> results.add(code + " " + reason));
        assertEquals("[1 null, 2 unsupport ex premission:android.permission.CAMERA]", results.toString());
    }

    @Test
    public void policyAgreementAndDebugMessage() throws Exception {
        MainActivity main = Game.main();
        AccountPrivacyMgr.setPolicyInfo("http://127.0.0.1:18080/agreement", "http://127.0.0.1:18080/policy",
                "http://127.0.0.1:18080/child", "http://127.0.0.1:18080/third", "Made-up policy text", 3);
        assertEquals("Made-up policy text", AccountPrivacyMgr.getInstance().getPolicyContent());
        assertEquals("http://127.0.0.1:18080/policy", AccountPrivacyMgr.getInstance().getPolicyUrl());

        MainApplicationWrapper.application.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putBoolean("AcceptUserAgreement", false).commit();
        NativeEngine.calls.clear();
        AgreementDialogHelper.doUserAgreement();
        Game.idle(10);
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        Start.screen("surface-user-agreement", Start.over(main, agreement));
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.idle(10);
        assertTrue(NativeEngine.called("nativeOnUserAgreementOk"));

        DebugController.jniShowMsgCopyDialog("Lua error", "made-up stack");
        Game.idle(10);
        AlertDialog debug = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("made-up stack", shadowOf(debug).getMessage().toString());
        Start.screen("surface-debug-message", Start.over(main, debug));
    }
}
