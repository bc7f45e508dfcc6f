/*
 * A payment channel's contract: lifecycle hooks the payment screen forwards, actions that report
 * through TransactionCallback, and synchronous variants that return their result. Asynchronous and
 * synchronous forms exist for buying, balance and SKU lookup. Every payment action may throw
 * GspException.
 */
package com.misarel.gsp.android.payment.channel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.misarel.gsp.android.base.CallbackBase;
import com.misarel.gsp.android.base.data.DataResult;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.payment.Sku;
import com.misarel.gsp.android.payment.TransactionCallback;

import java.util.List;
import java.util.Map;

/**
 * A way to pay, registered in ChannelHive under its ChannelId. The payment screen forwards its
 * lifecycle to the channel in use.
 */
public interface Channel {
    void onCreate(Context context);

    /**
     * Reports its outcome through the callback; amount is an integer, while buy takes a double
     * money value with a currency.
     */
    void recharge(Map<String, String> params, int amount, String notifyUrl, Context activity,
                  TransactionCallback callback) throws GspException;

    void buy(String goodsUri, double money, String currency, String userOrder, Map<String, String> params,
             Context activity, TransactionCallback callback) throws GspException;

    /**
     * The balance comes back through TransactionCallback, whose methods carry order ids or an
     * error.
     */
    void getBalance(Map<String, String> params, Context activity, TransactionCallback callback) throws GspException;

    void onStart();

    boolean allowActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onStop();

    void onRestart();

    Dialog onCreateDialog(int id);

    /**
     * Returns the purchase result as a DataResult of key/value data instead of through a callback.
     */
    DataResult<Map<String, Object>> buySync(String goodsUri, double money, String currency, String userOrder,
                                            Map<String, String> params) throws GspException;

    int getBalanceSync(Map<String, String> params) throws GspException;

    List<Sku> getValidSkuListSync(Map<String, String> params, List<String> goodsUris, String sessionKey)
            throws GspException;

    /**
     * Asynchronous form of getValidSkuListSync; the list is delivered through CallbackBase.
     */
    void getValidSkuList(Map<String, String> params, List<String> goodsUris, String sessionKey, Context activity,
                         CallbackBase<List<Sku>> callback) throws GspException;
}
