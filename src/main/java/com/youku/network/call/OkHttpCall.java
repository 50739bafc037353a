/*
 * Runs one request synchronously over OkHttp and turns every failure into an error response with a
 * YKErrorConstants code instead of throwing. syncCall checks the url and the cancel flag, converts
 * the request, and derives a per-call client from the shared one with the request's timeouts. It
 * keeps the live OkHttp call in okCall so cancel can abort it while execute is blocked.
 */
package com.youku.network.call;

import android.text.TextUtils;

import com.youku.network.YKRequest;
import com.youku.network.YKResponse;
import com.youku.network.config.YKErrorConstants;
import com.youku.network.converter.OkHttpConverter;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The plain HTTP call over OkHttp: OkHttpConverter makes the OkHttp request (url plus params, method,
 * headers, body) and turns the response back; the request's timeouts apply to this call.
 */
public class OkHttpCall extends BaseCall {
    /**
     * Shared base client; each call derives its own client from this one through newBuilder, which
     * shares its connection pool and dispatcher.
     */
    public static final OkHttpClient client = new OkHttpClient();

    public OkHttpConverter<Request, Response> converter = new OkHttpConverter<>();
    /**
     * Volatile so a cancel on another thread sees the call that syncCall created.
     */
    private volatile okhttp3.Call okCall;

    @Override
    public YKResponse syncCall() {
        YKRequest req = request;
        if (req == null || TextUtils.isEmpty(req.url)) {
            return errorResponse(YKErrorConstants.ERROR_URL, null);
        }
        if (canceled) {
            return errorResponse(YKErrorConstants.ERROR_CANCELED, null);
        }
        Request okRequest;
        try {
            okRequest = converter.requestConvert(req);
        } catch (Throwable e) {
            // A converter failure counts as a bad request (ERROR_URL), not as a network error.
            return errorResponse(YKErrorConstants.ERROR_URL, e);
        }
        OkHttpClient callClient = client.newBuilder()
                .connectTimeout(req.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(req.readTimeout, TimeUnit.MILLISECONDS)
                .build();
        okCall = callClient.newCall(okRequest);
        // try-with-resources closes the response and frees its connection, so responseConvert must
        // read the body before it returns.
        try (Response response = okCall.execute()) {
            return converter.responseConvert(response);
        } catch (SocketTimeoutException e) {
            return errorResponse(YKErrorConstants.ERROR_TIMEOUT, e);
        } catch (Throwable e) {
            // OkHttp reports a canceled call as an IOException, so the cancel flag decides between
            // ERROR_CANCELED and ERROR_NETWORK.
            return errorResponse(canceled ? YKErrorConstants.ERROR_CANCELED : YKErrorConstants.ERROR_NETWORK, e);
        }
    }

    @Override
    public void cancel() {
        // The flag is set first, so a syncCall that has not reached newCall yet returns
        // ERROR_CANCELED; a call already running is aborted below.
        super.cancel();
        okhttp3.Call call = okCall;
        if (call != null) {
            call.cancel();
        }
    }
}
