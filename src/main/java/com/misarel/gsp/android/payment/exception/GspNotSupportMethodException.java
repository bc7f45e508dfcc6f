/*
 * GspException raised when a channel does not support the called method.
 */
package com.misarel.gsp.android.payment.exception;

import com.misarel.gsp.android.exception.GspException;

public class GspNotSupportMethodException extends GspException {
    public GspNotSupportMethodException(String message) {
        super(message);
    }
}
