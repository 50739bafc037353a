package com.youku.network.call;

import com.youku.network.Callback;
import com.youku.network.YKResponse;

/**
 * One request: run it on the calling thread (syncCall), on a worker thread with the callback there
 * (asyncCall) or on the main thread (asyncUICall); cancel drops a call not yet answered.
 */
public interface Call {
    YKResponse syncCall();

    void asyncCall(Callback callback);

    void asyncUICall(Callback callback);

    void cancel();
}
