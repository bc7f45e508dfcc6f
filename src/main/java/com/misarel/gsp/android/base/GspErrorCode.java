/*
 * Error codes given to SDK callbacks, each with a fixed integer; SUCCESS is 0.
 */
package com.misarel.gsp.android.base;

public enum GspErrorCode {
    SUCCESS(0), UNKNOWN(1), INVALID_ARGUMENT(2), ENCODING_ERROR(3);

    private final int value;

    GspErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
