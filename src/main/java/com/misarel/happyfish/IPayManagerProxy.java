/*
 * Collects payment controllers into one list and forwards each payment call to them. At
 * construction it loads the Gash and MyCard controllers by reflection when the startup config
 * enables them, and the WeChat controller through its static getInstance. Lifecycle calls go to
 * every controller, while pay goes only to controllers whose name matches the request. Results and
 * fast-pay order ids go back to native code on the GL thread of the MainActivity that init stored.
 * Anything reported before init is dropped.
 */
package com.misarel.happyfish;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.misarel.happyfish.config.StartupConfig;

import java.util.ArrayList;

public class IPayManagerProxy implements IPayManager {

    private static final String TAG = IPayManagerProxy.class.getName();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static IPayManagerProxy mInstance = null;

    /**
     * Holds the controllers in the order they loaded: Gash, MyCard, then WeChat, each only if its
     * load succeeded.
     */
    private ArrayList<IPayManager> lists = new ArrayList<>();
    private MainActivity mActivity = null;

    private IPayManagerProxy() {
        Log.d(TAG, TAG + " ");
        try {
            if (StartupConfig.isGashEnabled()) {
                // If the class is missing or cannot be instantiated, the error is logged and only
                // this controller is skipped. The later controllers are still tried.
                IPayManager gashController = (IPayManager) Class.forName("com.misarel.happyfish.payment.GspPaymentGashController").newInstance();
                lists.add(gashController);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, TAG + " don't have gash!");
        }

        try {
            if (StartupConfig.isMycardEnabled()) {
                IPayManager mycardController = (IPayManager) Class.forName("com.misarel.happyfish.payment.GspPaymentMycardController").newInstance();
                lists.add(mycardController);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, TAG + " don't have mycard!");
        }

        try {
            // getInstance is static, so it is invoked with a null receiver. A missing class only
            // logs, but any other failure is rethrown below and aborts construction.
            IPayManager weixinController = (IPayManager) Class.forName("com.misarel.happyfish.sdkweixin.SDKWXPayController").getDeclaredMethod("getInstance").invoke(null);
            lists.add(weixinController);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, TAG + " don't have weixin!");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    public static IPayManagerProxy getInstance() {
        if (mInstance == null) {
            mInstance = new IPayManagerProxy();
        }
        return mInstance;
    }


    @Override
    public String getName() {
        // The proxy is not in its own list, so its empty name never matches anything in
        // getInstanceByName or pay.
        return "";
    }

    @Override
    public void initWhenApp(Context ctx) {
        for (int i = 0; i < lists.size(); i++) {
            IPayManager tmp = lists.get(i);
            if (tmp != null) {
                tmp.initWhenApp(ctx);
            }
        }
    }

    @Override
    public void initWithUserId(String userId) {
        for (int i = 0; i < lists.size(); i++) {
            IPayManager tmp = lists.get(i);
            if (tmp != null) {
                tmp.initWithUserId(userId);
            }
        }
    }

    @Override
    public void init(Activity activity) {
        // The activity must be a MainActivity, because result callbacks use its GL queue.
        // CNMMManagerProxy is initialised before the listed controllers.
        mActivity = (MainActivity) activity;
        CNMMManagerProxy.getInstance(activity).init(activity);
        if (lists != null) {
            for (IPayManager tmp : lists) {
                if (tmp != null) {
                    tmp.init(activity);
                }
            }
        }
    }

    @Override
    public void pay(String productId, String payTag) {
        for (int i = 0; i < lists.size(); i++) {
            IPayManager tmp = lists.get(i);
            if (tmp != null) {
                if (tmp.getName() != null && productId != null) {
                    // Every controller whose name is a substring of productId or payTag gets the
                    // call, so several can fire. For example, a controller named "abc" matches
                    // productId "abc_100". A controller with an empty name matches every request.
                    if (productId.contains(tmp.getName()) || payTag.contains(tmp.getName())) {
                        tmp.pay(productId, payTag);
                    }
                }
            }
        }
    }

    @Override
    public void onPay(String productId, int errorCode, String errorMessage) {
        // Forwards with an empty order id.
        onPay(productId, "", errorCode, errorMessage);
    }

    @Override
    public void onPay(String productId, String orderId, int errorCode, String errorMessage) {

        Log.d(TAG, TAG + " onPay productId:" + productId + " orderId:" + orderId
                + " errorCode:" + errorCode + " errorMessage:" + errorMessage);
        MainActivity activity = mActivity;
        // Results that arrive before init has stored an activity are dropped.
        if (activity == null) return;

        // The native callback is queued on the GL thread with a delay argument of 200, not run on
        // the calling thread.
        activity.queueEventOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativityOnPay(productId, orderId, errorCode, errorMessage);
            }
        }, 200);

    }

    public void registFastPayOrderid(String orderid) {
        Log.d(TAG, TAG + " registFastPayOrderid orderid:" + orderid);
        MainActivity activity = mActivity;
        if (activity == null) return;

        activity.queueEventOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeRegistFastPayOrderid(orderid);
            }
        }, 200);

    }

    /**
     * Returns the first controller whose name equals the argument, or null if none does.
     */
    public IPayManager getInstanceByName(String name) {
        for (IPayManager tmp : lists) {
            if (tmp.getName().equals(name))
                return tmp;
        }
        return null;
    }


    private native void nativityOnPay(String productId, String orderId, int errorCode, String errorMessage);

    private native void nativeRegistFastPayOrderid(String orderid);
}
