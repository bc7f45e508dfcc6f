/*
 * Certification backend named cn_360 that works through SDK360Controller and reports to
 * ICertifyManagerProxy. reqCertify reads an int from JniUtils slot 0 and, on the UI thread, asks
 * SDK360Controller for real-name info. parseCertifyResult turns a JSON reply into a result code
 * plus a JSON payload from getDeveloperPayload. It then either opens the certification screen or
 * calls the proxy's onCertifyResult. init must be called before reqCertify, which posts through
 * the stored activity.
 */
package com.misarel.happyfish.certify;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.misarel.happyfish.sdk360.SDK360Controller;
import com.misarel.happyfish.utils.JniUtils;
import com.misarel.happyfish.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QihuCertifyController implements ICertifyManager {
    private static final String TAG = QihuCertifyController.class.getName();
    private static final int REQ_OPEN_CERTIFY = 8000;

    /**
     * Values for the payload's errorCode field; parseCertifyResult uses 1 for success and 2 to 7
     * to mark the step at which reading the reply failed.
     */
    public static final int STATUS_GET_CERTIFY_OK = 1;
    public static final int STATUS_GET_CERTIFY_RESULT_ERROR = 2;
    public static final int STATUS_GET_CERTIFY_DATA_STATUS_ERROR = 3;
    public static final int STATUS_GET_CERTIFY_DATA_RET_ERROR = 4;
    public static final int STATUS_GET_CERTIFY_DATA_CONTENT_ERROR = 5;
    public static final int STATUS_GET_CERTIFY_DATA_CODE_ERROR = 6;
    public static final int STATUS_GET_CERTIFY_DATA_ERROR = 7;
    public static final int STATUS_GET_CERTIFY_NO_LOGIN_ERROR = 8;

    private static QihuCertifyController mInstance = null;
    private Activity mActivity = null;

    public static QihuCertifyController getInstance() {
        if (mInstance == null) {
            mInstance = new QihuCertifyController();
        }
        return mInstance;
    }

    private QihuCertifyController() {
    }

    public void init(final Activity activity) {
        mActivity = activity;
    }

    /**
     * Only logs the call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
    }

    public void getCertify(boolean open) {
        // Reads the same JniUtils slot as reqCertify to decide showUI, while open is passed
        // through unchanged.
        int param = JniUtils.getInt(0);
        boolean showUI = (param == 1);
        SDK360Controller.getInstance().doGetRealName(showUI,open);
    }

    public void parseCertifyResult(boolean open, final String certifyResultData) {
        LogUtils.log("TAG parseCertifyResult " + certifyResultData);
        // The slot value is echoed back as the payload's isSilent field in every outcome below.
        int certifyParam = JniUtils.getInt(0);
        if (!TextUtils.isEmpty(certifyResultData)) {
            try {
                JSONObject retData = new JSONObject(certifyResultData);
                // optInt gives 0 for a missing error_code, so a reply without one is handled as a
                // success.
                int errcode = retData.optInt("error_code");
                LogUtils.log("TAG parseCertifyResult error code " + errcode);
                if (errcode == 0) {
                    // getJSONObject and getJSONArray throw JSONException on a missing key rather
                    // than returning null, so a missing content or ret ends in the catch below
                    // with code 7.
                    JSONObject content = retData.getJSONObject("content");
                    if (content != null) {
                        JSONArray ret = content.getJSONArray("ret");
                        LogUtils.log("TAG parseCertifyResult ret data " + ret);
                        if (ret != null && ret.length() > 0) {
                            // Only the first entry of ret is read.
                            JSONObject certdata = ret.getJSONObject(0);
                            // A missing status also reads as 0.
                            int status = certdata.optInt("status");
                            LogUtils.log("TAG parseCertifyResult ret status " + status);
                            // Status 1 maps to hasAdult 0, status 2 to hasAdult 1, and everything
                            // else to -1. Example: status 2 with slot value 1 reports resultCode 1
                            // with hasAdult 1, errorCode 1 and isSilent 1.
                            switch (status) {
                                case 0:
                                    // With status 0, open true opens the certification screen
                                    // instead of reporting anything; open false reports resultCode
                                    // 0 with errorCode 1.
                                    if (open) {
                                        openCertifyActiviy();
                                    } else {
                                        ICertifyManagerProxy.getInstance().onCertifyResult(
                                                SDK360Controller.getInstance().getSnsId(),
                                                0, getDeveloperPayload(-1, STATUS_GET_CERTIFY_OK, certifyParam), "get certify ok");

                                    }
                                    break;
                                case 1:
                                    // Only statuses 1 and 2 report resultCode
                                    // STATUS_GET_CERTIFY_OK (1); every other outcome reports
                                    // resultCode 0.
                                    ICertifyManagerProxy.getInstance().onCertifyResult(
                                            SDK360Controller.getInstance().getSnsId(),
                                            QihuCertifyController.STATUS_GET_CERTIFY_OK, getDeveloperPayload(0, STATUS_GET_CERTIFY_OK, certifyParam), "get certify ok");
                                    break;
                                case 2:
                                    ICertifyManagerProxy.getInstance().onCertifyResult(
                                            SDK360Controller.getInstance().getSnsId(),
                                            QihuCertifyController.STATUS_GET_CERTIFY_OK, getDeveloperPayload(1, STATUS_GET_CERTIFY_OK, certifyParam), "get certify ok");
                                    break;
                                default:
                                    ICertifyManagerProxy.getInstance().onCertifyResult(
                                            SDK360Controller.getInstance().getSnsId(),
                                            0,
                                            getDeveloperPayload(-1, STATUS_GET_CERTIFY_DATA_STATUS_ERROR, certifyParam), "get certify data status error");
                                    break;
                            }
                        } else {
                            ICertifyManagerProxy.getInstance().onCertifyResult(
                                    SDK360Controller.getInstance().getSnsId(),
                                    0,
                                    getDeveloperPayload(-1, STATUS_GET_CERTIFY_DATA_RET_ERROR, certifyParam), "get certify ret data null");
                        }
                    } else {
                        ICertifyManagerProxy.getInstance().onCertifyResult(
                                SDK360Controller.getInstance().getSnsId(),
                                0,
                                getDeveloperPayload(-1, STATUS_GET_CERTIFY_DATA_CONTENT_ERROR, certifyParam), "get certify ret content null");

                    }

                } else {
                    ICertifyManagerProxy.getInstance().onCertifyResult(
                            SDK360Controller.getInstance().getSnsId(),
                            0,
                            getDeveloperPayload(-1, STATUS_GET_CERTIFY_DATA_CODE_ERROR, certifyParam), "get certify ret data null"+errcode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Here and in the empty-input branch the player id is sent empty, while the other
                // branches take it from SDK360Controller.
                ICertifyManagerProxy.getInstance().onCertifyResult(
                        "",
                        0,
                        getDeveloperPayload(-1, STATUS_GET_CERTIFY_DATA_ERROR, certifyParam), "parse result error data null");
            }

        } else {
            ICertifyManagerProxy.getInstance().onCertifyResult(
                    "",
                    0,
                    getDeveloperPayload(-1, STATUS_GET_CERTIFY_RESULT_ERROR, certifyParam),
                    "parse result error data null");
        }
    }

    public void reqCertify(final String param) {
        // The slot value is read on the calling thread, and the SDK call then runs on the UI
        // thread. A value of 1 gives showUI true and open false, 0 gives showUI false and open
        // true, and any other value sets both to false.
        final int certifyParam = JniUtils.getInt(0);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean showUI = (certifyParam == 1);
                SDK360Controller.getInstance().doGetRealName(showUI,certifyParam == 0);
            }
        });
    }

    /**
     * Reached from parseCertifyResult when status is 0 and open is true.
     */
    public void openCertifyActiviy() {
        SDK360Controller.getInstance().doOpenRealName(false);
    }

    /**
     * Argument order differs from getDeveloperPayload: certifyResultCode becomes errorCode,
     * certifyStatus becomes isSilent, and adult becomes hasAdult.
     */
    public void onCertifyResult(String snsId, int resultCode, int adult, int certifyStatus, int certifyResultCode, String message) {
        ICertifyManagerProxy.getInstance().onCertifyResult(snsId, resultCode, getDeveloperPayload(adult, certifyResultCode, certifyStatus), message);
    }


    /**
     * Builds the JSON string sent as developerPayload, falling back to "{}" if any put throws.
     */
    public String getDeveloperPayload(int hasAdult, int errorCode, int isSilent) {
        JSONObject developerDataJson = new JSONObject();
        try {
            developerDataJson.put("hasAdult", hasAdult);
            developerDataJson.put("errorCode", errorCode);
            developerDataJson.put("isSilent", isSilent);
        } catch (JSONException exception) {
            return "{}";
        }
        return developerDataJson.toString();
    }

    /**
     * ICertifyManagerProxy matches this as a substring of the request string in reqCertify and as
     * an exact value in getInstanceByName.
     */
    public String getName(){
        return "cn_360";
    }

}
