/*
 * Walks the app through a two-stage runtime permission prompt at startup: storage first, then
 * phone state. startCheckPermission stores the caller's callback and enters doCheckAuthPermission.
 * For each stage, that method either skips ahead (permission granted, or MetaInfo reports it was
 * already shown) or records the ask and calls ActivityCompat.requestPermissions, optionally after
 * an explanatory dialog. The hosting activity must forward its permission result to
 * onRequestPermissionsResult, which moves to the phone-state stage or fires the stored callback
 * whatever the grant results are. A lazily created singleton holds the activity taken from
 * MainActivityHolder at first use.
 */
package com.misarel.happyfish.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.misarel.android.Callbacks;
import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.R;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.poseidon.DCProcessor;
import com.misarel.poseidon.MetaInfo;

import java.util.List;

public class SplashPermissionManager {
    private static final String TAG = SplashPermissionManager.class.getSimpleName();
    private static SplashPermissionManager instance = null;
    /**
     * Stage codes: 0 and 1 are the stages walked in order, while 2 only selects combined dialog
     * text and the full permission list.
     */
    public static final int AUTH_STORAGE_PERMISSION = 0;
    private static final int AUTH_PHONE_STATE_PERMISSION = 1;
    private static final int AUTH_ALL_NEED_PERMISSION = 2;
    private static final int MY_PERMISSION_REQUEST_CODE = 10001;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private static final int MY_AUTH_PERMISSION_REQUEST_CODE = 10002;
    private Activity mActivity;
    /**
     * Stage most recently entered in doCheckAuthPermission, -1 before the first check;
     * onRequestPermissionsResult reads it to pick the next step.
     */
    private int mAuthPermissionType = -1;

    /**
     * Captures the activity once, so a later activity stored in MainActivityHolder is not seen by
     * an existing instance.
     */
    SplashPermissionManager() {
        mActivity = MainActivityHolder.ACTIVITY;
    }

    public static SplashPermissionManager getInstance() {
        if (null == instance) {
            instance = new SplashPermissionManager();
        }
        return instance;
    }

    /**
     * Ends the whole process at once with status 0, without finishing activities.
     */
    public void quit() {
        System.exit(0);
    }

