/*
 * Shows a one-time, non-dismissable user agreement and privacy dialog, and reports acceptance to
 * native code through nativeOnUserAgreementOk. doUserAgreement first checks the persisted
 * "AcceptUserAgreement" flag in the "SP" preferences; if it is set, the native callback runs at
 * once and no dialog appears. Otherwise it loads the localized texts into the shared dialogInfo
 * and shows the dialog on the holder activity's UI thread. Opening the policy or agreement link
 * sets a retry flag, and onActivityResume then calls doUserAgreement again so the dialog reappears
 * after the user returns.
 */
package com.misarel.happyfish.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.R;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.jira.MainApplicationWrapper;

public class AgreementDialogHelper {
    private static String TAG = AgreementDialogHelper.class.getSimpleName();
    /**
     * Set when the user leaves through a policy or agreement link, because that tap also closes
     * the dialog. It is cleared on acceptance and again before each new dialog is shown.
     */
    private static boolean mNeedRetryUserAgreement = false;

    /**
     * Holds the localized strings that doUserAgreement writes, and that the UI-thread runnable in
     * showDialog reads afterwards.
     */
    static class DialogInfo {
        String title = "";
        String policyStr = "";
        String agreementStr = "";
        String okStr = "";
        String contentStr = "";
    }

    private static DialogInfo dialogInfo = new DialogInfo();

    /**
     * The activity argument is not read. The dialog is always shown on
     * MainActivityHolder.ACTIVITY.
     */
    public static void onActivityResume(Activity act) {
        if (mNeedRetryUserAgreement) {
            doUserAgreement();
        }
    }

    public static void doUserAgreement() {
        Log.d(TAG, "doUserAgreement start");
        Context context = MainApplicationWrapper.application;
        // When acceptance is already stored, no dialog is shown. The native callback then runs on
        // the calling thread rather than the UI thread.
        boolean accepted = context.getSharedPreferences("SP", Context.MODE_PRIVATE).getBoolean("AcceptUserAgreement", false);
        if (accepted) {
            Log.d(TAG, "doUserAgreement end 0");
            nativeOnUserAgreementOk();
            return;
        }

        // Cleared before showing, so a resume while this dialog is open does not stack a second
        // copy.
        mNeedRetryUserAgreement = false;
        dialogInfo.title = context.getString(R.string.SysUAPPTitle);
        dialogInfo.policyStr = context.getString(R.string.SysPrivacyPolicy);
        dialogInfo.agreementStr = context.getString(R.string.SysUserAgreement);
        dialogInfo.okStr = context.getString(R.string.SysUAPPButton);
        dialogInfo.contentStr = context.getString(R.string.SysUAPPContent);
        // The strings must be filled in before this call, because the runnable reads dialogInfo
        // only when it runs.
        showDialog(MainActivityHolder.ACTIVITY);
        Log.d(TAG, "doUserAgreement end 1");
    }

    private static void showDialog(final Activity activity) {
        // Builder, dialog and view changes must happen on the UI thread, so everything is posted
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "doUserAgreement handle 1");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(dialogInfo.title);
                builder.setMessage(dialogInfo.contentStr);
                builder.setNegativeButton(dialogInfo.policyStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(StartupConfig.getAccountPolicyUrl()));
                        activity.startActivity(intent);
                        // The link tap closes the dialog, so this makes the next onActivityResume
                        // rebuild it.
                        mNeedRetryUserAgreement = true;
                    }
                });
                builder.setNeutralButton(dialogInfo.agreementStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(StartupConfig.getAccountAgreementUrl()));
                        activity.startActivity(intent);
                        mNeedRetryUserAgreement = true;
                    }
                });
                builder.setPositiveButton(dialogInfo.okStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = activity.getSharedPreferences("SP", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("AcceptUserAgreement", true);
                        // commit writes synchronously. This way the flag is on disk before native
                        // code is told the agreement was accepted.
                        editor.commit();
                        nativeOnUserAgreementOk();
                        mNeedRetryUserAgreement = false;
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                // With both cancel paths disabled, the dialog can only close through one of its
                // three buttons.
                dialog.setCancelable(false);
                dialog.show();
                Log.d(TAG, "doUserAgreement handle 3");
                // Move the second child and then the positive button to the end of the button bar
                Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (btn != null) {
                    ViewParent parent = btn.getParent();
                    if (parent != null) {
                        ViewGroup layout = (ViewGroup)parent;
                        View centerSpace = layout.getChildAt(1);
                        // getChildAt returns null when the bar has fewer than two children, and
                        // then the reordering is skipped.
                        if (centerSpace != null) {
                            layout.removeView(centerSpace);
                            layout.addView(centerSpace);
                            layout.removeView(btn);
                            layout.addView(btn);
                        }
                    }
                }
                Log.d(TAG, "doUserAgreement handle 4");
            }
        });
    }

    private static native void nativeOnUserAgreementOk();
}
