package com.misarel.gsp.android.exception;

/**
 * Error raised by the GSP SDK's modules and payment channels.
 */
public class GspException extends Exception {
    public GspException(String message) {
        super(message);
    }

    public GspException(String message, Throwable cause) {
        super(message, cause);
    }
}
