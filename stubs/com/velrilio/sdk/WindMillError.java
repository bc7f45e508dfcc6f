/* Stand-in for the ad mediation SDK's error (com.velrilio.sdk.WindMillError): a code and a message. */
package com.velrilio.sdk;

public class WindMillError {
    private final int code;
    private final String message;

    public WindMillError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "WindMillError{code=" + code + ", message=" + message + '}';
    }
}
