/*
 * GspException raised for an invalid argument, carrying only a message.
 */
package com.misarel.gsp.android.payment.exception;

import com.misarel.gsp.android.exception.GspException;

public class GspArgumentException extends GspException {
    public GspArgumentException(String message) {
        super(message);
    }
}
