/*
 * Stand-in for the GSP SDK's Alipay payment channel (it wraps the Alipay billing SDK, which is not
 * part of this project). It registers itself for ALIPAY_NEW like the other channels and answers
 * every purchase unpaid: TransactionCallback.onFailed(UNKNOWN, "unpaid").
 */
package com.misarel.gsp.android.payment.channel.alipay_new;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.misarel.gsp.android.base.CallbackBase;
import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.base.data.DataResult;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.payment.Sku;
import com.misarel.gsp.android.payment.TransactionCallback;
import com.misarel.gsp.android.payment.channel.Channel;
import com.misarel.gsp.android.payment.channel.ChannelHive;
import com.misarel.gsp.android.payment.exception.GspNotSupportMethodException;

import java.util.List;
import java.util.Map;

public class ChannelAlipay_New implements Channel {

    static {
        ChannelHive.registerChannel(ChannelHive.ChannelId.ALIPAY_NEW, new ChannelAlipay_New());
    }

    @Override
    public void buy(String goodsUri, double money, String currency, String userOrder, Map<String, String> params,
                    Context activity, TransactionCallback callback) throws GspException {
        Log.i("ChannelAlipay_New", "buy " + goodsUri + " " + money + " " + currency + " " + userOrder + ": unpaid");
        callback.onFailed(GspErrorCode.UNKNOWN, "unpaid");
    }

    @Override
    public void onCreate(Context context) {
    }

    @Override
    public void recharge(Map<String, String> params, int amount, String notifyUrl, Context activity,
                         TransactionCallback callback) throws GspException {
        throw new GspNotSupportMethodException("method not supported at this channel");
    }

    @Override
    public void getBalance(Map<String, String> params, Context activity, TransactionCallback callback) throws GspException {
        throw new GspNotSupportMethodException("method not supported at this channel");
    }

    @Override
    public void onStart() {
    }

    @Override
    public boolean allowActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return null;
    }

    @Override
    public DataResult<Map<String, Object>> buySync(String goodsUri, double money, String currency, String userOrder,
                                                   Map<String, String> params) throws GspException {
        throw new GspNotSupportMethodException("method not supported at this channel");
    }

    @Override
    public int getBalanceSync(Map<String, String> params) throws GspException {
        throw new GspNotSupportMethodException("method not supported at this channel");
    }

    @Override
    public List<Sku> getValidSkuListSync(Map<String, String> params, List<String> goodsUris, String sessionKey)
            throws GspException {
        throw new GspNotSupportMethodException("method not supported at this channel");
    }

    @Override
    public void getValidSkuList(Map<String, String> params, List<String> goodsUris, String sessionKey, Context activity,
                                CallbackBase<List<Sku>> callback) throws GspException {
        throw new GspNotSupportMethodException("method not supported at this channel");
    }
}
