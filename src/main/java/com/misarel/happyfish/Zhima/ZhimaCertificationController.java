package com.misarel.happyfish.Zhima;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.utils.JniUtils;

import java.net.URLEncoder;
import java.util.List;

public class  ZhimaCertificationController {
    private static final String TAG = ZhimaCertificationController.class.getSimpleName();

    private Activity mActivity = null;
    private static ZhimaCertificationController _instance = null;

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static ZhimaCertificationController getInstance() {
        if (_instance == null) {
            _instance = new ZhimaCertificationController();
        }
        return _instance;
    }

    private ZhimaCertificationController() {
    }

    public void init(final Activity activity) {
        this.mActivity = activity;

    }

    //芝麻信用认证
    public static void openZhimaVerifyInApp() {
        // Only the stored activity is checked here, yet the runnable is posted through
        // ApplicationActivity.mActivity, a separate static reference.
        if ((getInstance().mActivity) == null) {
            return;
        }
        Runnable tmpRunnable = new Runnable() {
            @Override
            public void run() {

                // The URL is read from JniUtils slot 0 when the runnable runs on the UI thread,
                // not when it is posted.
                String tmpUrl = JniUtils.getString(0);
                getInstance().doVerifyInApp(tmpUrl);
            }
        };
        ApplicationActivity.mActivity.runOnUiThread(tmpRunnable);

    }

    //判断手机是否安装了支付宝客户端
    public static boolean hasAlipayApplication() {
        Activity tmpActivity = getInstance().mActivity;
        if (tmpActivity == null) {
            return false;
        }

        PackageManager packageManager = getInstance().mActivity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void handleZhimaCertificationCall(Intent intent) {
        if (intent == null || intent.getData() == null || mActivity == null) {
            return;
        }

        final Uri tmpUri = intent.getData();
        String host = tmpUri.getHost();
        // Intents for any other host are ignored, so only callbacks addressed to zhima.app reach
        // native code.
        if (!host.equals("zhima.app")) return;
        ((MainActivity) mActivity).queueEventOnGLThread(new Runnable() {
            @Override
            public void run() {
                // A query parameter missing from the uri reaches native code as null.
                nativeZhimaCallback(tmpUri.getQueryParameter("params"), tmpUri.getQueryParameter("sign"));
            }
        }, 200);
    }

    private void doVerifyInApp(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        StringBuilder builder = new StringBuilder();
        builder.append("alipays://platformapi/startapp?appId=").append("20000067").append("&url=")
                .append(URLEncoder.encode(url));
        intent.setData(Uri.parse(builder.toString()));
        mActivity.startActivity(intent);
    }

    private native void nativeZhimaCallback (String param,String sign);
}
