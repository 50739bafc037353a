package com.youku.network.call;

import com.youku.network.Callback;
import com.youku.network.YKResponse;

/**
 * Guards a call: a call that throws answers with a network-error response instead, and a canceled call
 * answers no callback.
 */
public class CallWrapper implements Call {
    public final BaseCall call;

    public CallWrapper(BaseCall call) {
        this.call = call;
    }

    @Override
    public YKResponse syncCall() {
        return call.guardedSyncCall();
    }

    private Callback guard(final Callback callback) {
        return callback == null ? null : new Callback() {
            @Override
            public void onFinish(YKResponse response) {
                if (!call.canceled) {
                    callback.onFinish(response);
                }
            }
        };
    }

    @Override
    public void asyncCall(Callback callback) {
        call.asyncCall(guard(callback));
    }

    @Override
    public void asyncUICall(Callback callback) {
        call.asyncUICall(guard(callback));
    }

    @Override
    public void cancel() {
        call.cancel();
    }
}
