/*
 * Checks and requests the install-unknown-apps permission, the only extended permission handled
 * here. On Android O and later the grant comes from PackageManager.canRequestPackageInstalls;
 * earlier versions count it as granted, and any other name counts as not granted. A request opens
 * the system settings screen with startActivityForResult and keeps the permission and callback as
 * the single pending request. The host activity must forward its results to onActivityResult to
 * complete that request. Callbacks receive 1 for granted and 2 for not granted or unsupported.
 */
package com.misarel.happyfish.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.misarel.android.CommonCallback;
import com.misarel.happyfish.ApplicationActivity;

public class HeExPermissionMgr {
    private static final String TAG = HeExPermissionMgr.class.getSimpleName();
    private static HeExPermissionMgr instance = null;
    /**
     * Request code matched in onActivityResult; results carrying any other code are ignored.
     */
    private final int INSTALL_APP_PERMISSION_REQUEST_CODE = 10002;

    /**
     * Pending request state. Both fields are set together when settings are opened and cleared
     * together before the callback runs.
     */
    private String requestPermission = null;
    private CommonCallback requestPermissionCb = null;

    public static HeExPermissionMgr getInstance(){
        if(instance == null){
            instance = new HeExPermissionMgr();
        }

        return instance;
    }

    public HeExPermissionMgr()
    {
    }

    private Activity getContentActivity(){
        return ApplicationActivity.mActivity;
    }

    /**
     * 判断某个扩展权限是否被允许
     * @param permission 扩展权限名
     * @return true: 允许  false:未允许
     */
    public boolean isPermissionGranted(String permission){
        boolean result = false;
        if(permission.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)){
            // canRequestPackageInstalls exists only from API 26, the level of VERSION_CODES.O.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                result = getContentActivity().getPackageManager().canRequestPackageInstalls();
            }
            else{
                result = true;
            }
        }

        Log.d(TAG, "isPermissionGranted permission:"+ permission + " ,result:" + result);
        return result;
    }

    /**
     * 判断是否允许某个扩展权限，如果没有则去申请权限
     * @param permission 权限名
     * @param requestPermissionCb 回调函数
     */
    public void checkPermissionAndRequest(String permission, CommonCallback requestPermissionCb){
        Log.d(TAG, "checkPermissionAndRequest permission:" + permission);

        // code support one task only.
        if(this.requestPermission != null){
            Log.e(TAG, "checkPermissionAndRequest only support one task only ,current permission:" + permission + " ,previous permission:" + this.requestPermission);
        }

        if(isPermissionGranted(permission)){
            // A permission that is already granted completes synchronously with code 1 and stores
            // no pending state.
            requestPermissionCb.onComplete(1, null);
            return;
        }

        if(permission.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)){
            Log.d(TAG, "checkPermissionAndRequest startu request permission:" + permission);
            this.requestPermission = permission;
            this.requestPermissionCb = requestPermissionCb;

            // Builds a "package:" URI for this app so the settings screen opens on the app's own
            // entry.
            Uri packageUri = Uri.parse("package:" + getContentActivity().getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
            getContentActivity().startActivityForResult(intent, INSTALL_APP_PERMISSION_REQUEST_CODE);
        }
        else{
            // Any other permission name completes at once with code 2 and a message naming it.
            requestPermissionCb.onComplete(2, "unsupport ex premission:" + permission);
        }

        return;
    }

    /**
     * 需要在AcivityRsult中回调，否则无法监听扩展权限申请结果
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case INSTALL_APP_PERMISSION_REQUEST_CODE:
                // A result with this code but no pending request is ignored.
                if (this.requestPermission == null) {
                    break;
                }

                Log.d(TAG, "onActivityResult permission:"+ this.requestPermission);
                // resultCode is not used; the grant is read again from PackageManager. The pending
                // request is cleared before the callback runs, so a request started inside
                // onComplete is kept.
                boolean result = isPermissionGranted(this.requestPermission);
                CommonCallback callback = this.requestPermissionCb;

                // clear to empty
                this.requestPermission = null;
                this.requestPermissionCb = null;

                // 判断是否获得权限
                callback.onComplete(result ? 1 : 2, null);
                break;
            default:
                break;
        }

    }
}
