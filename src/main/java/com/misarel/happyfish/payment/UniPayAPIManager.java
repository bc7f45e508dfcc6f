/*
 * Runs Unicom online payments through Utils.getInstances and translates their results. initWhenApp
 * sets up the SDK at application level. init supplies the Context used for payOnline and for the
 * result Toasts. pay and payForLua then derive a three-character pay-code suffix from the dotted
 * product id. Results from pay reach IPayManagerProxy through the shared mListener, and the static
 * mProductId, holding the most recent payment's id, is what it reports. payForLua instead reports
 * to an InvokeCallback that setLuaCallback must have stored first.
 */
package com.misarel.happyfish.payment;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.misarel.happyfish.IPayManager;
import com.misarel.happyfish.IPayManagerProxy;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.utils.InvokeCallback;
import com.misarel.happyfish.utils.JniUtils;
import com.unicom.dcLoader.Utils;

public class UniPayAPIManager implements IPayManager{

    private final static String TAG = UniPayAPIManager.class.getSimpleName();
    private Context mContext = null;
    private static String mProductId = "";
    private InvokeCallback luaCallback;

    /**
     * 支付结果回调, 转发给 IPayManagerProxy
     */
    private Utils.UnipayPayResultListener mListener = new Utils.UnipayPayResultListener() {
        @Override
        public void PayResult(String payCode, int flag, int flag2, String error) {
            Log.d(TAG, TAG + " payCode:" + payCode + " flag:" + flag + " flag2:" + flag2 + " error:" + error);
            /**
             * flag
             * 1支付成功 2支付失败 3支付取消
             */
            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
            // Flag 1 reports error code 0 and flag 2 reports 1, both for the last staged
            // mProductId; any other flag, cancel included, reports nothing to the proxy.
            switch (flag) {
                case 1:
                    onPay(mProductId, 0, "");
                    break;
                case 2:
                    onPay(mProductId, 1, "");
                    break;
                default:

                    break;
            }
        }

    };

    @Override
    public void initWhenApp(Context context) {
        Log.d(TAG, TAG + " init");
        try {
            // The native library is loaded only when the Unipay flag is on, but initSDK runs
            // either way, with a result listener that only logs; any exception is printed and
            // swallowed.
            if(StartupConfig.isSDKUnipayEnabled()) {
                System.loadLibrary("megjb");
            }
            Utils.getInstances().initSDK(context, new Utils.UnipayPayResultListener() {
                @Override
                public void PayResult(String payCode, int flag, int flag2, String error) {
                    Log.d(TAG, TAG + " initWhenApp:" + payCode + " flag:" + flag + " flag2:" + flag2 + " error:" + error);
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Activity activity) {
        // Must run before pay(String, String) or payForLua, which hand mContext to payOnline and
        // to the Toasts.
        mContext = activity;
    }

    @Override
    public void initWithUserId(String userId) {

    }

    @Override
    public void pay(String productId, String payInfo) {
        Log.d(TAG, TAG + "productId:" + productId);
        mProductId = productId;
        // Here the order id comes from JniUtils, whereas payForLua takes it from its caller.
        String orderid = JniUtils.getString(0);
        String vacId = getVacId(productId);
        String payCodeSuffix = getNumber(productId);
        Log.d(TAG, TAG + " vacId:" + vacId + " number3:" + payCodeSuffix + "  orderid:" + orderid);
        Utils.getInstances().payOnline(mContext, payCodeSuffix, "0", orderid, mListener);
    }

    /**
     * Takes its Context from the caller and replaces the one stored by init, so later Toasts use
     * it too.
     */
    public void pay(Context context, String productId) {
        mContext = context;
        mProductId = productId;
        String orderid = JniUtils.getString(0);
        String vacId = getVacId(productId);
        String payCodeSuffix = getNumber(productId);
        Log.d(TAG, TAG + " vacId:" + vacId + " number3:" + payCodeSuffix + "  orderid:" + orderid);
        Utils.getInstances().payOnline(mContext, payCodeSuffix, "0", orderid, mListener);
    }

    private String getVacId(String productId) {
        return getPayCode(productId, 1);
    }
    /**
     * Keeps the last three characters of the second-to-last dotted part, so "a.90012345678.b"
     * gives "678". An id with no dot is used whole, so "abc" gives "abc", and a part shorter than
     * three characters falls back to "001".
     */
    private String getNumber(String productId) {
        String fullNumber=getPayCode(productId, 2);
        if((fullNumber != "")&&(fullNumber.length() >= 3))
            return fullNumber.substring(fullNumber.length()-3,fullNumber.length());
        return "001";
    }
    /**
     * index counts parts from the end, with 1 meaning the last; when there are fewer parts than
     * index, productId comes back unchanged.
     */
    private String getPayCode(String productId, int index) {
        String[] parts = productId.split("\\.");
        if (parts.length >= index)
        {
            productId = parts[parts.length - index];
        }
        return productId;
    }

    @Override
    public void onPay(String productId, int error, String msg)
    {
        IPayManagerProxy.getInstance().onPay(productId, error, msg);
    }

    @Override
    public void onPay(String productId, String orderId, int error, String msg) {
        IPayManagerProxy.getInstance().onPay(productId, orderId, error, msg);
    }

    @Override
    public String getName() {
        return "unipay";
    }

    public void payForLua(String productId, String orderid){
        // Without a stored callback, no payment is started.
        if(luaCallback == null){
            Log.e(TAG, TAG +"luaCallback is null");
            return;
        }

        Log.d(TAG, TAG + "productId:" + productId);
        mProductId = productId;
        String vacId = getVacId(productId);
        String payCodeSuffix = getNumber(productId);
        Log.d(TAG, TAG + " vacId:" + vacId + " number3:" + payCodeSuffix + "  orderid:" + orderid);

        // Each call gets its own listener, so results go to luaCallback instead of
        // IPayManagerProxy.
        Utils.getInstances().payOnline(mContext, payCodeSuffix, "0", orderid, new Utils.UnipayPayResultListener() {
            @Override
            public void PayResult(String payCode, int flag, int flag2, String error) {
                Log.d(TAG, TAG + " payCode:" + payCode + " flag:" + flag + " flag2:" + flag2 + " error:" + error);
                /**
                 * flag
                 * 1支付成功 2支付失败 3支付取消
                 */
                Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                switch (flag) {
                    case 1:
                        luaCallback.onSuccess(payCode);
                        break;
                    // The failure code is the SDK's payCode parsed as an int, or -1 when it is not
                    // numeric.
                    case 2: {
                        int code;
                        try {
                            code = Integer.parseInt(payCode);
                        } catch (NumberFormatException e) {
                            code = -1;
                        }
                        luaCallback.onError(code, error);
                        break;
                    }
                    // Cancel reaches the callback as onCancel, whereas mListener does not report
                    // it.
                    case 3:
                        luaCallback.onCancel();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setLuaCallback(InvokeCallback callback){
        luaCallback = callback;
    }
}
