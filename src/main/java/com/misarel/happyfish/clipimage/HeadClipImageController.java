/*
 * Runs the avatar flow between the native layer and Android. showClipImageView loads paths,
 * signing data and tip texts from JniUtils into static fields, then offers an album or camera
 * choice. The camera choice first requests permissions. Either choice launches
 * ClipImageMainActivity, and the clip result returns through onClipImageEnd. uploadImageToQcloud
 * builds a COS service whose session credentials come from a signed URL, uploads tempHeadPath and
 * reports the outcome to native code on the GL thread; deletePhotoFromQclude removes an uploaded
 * object with that same service, so the static fields and cosXmlService must be filled by earlier
 * calls.
 */
package com.misarel.happyfish.clipimage;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.misarel.android.Callbacks;
import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.permission.HePermissionManager;
import com.misarel.happyfish.utils.JniUtils;
import com.misarel.happyfish.utils.MD5Helper;
import com.misarel.happyfish.views.HeViewUtil;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.SessionCredentialProvider;
import com.tencent.qcloud.core.http.HttpRequest;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 头像选择控制器
 */
public class HeadClipImageController {
    private static final String TAG = "HeadClipImageController";
    /**
     * showClipImageView overwrites these three tips with native strings 4 to 6, and the permission
     * callbacks read them later, so they hold the real text only after that call.
     */
    public static String reqStoragePermissionTip = "reqStoragePermissionTip";
    public static String reqCameraPermissionTip = "reqCameraPermissionTip";
    public static String permissionNotGrantTip = "permissionNotGrantTip";
    /**
     * Stays null until showClipImageView builds it from native string 0.
     */
    public static String headPath = null;
    /**
     * onClipImageEnd hands this path to native code and uploadImageToQcloud uses it as the upload
     * source, so the clipped image is expected here.
     */
    public static String tempHeadPath = null;       // 临时的头像路径
    /**
     * These three fields are set by showClipImageView from native strings 1 to 3; initCosXmlServer
     * signs with userId and key and sends the request to urlHost.
     */
    private static String qcContext_userId;
    private static String qcContext_key;
    private static String qcContext_urlHost;

    /**
     * Evaluated once at class load. When false, checkPermissionByChooseImageType goes straight to
     * the camera permission request.
     */
    public static final boolean isCameraNeedStoragePermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;  // android 7.0以前选择头像需要存储权限 7.0以后不需要存储权限

    /**
     * Replaced on every initCosXmlServer call and left null when setup fails after the old service
     * is cleared, which uploadImageToQcloud checks.
     */
    private CosXmlService cosXmlService = null;
    private static String bucket = "fishbowl-10050833";
    private static String region = "ap-shanghai";

    /**
     * Holds the most recently constructed instance, because each constructor call overwrites it.
     */
    private static HeadClipImageController m_instance = null;

    /**
     * Registers itself so that callbacks going through getInstance reach this object.
     */
    public HeadClipImageController() {
        m_instance = this;
    }

    public static HeadClipImageController getInstance() {
        if (m_instance == null) {
            // The constructor assigns m_instance, so the result of new is not stored here.
            new HeadClipImageController();
        }

        return m_instance;
    }

