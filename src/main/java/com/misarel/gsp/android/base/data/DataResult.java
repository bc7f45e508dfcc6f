package com.misarel.gsp.android.base.data;

/**
 * Result of a request: its code, its data and a message.
 */
public class DataResult<T> {
    private final int rcode;
    private final T data;
    private final String message;

    public DataResult(int rcode, T data, String message) {
        this.rcode = rcode;
        this.data = data;
        this.message = message;
    }

    public int getRcode() {
        return rcode;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
