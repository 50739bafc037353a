package com.youku.network.call;

import com.youku.network.Callback;
import com.youku.network.YKResponse;

/**
 * What YKNetwork calls through: the chosen call, and the CallWrapper around it once the request is set
 * (until then the call itself answers).
 */
public class CallProxy implements Call {
    public BaseCall call;
    public CallWrapper callWrapper;

    public CallProxy(BaseCall call) {
        this.call = call;
    }

    private Call target() {
        return callWrapper != null ? callWrapper : call;
    }

    @Override
    public YKResponse syncCall() {
        return target().syncCall();
    }

    @Override
    public void asyncCall(Callback callback) {
        target().asyncCall(callback);
    }

    @Override
    public void asyncUICall(Callback callback) {
        target().asyncUICall(callback);
    }

    @Override
    public void cancel() {
        target().cancel();
    }
}
