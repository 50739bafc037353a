package com.youku.network.call;

import android.os.Handler;
import android.os.Looper;

import com.youku.network.Callback;
import com.youku.network.YKRequest;
import com.youku.network.YKResponse;
import com.youku.network.config.YKErrorConstants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The common part of the calls: the request, the asynchronous forms on a shared worker pool and
 * cancellation. Subclasses only perform the request (syncCall).
 */
public abstract class BaseCall implements Call {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public YKRequest request;
    public volatile boolean canceled;

    public void setRequest(YKRequest request) {
        this.request = request;
    }

    @Override
    public void asyncCall(final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                YKResponse response = guardedSyncCall();
                if (callback != null) {
                    callback.onFinish(response);
                }
            }
        });
    }

    @Override
    public void asyncUICall(final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final YKResponse response = guardedSyncCall();
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish(response);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    /** syncCall for the asynchronous forms and CallWrapper: a throw or a null answer becomes a network error. */
    final YKResponse guardedSyncCall() {
        try {
            YKResponse response = syncCall();
            return response != null ? response : errorResponse(YKErrorConstants.ERROR_NETWORK, null);
        } catch (Throwable t) {
            return errorResponse(YKErrorConstants.ERROR_NETWORK, t);
        }
    }

    /** A response carrying one of YKErrorConstants' codes. */
    public static YKResponse errorResponse(int ykErrorCode, Throwable error) {
        YKResponse response = new YKResponse();
        response.ykErrorCode = ykErrorCode;
        response.error = error;
        response.desc = YKErrorConstants.errorMessages.get(ykErrorCode);
        return response;
    }
}
