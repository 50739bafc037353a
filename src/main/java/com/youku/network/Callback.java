package com.youku.network;

/**
 * Told the outcome of an asynchronous YKNetwork call.
 */
public interface Callback {
    void onFinish(YKResponse response);
}
