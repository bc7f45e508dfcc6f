/*
 * Starts Alipay purchases through the GSP payment SDK and initialises that SDK's environment.
 * startAlipay reads its arguments from JniUtils slots and reports outcomes through
 * IPayManagerProxy. payForLua takes its arguments directly and reports through the InvokeCallback
 * given to setLuaCallback. Both open an ALIPAY_NEW transaction on ApplicationActivity.mActivity,
 * round the amount to two decimals, set the game user id on GspEnvironment and call buy in CNY.
 * They share the static mProductId, which the asynchronous callbacks read when they fire, and any
 * exception in either path is printed and swallowed, so that attempt reports no result.
 */
package com.misarel.happyfish.payment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.misarel.gsp.android.CallbackModuleInit;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.dc.model.DcParams;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.payment.PaymentAgent;
import com.misarel.gsp.android.payment.Transaction;
import com.misarel.gsp.android.payment.TransactionCallback;
import com.misarel.gsp.android.payment.channel.ChannelHive;
import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.IPayManagerProxy;
import com.misarel.happyfish.utils.InvokeCallback;
import com.misarel.happyfish.utils.JniUtils;
import com.misarel.happyfish.utils.LogUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class GspPaymentController {
    /**
     * App id and secret key stay empty until initGSP assigns them just before passing them to
     * GspEnvironment.init.
     */
    private static String GSP_APP_ID = "";
    private static String GSP_SECRET_KEY = "";
    private final static String TAG = "GspPaymentController";
    /**
     * Product id of the most recent purchase started by either method. Every callback reads this
     * field when it runs instead of capturing the id at buy time, so a purchase started before an
     * earlier callback arrives changes the id that callback reports.
     */
    private static String mProductId = "";

    /**
     * Singleton that getInstance creates on its first call, without locking.
     */
    private static GspPaymentController instance = null;
    /**
     * Receives payForLua outcomes. It must be set through setLuaCallback before a payForLua
     * callback fires, because those callbacks dereference it directly.
     */
    private InvokeCallback luaCallback;

    public static GspPaymentController getInstance() {
        if (instance == null) {
            instance = new GspPaymentController();
        }

        return instance;
    }

    /**
     * 支付宝原生支付。
     * 参数由 JNI 传入，其中 productId 为要支付商品的ID。
     * 作用：gsp 回调时直接调用通知Lua的方法 ‘onPay’
     * 注：
     * <p/>
     * gspsdk 回调后， fish 的响应流程
     * 1、onSuccess(orderId)
     * - 如果为快速购买，先登记 orderId，再通知 onPay(0)
     * 2、onFailed(errorCode, orderId)
     * - 如果为快速购买，先登记生成的 orderId，再通知 onPay(1)
     * 3、onAbort(orderId)
     * - 如果为快速购买，先登记 orderId，再通知 onPay(2)
     * 4、onPending(orderId)
     * - 只记录日志
     */
    public void startAlipay() {
        final PaymentAgent agent = PaymentAgent.getInstance();
        String data = "";
        String userId = "";
        String rewardCode = "";
        double money = 0;
        boolean isFastPay = false;
        String productId = "";
        try {
            // JNI argument slots read here: 0 becomes the platForm part of customData, 1 the user
            // id, 2 the product id, 3 the amount, 5 the product name and 6 the reward code.
            data = JniUtils.getString(0);

            userId = JniUtils.getString(1);

            productId = JniUtils.getString(2);

            money = JniUtils.getDouble(3);

            String productName = JniUtils.getString(5);

            rewardCode = JniUtils.getString(6);


            Map<String, String> props = new HashMap<String, String>();
            props.put("productName", productName);
            props.put("store", "androidfish_store");
            // The transaction is opened before the amount is rounded or the user id is set; its
            // properties carry the product name from slot 5 and a fixed store name.
            final Transaction t = agent.startTransaction(ChannelHive.ChannelId.ALIPAY_NEW, props, ApplicationActivity.mActivity);
            mProductId = productId;
            // Any non-empty reward code turns on fast-purchase handling in all three result
            // callbacks.
            if(!"".equals(rewardCode)){
                isFastPay = true;
            }
            // should use BigDecimal
            BigDecimal bd = new BigDecimal(money);
            // Rounds half up to two places; for example 9.999 becomes 10.00 and is passed to buy
            // as 10.0, and the log below prints this rounded value.
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            money = bd.doubleValue();

            LogUtils.log("alipay data: " + data + " productId:" + productId + " userId:" + userId + " money:" + money);

            // Example: data "a" with reward code "r1" gives "platForm:a,rewardCode:r1"; with no
            // reward code the string ends in "rewardCode:".
            String customData = "platForm:" + data + ",rewardCode:" + rewardCode;

            GspEnvironment.getInstance().setGameUserId(userId);

            // Copied into a final local so the anonymous callback can read it.
            final boolean finalIsFastPay = isFastPay;
            t.buy(productId, money, "CNY", customData, new TransactionCallback() {
                @Override
                public void onSuccess(String gsporderId) {
                    if (finalIsFastPay) {
                        IPayManagerProxy.getInstance().registFastPayOrderid(gsporderId);
                    }
                    IPayManagerProxy.getInstance().onPay(mProductId, gsporderId, 0, "success");
                }

                @Override
                public void onFailed(GspErrorCode errorCode, String orderId) {
                    if (finalIsFastPay) {
                        // On failure a synthesized id is registered, the product id followed by
                        // the current millisecond count (product "p1" gives "p1" plus those
                        // digits), not the SDK order id. onPay below gets no order id argument,
                        // and the SDK id appears only in the message "failed" + orderId.
                        String fastPayOrderId = mProductId + System.currentTimeMillis();
                        IPayManagerProxy.getInstance().registFastPayOrderid(fastPayOrderId);
                    }
                    IPayManagerProxy.getInstance().onPay(mProductId, 1, "failed" + orderId);
                }

                @Override
                public void onAbort(String gsporderId) {
                    if (finalIsFastPay) {
                        IPayManagerProxy.getInstance().registFastPayOrderid(gsporderId);
                    }
                    IPayManagerProxy.getInstance().onPay(mProductId, gsporderId, 2, "abort");
                }

                @Override
                public void onPending(String gsporderId) {
                    LogUtils.log("Buy pending: " + gsporderId);
                }
            });
        } catch (Exception e) {
            // Any exception, including one from JniUtils or startTransaction, is only printed, so
            // IPayManagerProxy gets no onPay for this attempt.
            e.printStackTrace();
        }
    }


    public static void openAlipay() {
        final Activity activity = ApplicationActivity.mActivity;
        // Posts the work to the UI thread of ApplicationActivity.mActivity, so the transaction
        // starts there whatever thread calls this. mActivity must be non-null at call time.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                GspPaymentController.getInstance().startAlipay();
            }
        });
    }

    public void initGSP(Activity playingGameActivity) {
        try {
            Log.d(TAG,"GspPaymentController:initGSP.");
            // The GSP credentials, the CN server node and the data-collection settings are fixed
            // here; the static key fields hold values only after this call.
            GSP_APP_ID = "YOUR_GSP_APP_ID";
            GSP_SECRET_KEY = "YOUR_GSP_SECRET_KEY";
            DcParams dcParams = new DcParams();
            dcParams.setUniqueKey("androifish_gsp");
            dcParams.setPlatform("androifish_gsp_platform");
            dcParams.setDcServerNode(DcParams.DcServerNode.CN);
            GspEnvironment.ServerNode serverNode = GspEnvironment.ServerNode.CN;
            // Module results arrive through this callback and are only logged. A GspException from
            // init is caught and printed, and the intent check below still runs.
            GspEnvironment.getInstance().init(playingGameActivity, GSP_APP_ID, GSP_SECRET_KEY, serverNode, dcParams, new CallbackModuleInit() {
                public void onAllMoudleComplete(GspErrorCode result, String error) {
                    if (GspErrorCode.SUCCESS ==result) {
                        Log.d(TAG,"GspPaymentController:) All module init successful .");
                    } else {
                        Log.d(TAG,"GspPaymentController:< someone module init failure.");
                    }
                }

                public void onMoudleComplete(GspEnvironment.GspModuleId module, GspErrorCode result, String error) {
                    // Module ids not listed fall to default and are not logged.
                    switch(module) {
                        case DC:
                            if(GspErrorCode.SUCCESS == result) {
                                Log.d(TAG,"GspPaymentController:) Dc module init successful .");
                            } else {
                                Log.d(TAG,"GspPaymentController:< Dc module init failure ." +error);
                            }
                            break;
                        case AD:
                            if(GspErrorCode.SUCCESS == result) {
                                Log.d(TAG,"GspPaymentController:) AD module init successful .");
                            } else {
                                Log.d(TAG,"GspPaymentController:< AD module init failure ." +error);
                            }
                            break;
                        case NOTIFICATION:
                            if(GspErrorCode.SUCCESS == result) {
                                Log.d(TAG,"GspPaymentController:) Notification module init successful .");
                            } else {
                                Log.d(TAG,"GspPaymentController:< Notification module init failure ." +error);
                            }
                            break;
                        case CUSTOMERSUPPORT:
                            if(GspErrorCode.SUCCESS == result) {
                                Log.d(TAG,"GspPaymentController:) CUSTOMERSUPPORT module init successful .");
                            } else {
                                Log.d(TAG,"GspPaymentController:< CUSTOMERSUPPORT module init failure ." +error);
                            }
                            break;
                        case PAYMENT:
                            if(GspErrorCode.SUCCESS == result) {
                                Log.d(TAG,"GspPaymentController:) Payment module init successful .");
                            } else {
                                Log.d(TAG,"GspPaymentController:< Payment module init failure ." +error);
                            }
                            break;
                        default:
                            break;
                    }
                }


            });
        } catch (GspException e) {
            e.printStackTrace();
        }

        Intent intent = playingGameActivity.getIntent();
        // Logs the intent's "id" extra only when a "msg" extra is present.
        if (intent.getStringExtra("msg") != null) {
            Log.i(TAG, "GspPaymentControllertaskId-----" + intent.getStringExtra("id"));
        }

    }

    /**
     * Same purchase path as startAlipay, but it takes its arguments directly, passes data
     * unchanged as the custom data, uses a fixed product name and has no fast-purchase handling.
     */
    public void payForLua(String data,String userId,String productId,double money){
        final PaymentAgent agent = PaymentAgent.getInstance();


        try {
            Map<String, String> props = new HashMap<String, String>();
            props.put("productName", "开心宝");
            props.put("store", "androidfish_store");
            final Transaction t = agent.startTransaction(ChannelHive.ChannelId.ALIPAY_NEW, props, ApplicationActivity.mActivity);
            mProductId = productId;

            // should use BigDecimal
            BigDecimal bd = new BigDecimal(money);
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            // Only the rounded amount goes to buy; the log line below prints the unrounded money.
            double amount = bd.doubleValue();

            LogUtils.log("alipay data: " + data + " productId:" + productId + " userId:" + userId + " money:" + money);

            GspEnvironment.getInstance().setGameUserId(userId);

            t.buy(productId, amount, "CNY", data, new TransactionCallback() {
                @Override
                public void onSuccess(String gsporderId) {
                    luaCallback.onSuccess(gsporderId);
                }

                @Override
                public void onFailed(GspErrorCode errorCode, String orderId) {
                    // Failure passes the numeric error code value and the SDK order id. Abort
                    // calls onCancel with no order id, and pending only logs, so luaCallback is
                    // never told of a pending purchase.
                    luaCallback.onError(errorCode.getValue(),orderId);
                }

                @Override
                public void onAbort(String gsporderId) {
                    luaCallback.onCancel();
                }

                @Override
                public void onPending(String msg) {
                    LogUtils.log("Buy pending: " + msg);
                }
            });
        } catch (Exception e) {
            // Exceptions are printed and swallowed without calling luaCallback.
            e.printStackTrace();
        }
    }



    private static native void onSuccess(String message);

    private static native void onFailed(String message);

    private static native void onAbort(String message);

    public void setLuaCallback(InvokeCallback luaCallback) {
        this.luaCallback = luaCallback;
    }
}