    /**
     * Must run before the upload and clip callbacks, since it fills the shared static state. The
     * dialog is posted with runOnUiThread because Android views must be created on the UI thread.
     */
    public static void showClipImageView() {
        // Both paths share native string 0: a base of "/x/head" gives "/x/head.jpg" and
        // "/x/head.temp.jpg".
        headPath = JniUtils.getString(0) + ".jpg";
        tempHeadPath = JniUtils.getString(0) + ".temp.jpg";

        qcContext_userId = JniUtils.getString(1);
        qcContext_key = JniUtils.getString(2);
        qcContext_urlHost = JniUtils.getString(3);
        reqStoragePermissionTip = JniUtils.getString(4);
        reqCameraPermissionTip = JniUtils.getString(5);
        permissionNotGrantTip = JniUtils.getString(6);
        final String chooseWayTip = JniUtils.getString(7);

        Log.d(TAG, "headPath=" + headPath);
        Log.d(TAG, "reqStoragePermissionTip=" + reqStoragePermissionTip);
        Log.d(TAG, "reqCameraPermissionTip=" + reqCameraPermissionTip);
        Log.d(TAG, "permissionNotGrantTip=" + permissionNotGrantTip);

        ApplicationActivity.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String itemNames[] = new String[3];
                itemNames[0] = "相册";
                itemNames[1] = "相机";
                itemNames[2] = "取消";

                HeViewUtil.showQuery2Dialog("", chooseWayTip, itemNames, new Callbacks.CallbackInt() {
                    @Override
                    public void onEnd(int v) {
                        // v is the index into itemNames: 0 is the album, 1 the camera, and 2
                        // (cancel) or anything else is only logged.
                        if (v == 0) {
                            checkPermissionByChooseImageType(ClipImageMainActivity.ChooseImageType.FromAlbum);
                        } else if (v == 1) {
                            checkPermissionByChooseImageType(ClipImageMainActivity.ChooseImageType.FromCamera);
                        } else {
                            Log.d(TAG, "showClipImageView ignore value:" + v);
                        }
                    }
                });
            }
        });
    }

    /**
     * The album path starts the activity with no permission request. The camera path requests
     * storage (before Android 7.0 only), then the camera, and any denial shows
     * permissionNotGrantTip. Any other type throws.
     */
    private static void checkPermissionByChooseImageType(final ClipImageMainActivity.ChooseImageType type) {
        if (type == ClipImageMainActivity.ChooseImageType.FromAlbum) {
            startClipImageActivity(type);
        } else if (type == ClipImageMainActivity.ChooseImageType.FromCamera) {
            // This is the second stage. The permission manager invokes it with the storage result,
            // or it is called directly with true.
            Callbacks.CallbackBool onStorageCb = new Callbacks.CallbackBool() {
                @Override
                public void onEnd(boolean v) {
                    Log.d(TAG, "onStorageCb " + v);

                    if (v) {
                        String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

                        HePermissionManager.showTipMessageThenRequestPermission(reqCameraPermissionTip, cameraPermissions, new Callbacks.CallbackBool() {
                            @Override
                            public void onEnd(boolean cameraV) {
                                Log.d(TAG, "on reqCameraPermission end " + cameraV);
                                if (cameraV) {
                                    startClipImageActivity(type);
                                } else {
                                    HeViewUtil.showConfirmDialog("", permissionNotGrantTip, null);
                                }
                            }
                        });
                    } else {
                        HeViewUtil.showConfirmDialog("", permissionNotGrantTip, null);
                    }
                }
            };

            if (isCameraNeedStoragePermission) {
                String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                HePermissionManager.showTipMessageThenRequestPermission(reqStoragePermissionTip, storagePermissions, onStorageCb);
            } else {
                // Passing true skips the storage step, so newer devices go straight to the camera
                // request.
                onStorageCb.onEnd(true);
            }
        } else {
            throw new RuntimeException("unknown ChooseImageType " + type);
        }
    }

    private static void startClipImageActivity(ClipImageMainActivity.ChooseImageType type) {
        Intent intent = new Intent(ApplicationActivity.mActivity, ClipImageMainActivity.class);
        // The enum is sent under the key "chooseImageType" through the Serializable putExtra
        // overload, since Java enums are serializable.
        intent.putExtra("chooseImageType", type);
        ApplicationActivity.mActivity.startActivity(intent);
    }

    /**
     * Releases any previous service so that each upload gets a freshly configured one.
     */
    public void initCosXmlServer() {
        try {
            if (cosXmlService != null) {
                cosXmlService.release();
                cosXmlService = null;
            }
            String userId = qcContext_userId;
            // The query is URL-encoded before hashing: userId "u1" and key "k" give
            // "userId%3Du1%26key%3Dk", and that encoded string is what MD5 receives.
            String sign = MD5Helper.MD5(URLEncoder.encode("userId=" + userId + "&key=" + qcContext_key, "UTF-8"));
            URL url = new URL("http://" + qcContext_urlHost + "?userId=" + userId + "&sign=" + sign);

            CosXmlServiceConfig config = new CosXmlServiceConfig.Builder().setRegion(region).isHttps(false).builder();

            // The provider GETs the signed URL to obtain temporary session credentials for COS
            // requests.
            SessionCredentialProvider credentialProvider = new SessionCredentialProvider(new HttpRequest.Builder<String>()
                    .url(url)
                    .method("GET")
                    .build());

            cosXmlService = new CosXmlService(ApplicationActivity.mActivity, config, credentialProvider);
        } catch (Exception e) {
            // The failure goes to native code, and cosXmlService remains null when the exception
            // came after the old service was cleared.
            e.printStackTrace();
            getInstance().uploadPhotoFailed();
        }
    }

    /**
     * The waiting indicator appears first. The early return relies on initCosXmlServer having
     * already reported the failure through its catch block.
     */
    public void uploadImageToQcloud() {
        nativeShowWaiting();
        initCosXmlServer();
        if (cosXmlService == null) {
            return;
        }

        TransferConfig transferConfig = (new TransferConfig.Builder()).build();
        try {
            TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
            // The object key is native string 1 plus a dash and the current epoch milliseconds,
            // for example "u1-123456", which keeps repeated uploads from overwriting each other.
            final String cosPath = JniUtils.getString(1) + "-" + (new Date()).getTime();
            final String srcPath = tempHeadPath;
            Log.d(TAG, "qcloud upload image, cosPath:" + cosPath + ",srcPath:" + srcPath);

            COSXMLUploadTask uploadTask = transferManager.upload(bucket, cosPath, srcPath, null);
            uploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long progress, long max) {
                    // The percentage is progress*100 divided by max as a float, then truncated:
                    // 512 of 2048 bytes logs 25%.
                    Log.i(TAG, "上传进度: " + (long) (progress * 100L / (max * 1.0f)) + "%");
                }
            });
            uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    // The result is cast to the upload task's result type. Its accessUrl and the
                    // cosPath are passed on as the head URL and file id.
                    COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                    Log.i(TAG, "upload succeed: " + uploadResult.accessUrl);
                    getInstance().uploadPhotoSuccess(uploadResult.accessUrl, cosPath);
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                    // 失败时客户端异常与服务端异常通常只有一个不为空
                    if (exception != null) {
                        Log.i(TAG, "上传结果:失败! clientRet:" + exception.errorCode + " msg:" + exception.errorMessage);
                    }
                    if (serviceException != null) {
                        Log.i(TAG, "上传结果:失败! serverRet:" + serviceException.getErrorCode() + " msg:" + serviceException.getErrorMessage());
                    }
                    getInstance().uploadPhotoFailed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getInstance().uploadPhotoFailed();
        }
    }

    /**
     * Queued onto the GL thread with argument 200, so the native callback runs there and not on
     * the SDK's listener thread.
     */
    public void uploadPhotoSuccess(String headUrl, String headFileid) {
        final String h = headUrl;
        final String f = headFileid;

        ApplicationActivity.mActivity.queueEventOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeUploadPhoto(1, h, f);
            }
        }, 200);
    }

    /**
     * Failure is reported as flag 0 with empty URL and file id.
     */
    public void uploadPhotoFailed() {
        ApplicationActivity.mActivity.queueEventOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeUploadPhoto(0, "", "");
            }
        }, 200);
    }

    /**
     * Native strings 0 to 3 mean something different here than in showClipImageView: file id,
     * userId, key and host. The request goes through the service created by the last
     * initCosXmlServer call, so an upload must have set it up first.
     */
    public static void deletePhotoFromQclude() {
        String fileIdToDelete = JniUtils.getString(0);
        final String cosPath = fileIdToDelete;

        DeleteObjectRequest deleteObjectRequest = new DeleteObjectRequest(bucket, cosPath);
        Set<String> headers = new HashSet<String>();
        String userId = JniUtils.getString(1);
        String key = JniUtils.getString(2);
        try {
            // The signature is built the same way as in initCosXmlServer, but here it is added to
            // a header set instead of being used as the credential URL.
            String sign = MD5Helper.MD5(URLEncoder.encode("userId=" + userId + "&key=" + key, "UTF-8"));
            headers.add(JniUtils.getString(3) + "?userId=" + userId + "&sign=" + sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If signing threw, the header set is empty and the request is still sent.
        deleteObjectRequest.setSignParamsAndHeaders(null, headers);

        getInstance().cosXmlService.deleteObjectAsync(deleteObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                Log.i(TAG, "删除结果:成功!");
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException exception, CosXmlServiceException serviceException) {
                Log.i(TAG, "删除结果:失败! clientRet:" + (exception != null ? exception.errorCode : "") + " msg:" + exception + "    fileid:" + cosPath);
            }
        });
    }

    private native void nativeShowWaiting();

    private native void nativeUploadPhoto(int succ, String headUrl, String headFileid);     // 上传图片结果

    private native void onGetClipEndImage(String imageName);     // 图片裁剪完毕回调，失败时传入空字符串

    public void onClipImageEnd(final boolean succ) {  // 图片裁剪完毕回调 succ表示是否成功，调用onGetClipEndImage 上报给C++层
        ApplicationActivity.mActivity.queueEventOnGLThread(new Runnable() {
            @Override
            public void run() {
                // On success native code receives tempHeadPath, the file the clip activity writes;
                // on failure it receives an empty string.
                if (succ) {
                    final String srcPath = tempHeadPath;
                    Log.d(TAG, "onClipImageEnd succ ,srcPath:" + srcPath);

                    onGetClipEndImage(srcPath);
                } else {
                    Log.d(TAG, "onClipImageEnd fail");

                    onGetClipEndImage("");
                }
            }
        }, 200);
    }
}
