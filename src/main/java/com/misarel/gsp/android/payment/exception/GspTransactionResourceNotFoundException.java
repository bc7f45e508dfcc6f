/*
 * GspException raised when a resource a transaction needs cannot be found.
 */
package com.misarel.gsp.android.payment.exception;

import com.misarel.gsp.android.exception.GspException;

public class GspTransactionResourceNotFoundException extends GspException {
    public GspTransactionResourceNotFoundException(String message) {
        super(message);
    }
}
