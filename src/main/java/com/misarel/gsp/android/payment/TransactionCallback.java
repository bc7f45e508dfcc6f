/*
 * Success, abort and pending report an order id; failure reports a GspErrorCode and a message
 * instead.
 */
package com.misarel.gsp.android.payment;

import com.misarel.gsp.android.base.GspErrorCode;

/**
 * Outcome of a payment.
 */
public interface TransactionCallback {
    void onSuccess(String orderId);

    void onFailed(GspErrorCode errorCode, String message);

    void onAbort(String orderId);

    void onPending(String orderId);
}
