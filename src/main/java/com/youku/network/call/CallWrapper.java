package com.youku.network.call;

import android.os.Handler;
import android.os.Looper;

import com.youku.network.Callback;
import com.youku.network.YKResponse;
import com.youku.network.config.YKErrorConstants;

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
        try {
            YKResponse response = call.syncCall();
            return response != null ? response : BaseCall.errorResponse(YKErrorConstants.ERROR_NETWORK, null);
        } catch (Throwable t) {
            return BaseCall.errorResponse(YKErrorConstants.ERROR_NETWORK, t);
        }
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

    /**
     * The wrapper's own syncCall runs on the pool, so a request that throws still answers.
     */
    @Override
    public void asyncCall(Callback callback) {
        final Callback guarded = guard(callback);
        BaseCall.executor.execute(new Runnable() {
            @Override
            public void run() {
                YKResponse response = syncCall();
                if (guarded != null) {
                    guarded.onFinish(response);
                }
            }
        });
    }

    @Override
    public void asyncUICall(Callback callback) {
        final Callback guarded = guard(callback);
        asyncCall(guarded == null ? null : new Callback() {
            @Override
            public void onFinish(final YKResponse response) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        guarded.onFinish(response);
                    }
                });
            }
        });
    }

    @Override
    public void cancel() {
        call.cancel();
    }
}