    /**
     * Shows a dialog with the account_permission layout; both buttons dismiss it and run the
     * callback, so closing and confirming lead to the same permission request.
     */
    private void showAuthDialogCustom(int _authType, Callbacks.CallbackSimple callback) {
        final AlertDialog dlg = (new AlertDialog.Builder(mActivity, R.style.HEAlertDialogTransparentWindow)).create();
        dlg.show();
        // Back key and outside taps cannot dismiss it, which leaves a button as the only way out.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        Window window = dlg.getWindow();
        final Callbacks.CallbackSimple clickCb = callback;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                clickCb.onEnd();
            }
        };
        if (window != null) {
            window.setContentView(R.layout.account_permission);
            window.setGravity(Gravity.CENTER);
            TextView lblPermissionContent = (TextView) window.findViewById(R.id.lblPermissionContent);
            // Type 0 shows the storage text, 1 the identifier text, and 2 both joined by a
            // newline; any other value leaves the label empty.
            lblPermissionContent.setText(_authType == AUTH_STORAGE_PERMISSION ? mActivity.getString(R.string.permission_login_memory) : (_authType == AUTH_PHONE_STATE_PERMISSION ? mActivity.getString(R.string.permission_login_identifier) : (_authType == AUTH_ALL_NEED_PERMISSION ? mActivity.getString(R.string.permission_login_memory) + "\n" + mActivity.getString(R.string.permission_login_identifier) : "")));
            Button btnCancel = (Button) window.findViewById(R.id.btnPermissionClose);
            Button btnConfirm = (Button) window.findViewById(R.id.btnPermissionConfirm);
            btnCancel.setOnClickListener(onClickListener);
            btnConfirm.setOnClickListener(onClickListener);
        }
    }

    /**
     * Callback of the pending run; cleared when fired so it runs at most once per run.
     */
    private Callbacks.CallbackSimple checkCb = null;

    /**
     * Below Android 6.0 permissions come with the install, so it only sets the external storage
     * flag if unset and calls back at once. Otherwise, a second call while a run is pending fires
     * the earlier callback first, then replaces it and restarts at the storage stage.
     */
    public void startCheckPermission(Callbacks.CallbackSimple cb) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!MetaInfo.hasExternalStorageFlag(mActivity)) {
                MetaInfo.setUseExternalStorage(mActivity, true);
            }
            cb.onEnd();
            return;
        }
        if (checkCb != null) {
            Log.e(TAG, "startCheckPermission two times!");
            checkCb.onEnd();
        }
        checkCb = cb;
        doCheckAuthPermission(AUTH_STORAGE_PERMISSION);
    }

    /**
     * Fires and clears the pending callback; with none pending a repeat call does nothing.
     */
    private void onCheckPermissionEnd() {
        if (checkCb != null) {
            checkCb.onEnd();
            checkCb = null;
        }
    }

    /**
     * Stage 0 gives both storage permissions, 1 gives phone state, and any other value gives all
     * three.
     */
    private static String[] getPermissionsByAuthType(int authType) {
        if (authType == AUTH_STORAGE_PERMISSION) {
            return new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        } else if (authType == AUTH_PHONE_STATE_PERMISSION) {
            return new String[]{android.Manifest.permission.READ_PHONE_STATE};
        } else {
            return new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE};
        }
    }

    /**
     * A stage asks only when its permission is missing and MetaInfo has no shown record for it.
     * Otherwise storage falls through to phone state, and phone state ends the run.
     */
    protected void doCheckAuthPermission(final int authType) {
        final Activity act = this.mActivity;
        Log.d(TAG, "doCheckAuthPermission authType=" + authType + "isShowPermissionDesc=" + StartupConfig.isShowPermissionDesc());
        // Posted each time a stage is entered, so one run can post it twice.
        DCProcessor.postAppLoadStepToDC(30);
        // Must be set before the request so the result handler knows which stage it answers.
        mAuthPermissionType = authType;
        Callbacks.CallbackSimple onCheckEnd;
        if (authType == AUTH_STORAGE_PERMISSION) {  //存储权限
            // Only the write permission serves as the shown-before key, although both storage
            // permissions are checked.
            if (!hasStoragePermission() && !MetaInfo.isShowPermissionAuth(act, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                onCheckEnd = new Callbacks.CallbackSimple() {
                    @Override
                    public void onEnd() {
                        // Marking before requesting means later launches skip this stage even if
                        // the user denied it.
                        MetaInfo.setShowPermissionAuth(SplashPermissionManager.this.mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        doRequirePermission(getPermissionsByAuthType(authType));
                    }
                };
                if (StartupConfig.isShowPermissionDesc()) {
                    showAuthDialogCustom(AUTH_STORAGE_PERMISSION, onCheckEnd);
                } else {
                    onCheckEnd.onEnd();
                }
            } else {
                // Storage granted or already asked: go straight to phone state with no dialog.
                doCheckAuthPermission(AUTH_PHONE_STATE_PERMISSION);
            }
        } else if (authType == AUTH_PHONE_STATE_PERMISSION) { //手机信息权限
            if (!hasPhoneStatePermission() && !MetaInfo.isShowPermissionAuth(act, android.Manifest.permission.READ_PHONE_STATE)) {
                onCheckEnd = new Callbacks.CallbackSimple() {
                    @Override
                    public void onEnd() {
                        MetaInfo.setShowPermissionAuth(SplashPermissionManager.this.mActivity, android.Manifest.permission.READ_PHONE_STATE);
                        doRequirePermission(getPermissionsByAuthType(authType));
                    }
                };
                if (StartupConfig.isShowPermissionDesc()) {
                    showAuthDialogCustom(AUTH_PHONE_STATE_PERMISSION, onCheckEnd);
                } else {
                    onCheckEnd.onEnd();
                }
            } else {
                // Phone state granted or already asked: the run is over.
                onCheckPermissionEnd();
            }
        } else {
            Log.d(TAG, "unsupport 2 authType:" + authType);
        }
    }

    /**
     * Lists the given names one per line and offers opening this app's settings page or quitting
     * the process; outside taps do not dismiss it.
     */
    private void showDialogToSeting(List<String> noGetList) {
        AlertDialog.Builder build = new AlertDialog.Builder(mActivity);
        build.setTitle(mActivity.getString(R.string.Android_Permission6_Title));
        String tmpText = "";
        for (int i = 0; i < noGetList.size(); ++i) {
            // For names A and B the message becomes A, newline, B, newline.
            tmpText += noGetList.get(i) + "\n";
        }
        build.setMessage(tmpText);
        build.setPositiveButton(mActivity.getString(R.string.Android_Permission6_BT1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int pos) {
                toSelfSetting(mActivity);
            }
        });
        build.setNegativeButton(mActivity.getString(R.string.Android_Permission6_BT2), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int pos) {
                quit();
            }
        });
        AlertDialog dialog = build.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * NEW_TASK is added because the context passed in need not be an activity.
     */
    public static void toSelfSetting(Context mContext) {
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri mUri = Uri.fromParts("package", mContext.getPackageName(), null);
        mIntent.setData(mUri);
        mContext.startActivity(mIntent);
    }


    /**
     * Only grantResults' size is logged, so the flow moves on whether the user granted or denied.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult start");
        switch (requestCode) {
            case MY_AUTH_PERMISSION_REQUEST_CODE:
                Log.e(TAG, "onRequestPermissionsResult permissions size" + grantResults.length);
                // After the storage request the phone state stage is checked next; after the phone
                // state request the run ends.
                if (mAuthPermissionType == SplashPermissionManager.AUTH_STORAGE_PERMISSION) {
                    doCheckAuthPermission(AUTH_PHONE_STATE_PERMISSION);
                } else if (mAuthPermissionType == SplashPermissionManager.AUTH_PHONE_STATE_PERMISSION) {
                    onCheckPermissionEnd();
                } else {
                    Log.d(TAG, "unsupported 4 auth type :" + mAuthPermissionType);
                }
                break;
            default:
                Log.d(TAG, "onRequestPermissionsResult ,Unexpected value: " + requestCode);
                break;
        }
    }

    /**
     * The answer arrives asynchronously through the activity, which must route it to
     * onRequestPermissionsResult.
     */
    private void doRequirePermission(String[] permissions) {
        ActivityCompat.requestPermissions(mActivity, permissions, MY_AUTH_PERMISSION_REQUEST_CODE);
    }

    /**
     * True only when both storage permissions are granted; once one fails, && skips the remaining
     * checks.
     */
    public boolean hasStoragePermission() {
        String[] tmpPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        boolean tmpPassed = true;
        for (int i = 0; i < tmpPermissions.length; ++i) {
            String permission = tmpPermissions[i];
            tmpPassed = tmpPassed && isPermissionGranted(permission, mActivity);
        }
        return tmpPassed;
    }

    public boolean hasPhoneStatePermission() {
        return isPermissionGranted(Manifest.permission.READ_PHONE_STATE, mActivity);
    }

    /**
     * A null activity counts as denied, and before Android 6.0 everything counts as granted. Apps
     * targeting API 23+ use the runtime check, while older targets go through PermissionChecker,
     * which also reflects app-op state.
     */
    public static boolean isPermissionGranted(String permission, Activity act) {
        if (null == act) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        ApplicationInfo applicationInfo = act.getApplicationInfo();
        if (applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(act, permission)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(act, permission)
                    == PermissionChecker.PERMISSION_GRANTED;
        }
    }

    /**
     * Returns the permission's user-visible label, or null if the lookup or label load throws.
     */
    private String getPermissionSystemName(String permissionKey) {
        PackageManager packageManager = mActivity.getPackageManager();
        String systemName = null;
        try {
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permissionKey, 0);
            systemName = permissionInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemName;
    }


}
