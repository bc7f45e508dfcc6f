/*
 * Receives the MM purchase SDK callbacks and turns a billing result into a true or false call on
 * MobileBillingController. When initialisation finishes, it sets the controller's static
 * mInitSlowed flag and can start one pending payment that was requested through payAfterInit. The
 * query and unsubscribe callbacks, along with the download and apply hooks, only log or do
 * nothing, and the constructor ignores its Context.
 */
package com.misarel.happyfish.payment;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class MMBillingListener implements OnPurchaseListener {
    public MMBillingListener(Context context) {
    }

    @Override
    public void onAfterApply() {
    }

    @Override
    public void onAfterDownload() {
    }

    @Override
    public void onBeforeApply() {
    }

    @Override
    public void onBeforeDownload() {

    }

    @Override
    public void onBillingFinish(String code, HashMap arg1) {
        Log.d(TAG, "billing finish, status code = " + code);
        String result = "订购结果：订购成功";
        // Any code other than these three counts as a failure, and its reason text comes from
        // Purchase.getReason.
        if(!"1030000".equalsIgnoreCase(code) && !"1020000".equalsIgnoreCase(code)
                && !"1090003".equalsIgnoreCase(code)) {
            result = "订购结果：" + Purchase.getReason(code);
            MobileBillingController.getInstance().onSuccess(false);
        }else {
        		// onSuccess(true) runs only when arg1 is non-null, so a success code with a null
        		// map reports no outcome at all.
        		if(arg1 != null){
        			String leftday = (String)arg1.get("LeftDay");
        			// Each field is appended only when it is non-blank. For example, LeftDay "3"
        			// followed by OrderId "A1" adds the remaining-time part and then ",OrderID ：
        			// A1".
        			if(leftday != null && leftday.trim().length() != 0){
        				result += "," + "剩余时间 ： "+leftday;
        			}
        			String orderId = (String)arg1.get("OrderId");
        			if(orderId !=null && orderId.trim().length() != 0){
        				result += "," +"OrderID ： "+orderId;
        			}
        			String paycode = (String)arg1.get("Paycode");
        			if(paycode !=null && paycode.trim().length() != 0){
        				result += "," +"Paycode:"+paycode;
        			}
        			String tradeID = (String)arg1.get("TradeID");
        			if(tradeID !=null && tradeID.trim().length() != 0){
        				result += "," +"tradeID:"+tradeID;
        			}
        			String ordertype = (String)arg1.get("OrderType");
        			if(ordertype !=null && ordertype.trim().length() != 0){
        				result += "," +"ORDERTYPE:"+ordertype;
        			}
        			// An OrderType ending in "0" is only logged as a test order, and the result is
        			// still treated as a success.
        			if(ordertype != null && ordertype.endsWith("0")){
        				Log.e(TAG, "TAG mmbilling: this is test order!");
        			}
                MobileBillingController.getInstance().onSuccess(true);
        		}
        }
        Log.d(TAG, "MMBillingListener result:" + result);
    }

    @Override
    public void onInitFinish(String code) {
        String result = "初始化结果：" + Purchase.getReason(code);
        Log.e(TAG, "MMBillingListener Init finish, status code = " + code + " result:" + result);
        // The flag is set whatever the init code is, so a failed init also marks initialisation as
        // finished.
        MobileBillingController.mInitSlowed = true;
        if (payAfterInit) {
            MobileBillingController.openPayment();
            // The flag is cleared after openPayment runs, so each request that sets it opens the
            // payment at most once.
            payAfterInit = false;
        }
    }

    @Override
    public void onQueryFinish(String code, HashMap arg1) {
        Log.d(TAG, "license finish, status code = " + code);
        String result = "查询成功,该商品已购买";
        // The query result only builds a log line and is not passed on to the controller.
        if (!"1050000".equalsIgnoreCase(code)) {
            result = "查询结果：" + Purchase.getReason(code);
        } else{
        	if(arg1 !=null){
        		String leftday = (String)arg1.get("LeftDay");
            if(leftday != null && leftday.trim().length() != 0){
                result += "," + "剩余时间 ： "+leftday;
            }
            String orderId = (String)arg1.get("OrderId");
            if(orderId !=null && orderId.trim().length() != 0){
                result += "," +"OrderID ： "+orderId;
            }
            String paycode = (String)arg1.get("Paycode");
            if(paycode !=null && paycode.trim().length() != 0){
                result += "," +"Paycode:"+paycode;
            }
        	}
        }
        Log.d(TAG, "MMBillingListener result:" + result);
    }

    @Override
    public void onUnsubscribeFinish(String code) {
        String result = "退订结果：" + Purchase.getReason(code);
        Log.d(TAG, "MMBillingListener result:" + result);
    }

    private static final String TAG = "MMBillingListener";

    /**
     * Set by a caller that wants openPayment to run as soon as onInitFinish arrives.
     */
    public boolean payAfterInit = false;
}
