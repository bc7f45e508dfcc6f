/*
 * Runs a picking flow that shows no choices of its own: on creation it reads the requested source
 * from the launching intent, then either opens an image picker or checks permissions and starts a
 * camera app that writes to a fixed temp file. Whichever step returns an image, its Uri goes to
 * ClipImageActivity for cropping, and the crop result tells HeadClipImageController whether
 * clipping succeeded before this activity finishes. A cancel at any stage finishes without
 * notifying the controller. The isCameraNeedStoragePermission flag picks both the permissions
 * checked and the photo location, so capture and result handling must see the same value.
 */
package com.misarel.happyfish.clipimage;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.R;
import com.misarel.poseidon.MetaInfo;

import java.io.File;
import java.io.FileNotFoundException;

public class ClipImageMainActivity extends Activity implements View.OnClickListener {
    private static String TAG = ClipImageMainActivity.class.getSimpleName();

    /**
     * Fixed name, so each capture overwrites the previous temp photo.
     */
    public static final String TMP_PATH = "clip_temp.jpg";
    /**
     * These codes route each returned result in onActivityResult to the matching next step.
     */
    private final static int START_ALBUM_REQUESTCODE = 1;
    private final static int CAMERA_REQUEST_CODE = 2;
    private final static int CROP_REQUEST_CODE = 3;

    public enum ChooseImageType{
        None,
        FromAlbum,
        FromCamera
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.clipimage_activity_main);//setContentView
        // Album is the default when the extra is absent; an extra holding None or null falls
        // through to the exception below.
        ChooseImageType chooseImageType = ChooseImageType.FromAlbum;

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("chooseImageType")) {
            chooseImageType = (ChooseImageType) intent.getSerializableExtra("chooseImageType");
        }
        Log.d(TAG, "onCreate ,type:" + chooseImageType);
        if (chooseImageType == ChooseImageType.FromAlbum) {
            startAlbum();
        } else if (chooseImageType == ChooseImageType.FromCamera) {
            reqCapture();
        } else {
            throw new RuntimeException("unknown ChooseImageType:"+chooseImageType);
        }

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Cancelling the picker, the camera or the crop screen all end here, and the controller
        // never hears of it.
        if (resultCode == RESULT_CANCELED) {
            Log.d(TAG, "onActivityResult get a canceled ,finish self");
            finish();
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case START_ALBUM_REQUESTCODE:
                      //点击相册 '完成'
                    Uri uri = data.getData();
                    Log.d("MainActivity", "imgUri.getPath:" + uri.getPath());
                    startCropImageActivity(uri);
                    break;
                case CAMERA_REQUEST_CODE:
                     //点击 相机 '下一步'
                    startCropImageActivity(Uri.fromFile(getCameraSaveFile()));
                    break;
                case CROP_REQUEST_CODE:
                    // 点击 '保存'
                    String path = data.getStringExtra(ClipImageActivity.RESULT_PATH);
                    // An empty path from the crop screen reports failure; any other path reports
                    // success.
                    if (path.equals("")) {
                        HeadClipImageController.getInstance().onClipImageEnd(false);
                    }else {
                        HeadClipImageController.getInstance().onClipImageEnd(true);
                    }
                    finish();
                    break;
            }
        }
    }

    private void startCropImageActivity(Uri uri) {
        ClipImageActivity.startActivity(this, uri, CROP_REQUEST_CODE);
    }

    // 从本地相册选取图片作为头像
    private void startAlbum() {
        try {
            // Launch picker to choose a photo
            Log.d(TAG, "startAlbum 1");
            // Intent.setType clears any data already set, so this first intent carries only the
            // type; the fallback below sets both together.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, START_ALBUM_REQUESTCODE);
            Log.d(TAG, "startAlbum 2");
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Log.d(TAG, "startAlbum 3");
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, START_ALBUM_REQUESTCODE);
                Log.d(TAG, "startAlbum 4");
            } catch (Exception e1) {
                Log.d(TAG, "startAlbum 5");
                // If the fallback also fails, the user gets a toast and the flow ends without a
                // controller callback.
                e.printStackTrace();
                Toast.makeText(ApplicationActivity.mActivity, e1.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void reqCapture() {
        Log.d(TAG, "reqCapture 1");

        boolean isStoragePermission = true;//默认有磁盘访问权限
        boolean isCameraPermission = true;//默认有相机拍照权限

        // Below Android M, permissions are granted at install, so both flags keep their true
        // defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (HeadClipImageController.isCameraNeedStoragePermission) {
                // Storage is only checked when the photo will be written to external storage
                // through a file Uri.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    isStoragePermission = false;
                }
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                isCameraPermission = false;
            }
        }

        // Missing permissions are not requested here; the user is told to enable them and the
        // activity closes.
        if (!isStoragePermission || !isCameraPermission) {
            String errorMsg = HeadClipImageController.isCameraNeedStoragePermission ? "您尚未打开游戏的调用摄像头权限或读取存储权限，请打开权限后再来上传哦~" : "您尚未打开游戏的调用摄像头权限，请打开权限后再来上传哦~";
            Toast.makeText(ApplicationActivity.mActivity, errorMsg, Toast.LENGTH_SHORT).show();
            Log.d(TAG, "reqCapture 2");
            finish();
        } else {
            Log.d(TAG, "reqCapture 3");
            callCapture();
        }
    }

    private void callCapture() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (HeadClipImageController.isCameraNeedStoragePermission) {
            File cameraSaveFile = this.getCameraSaveFile();
            // With the flag set, the camera gets a plain file Uri; otherwise it gets a content Uri
            // from the provider, whose authority is the package name plus ".provider".
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraSaveFile));
        }else {
            File cameraSaveFile = this.getCameraSaveFile();
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    ClipImageProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", cameraSaveFile));
        }
        // Lets the camera app use the content Uri handed to it.
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null result means no installed app handles image capture.
        if (captureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            startActivityForResult(captureIntent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(ApplicationActivity.mActivity, "找不到相机app （error:can't find activity for ACTION_IMAGE_CAPTURE）", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private File getCameraSaveFile(){
        if (HeadClipImageController.isCameraNeedStoragePermission) {
            // App-specific external directory, matching the storage permission path; the other
            // branch uses the directory from MetaInfo.
            File photoDir = this.getExternalFilesDir(null);
            return new File(photoDir, TMP_PATH);
        }else {
            String photoDir = MetaInfo.getFilesDir();
            return new File(photoDir, TMP_PATH);
        }
    }

    /**
     * A file Uri already holds the path; any other scheme is looked up through the content
     * resolver, and a FileNotFoundException from that lookup yields null.
     */
    public String getFilePath(Uri uri){
        try {
            if (uri.getScheme().equals("file")) {
                return uri.getPath();
            } else {
                return getFilePathByUri(uri);
            }
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    private String getFilePathByUri(Uri uri) throws FileNotFoundException {
        Cursor cursor = getContentResolver()  // 从系统表中查询指定Uri对应的照片
                .query(uri, null, null,null, null);
        // 获取照片路径
        try {
            // Only the first row is read, so the query is expected to match a single image.
            cursor.moveToFirst();
            // Takes the data column of the first row, looked up by name.
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            return path;
        } finally {
            cursor.close();
        }
    }

}
