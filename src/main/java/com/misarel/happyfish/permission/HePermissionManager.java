/*
 * Checks Android runtime permissions and drives the request flows whose outcome goes to native
 * code and to an optional Java callback. checkPermissionAndRequest asks the system directly.
 * checkPermissionAndShowSystemDlgThenRequest first shows an explanation dialog, either
 * custom-styled or a plain AlertDialog depending on StartupConfig, and that dialog's buttons start
 * the system request. Each request carries one of three request codes. onRequestPermissionsResult,
 * which must receive the activity's permission results, uses that code to pick the native entry
 * point to call, or to open the app's settings page. The single static permissionCheckCb, set by
 * showTipMessageThenRequestPermission, is consumed and cleared by whichever result call comes
 * first.
 */
package com.misarel.happyfish.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.misarel.android.Callbacks;
import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.R;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.utils.JniUtils;
import com.misarel.happyfish.utils.LogUtils;
import com.misarel.poseidon.DCProcessor;

public class HePermissionManager {
    private static final String TAG = HePermissionManager.class.getSimpleName();

    /**
     * Each code tags a requestPermissions call so onRequestPermissionsResult knows which path
     * started it; the three values must stay distinct.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    private static final int MY_DLG_PERMISSION_REQUEST_CODE = 10001;
    private static final int NEED_SETTING_DLG_PERMISSION_REQUEST_CODE = 10002;


    /**
     * Opens the system app-details page for this package, where a permission the user refused to
     * be asked about again can still be turned on.
     */
    public static void toSelfSetting() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", ApplicationActivity.mActivity.getPackageName(), null);
        localIntent.setData(uri);
        ApplicationActivity.mActivity.startActivity(localIntent);
    }

    /**
     * Both buttons close the dialog and launch the system request. The close button uses
     * MY_DLG_PERMISSION_REQUEST_CODE and the confirm button uses
     * NEED_SETTING_DLG_PERMISSION_REQUEST_CODE, so only the confirm path can lead to the settings
     * page after repeated denial. A null message falls back to a fixed text.
     */
    private static void showCustomDlg(String message, final String[] permissionArr) {
        final String fMsg = message != null ? message : "need permission";
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity activity = ApplicationActivity.mActivity;
                AlertDialog dlg = new AlertDialog.Builder(activity, R.style.HEAlertDialogTransparentWindow).create();
                // Shown before the window content is replaced, because AlertDialog installs its
                // own layout when first shown and would otherwise overwrite the custom one.
                dlg.show();
                dlg.setCanceledOnTouchOutside(false);
                dlg.setCancelable(false);
                final AlertDialog fDlg = dlg;
                final Window window = fDlg.getWindow();
                if (window != null) {
                    window.setContentView(R.layout.account_permission);
                    window.setGravity(Gravity.CENTER);
                    TextView msgTxt = (TextView) window.findViewById(R.id.lblPermissionContent);
                    msgTxt.setText(fMsg);
                    Button closeBtn = (Button) window.findViewById(R.id.btnPermissionClose);
                    Button settingBtn = (Button) window.findViewById(R.id.btnPermissionConfirm);
                    settingBtn.setText(R.string.permission_button2);
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fDlg.cancel();

                            // 请求权限，从dlg -> system dlg
                            ActivityCompat.requestPermissions(ApplicationActivity.mActivity, permissionArr,
                                                              MY_DLG_PERMISSION_REQUEST_CODE);
                        }
                    });
                    settingBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fDlg.cancel();

                            ActivityCompat.requestPermissions(ApplicationActivity.mActivity, permissionArr,
                                                              NEED_SETTING_DLG_PERMISSION_REQUEST_CODE);
                        }
                    });
                }
            }
        });
    }

    /**
     * The positive button launches the system request under MY_DLG_PERMISSION_REQUEST_CODE. The
     * negative button skips the request and reports failure at once to the callback and the native
     * side.
     */
    private static void showSystemDlg(String message, final String[] permissionArr) {
        if (message == null) {
            Log.w(TAG, "showSystemDlg message is null");
            message = "need permission";
        }
        final String fMsg = message;
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ApplicationActivity.mActivity);
                builder.setTitle(null);
                builder.setMessage(fMsg);
                builder.setPositiveButton(ApplicationActivity.mActivity.getString(R.string.Authority2019_BT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(ApplicationActivity.mActivity, permissionArr,
                                                          MY_DLG_PERMISSION_REQUEST_CODE);
                    }
                });
                builder.setNegativeButton(ApplicationActivity.mActivity.getString(R.string.Android_Permission6_BT2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callNativeAfterCheckPermissionShowSystemDlg(false);
                    }
                });
                AlertDialog dlg = builder.create();
                dlg.setCanceledOnTouchOutside(false);
                dlg.setCancelable(false);
                dlg.show();
            }
        });
    }

    /**
     * Returns false while ApplicationActivity.mActivity is null and true below API 23, where
     * grants happen at install. Otherwise, apps targeting API 23 or later use ContextCompat, while
     * older-target apps use PermissionChecker, which also counts a permission revoked through
     * app-ops as denied.
     */
    public static boolean isPermissionGranted(String permission) {
        LogUtils.log("isPermissionGranted " + permission);

        boolean result = false;

        MainActivity activity = ApplicationActivity.mActivity;
        if (null == activity) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = true;
        }
        else {
            if (ApplicationActivity.mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                result = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            else {
                result = PermissionChecker.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
        }

        LogUtils.log("isPermissionGranted " + permission + " result " + result);

        return result;
    }

    /**
     * When SEND_SMS is missing, a toast is posted to the UI thread and the result is returned
     * without waiting for it.
     */
    public static boolean isSMSPermissionGranted() {
        String permission = Manifest.permission.SEND_SMS;
        final boolean result = isPermissionGranted(permission);
        if (!result) {
            MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ApplicationActivity.mActivity, "您尚未打开游接收或发送短信权限，请打开权限后再来支付哦~", Toast.LENGTH_SHORT).show();
                }
            });
        } 
        Log.d(TAG,"result:" + result);
        return result;
    }

    public static boolean isPermissionGrantedForJni() {
        String permission = JniUtils.getString(0);
        return isPermissionGranted(permission);
    }

    /**
     * Stops at the first denied permission. An empty array yields true, which makes the callers
     * report success without any request.
     */
    public static boolean hasPermission(String[] permissions) {
        boolean result = true;
        for (int i = 0; i < permissions.length; i++) {
            result = result && isPermissionGranted(permissions[i]);

            if (!result)
                break;
        }
        return result;
    }

    /**
     * Reports success at once when everything is granted. Below API 23 a denial cannot be
     * requested at runtime, so it logs and still reports success. Otherwise it starts the system
     * request, whose answer arrives in onRequestPermissionsResult under
     * MY_PERMISSION_REQUEST_CODE.
     */
    public static void checkPermissionAndRequest(String[] permissions) {
        boolean isAllPermissionGranted = hasPermission(permissions);

        if (isAllPermissionGranted) {
            callNativeAfterCheckPermission(true);
        }  else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Log.e(TAG,"checkPermissionAndRequest, Build.VERSION.SDK_INT is " + Build.VERSION.SDK_INT +" ,but isAllPermissionGranted is false");
                callNativeAfterCheckPermission(true);
            } else {
                ActivityCompat.requestPermissions(ApplicationActivity.mActivity, permissions, MY_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * A denial here first shows an explanation dialog whose buttons start the request; the outcome
     * goes through the ShowSystemDlg native entry point.
     */
    public static void checkPermissionAndShowSystemDlgThenRequest(String message, final String[] permissions) {
        boolean isAllPermissionGranted = hasPermission(permissions);
        if (isAllPermissionGranted) {
            callNativeAfterCheckPermissionShowSystemDlg(true);
        } else {
            if (StartupConfig.isCustomPermissionStyle()) {
                showCustomDlg(message, permissions);
            } else {
                showSystemDlg(message, permissions);
            }
        }
    }

    /**
     * Java-side listener for the current flow. At most one is held, and each result path hands it
     * its outcome once and clears it.
     */
    private static Callbacks.CallbackBool permissionCheckCb = null;
    public static void showTipMessageThenRequestPermission(final String message, final String[] permissions, Callbacks.CallbackBool callback) {
        Log.d(TAG, "shoTipMessageThenRequestPermission permissionArr:" + permissions);
        // A pending flow is ended with false before being replaced, so the earlier caller still
        // gets an answer.
        if (permissionCheckCb != null) {
            Log.e(TAG, "shoTipMessageThenRequestPermission called when permissionCheckCb is not null!!");
            permissionCheckCb.onEnd(false);
            permissionCheckCb = null;
        }
        permissionCheckCb = callback;
        checkPermissionAndShowSystemDlgThenRequest(message, permissions);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
        case MY_PERMISSION_REQUEST_CODE:
        case MY_DLG_PERMISSION_REQUEST_CODE:
        case NEED_SETTING_DLG_PERMISSION_REQUEST_CODE:
            // An empty result, as when the request is interrupted, counts as not granted.
            boolean isAllPermissionGranted = grantResults.length > 0 ? true : false;
            boolean isNeedSetting = true;
            String needSettingPermission = "";
            // Loops until the first denied entry. A denied entry for which the system would no
            // longer show a rationale records that permission and sets isNeedSetting to false,
            // which here marks the settings route. Example: permissions {A, B}, results {GRANTED,
            // DENIED}, no rationale for B: isAllPermissionGranted is false, needSettingPermission
            // is B, isNeedSetting is false, and the loop breaks after B.
            for (int i = 0; i < grantResults.length; i++) {
                isAllPermissionGranted = isAllPermissionGranted && grantResults[i] == PackageManager.PERMISSION_GRANTED;

                if (grantResults[i] != PackageManager.PERMISSION_GRANTED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(ApplicationActivity.mActivity,
                                                                         permissions[i])) {
                    needSettingPermission = permissions[i];
                    isNeedSetting = false;
                    Log.d(TAG, "refuse permission, should show");
                }

                if (!isAllPermissionGranted) {
                    break;
                }
            }

            // An empty result also takes the settings route, with needSettingPermission left
            // empty.
            if (grantResults.length == 0) {
                isNeedSetting = false;
                Log.d(TAG, "refuse permission, go setting");
            }

            LogUtils.log("onRequestPermissionsResult isAllPermissionGranted " + isAllPermissionGranted + " requestCode " + requestCode);
            if (requestCode == MY_PERMISSION_REQUEST_CODE) {
                // request -> system dialog
                callNativeAfterCheckPermission(isAllPermissionGranted);
            }
            else if (requestCode == MY_DLG_PERMISSION_REQUEST_CODE) {
                // dlg -> system dialog
                callNativeAfterCheckPermissionShowSystemDlg(isAllPermissionGranted);
            }
            else if (requestCode == NEED_SETTING_DLG_PERMISSION_REQUEST_CODE) {
                // 需要去设置
                if (!isNeedSetting) {
                    // On the settings route, a named permission that AccountPrivacyMgr sees denied
                    // for the first time is only recorded and reported. A repeat denial, or an
                    // empty name, is recorded, logged to DCProcessor, and sends the user to the
                    // settings page.
                    if (!TextUtils.isEmpty(needSettingPermission) && AccountPrivacyMgr.getInstance().isFirstDenyPermission(needSettingPermission)) {
                        // 第一次拒绝
                        AccountPrivacyMgr.getInstance().denyPermission(needSettingPermission);
                        callNativeAfterCheckPermissionShowSystemDlg(isAllPermissionGranted);
                    }
                    else {
                        // 再次拒绝，跳转到系统设置
                        AccountPrivacyMgr.getInstance().denyPermission(needSettingPermission);

                        // The event has one key, t0, whose value lists every requested permission
                        // with a trailing underscore each, e.g. {A, B} gives "A_B_".
                        String[] keys = new String[1];
                        String[] values = new String[1];
                        keys[0] = "t0";
                        values[0] = "";
                        for (int i = 0; i < permissions.length; i++) {
                            values[0] += permissions[i] + "_";
                        }
                        DCProcessor.postMatrixInfoToDC101("permission_open", "open_in_system", keys , values);
                        // No result call is made on this path, so permissionCheckCb stays set and
                        // native code is not told the outcome here.
                        toSelfSetting();
                    }
                }
                else {
                    // system dialog
                    callNativeAfterCheckPermissionShowSystemDlg(isAllPermissionGranted);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Clears the field before invoking the callback, so a new flow started from inside that
     * callback keeps its own. It then queues the native afterCheckPermission on the GL thread,
     * passing 200 to the queue call.
     */
    private static void callNativeAfterCheckPermission(final boolean isSuccess) {
        Log.d(TAG, "callNativeAfterCheckPermission isSuccess:" + isSuccess);
        if (permissionCheckCb != null) {
            Callbacks.CallbackBool cb = permissionCheckCb;
            permissionCheckCb = null;
            cb.onEnd(isSuccess);
        }
        MainActivityHolder.ACTIVITY.queueEventOnGLThread(new Runnable() {
            @Override
            public void run() {
                afterCheckPermission(isSuccess);
            }
        }, 200);
    }

    /**
     * Same hand-off, but the native side is told through afterCheckPermissionShowSystemDlg, which
     * serves the dialog-first flows.
     */
    private static void callNativeAfterCheckPermissionShowSystemDlg(final boolean isSuccess) {
        Log.d(TAG, "callNativeAfterCheckPermissionShowSystemDlg isSuccess:" + isSuccess);
        if (permissionCheckCb != null) {
            Callbacks.CallbackBool cb = permissionCheckCb;
            permissionCheckCb = null;
            cb.onEnd(isSuccess);
        }
        MainActivityHolder.ACTIVITY.queueEventOnGLThread(new Runnable() {
            @Override
            public void run() {
                afterCheckPermissionShowSystemDlg(isSuccess);
            }
        }, 200);
    }

    /**
     * Implemented natively; in this class they run only from the GL-thread runnables queued above.
     */
    private static native void afterCheckPermission(boolean isAllPermissionGranted);
    private static native void afterCheckPermissionShowSystemDlg(boolean isAllPermissionGranted);
}
