package com.misarel.gsp.android.base;

/**
 * Receives the result of an asynchronous SDK call.
 */
public interface CallbackBase<T> {
}
