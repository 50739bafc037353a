/*
 * Collects a URL, parameters and per-request listeners into an HttpRequestTask and wraps it in an
 * HttpPostWorker. build attaches the builder's own listeners first and then the global listeners
 * from HttpEnv, so per-request listeners are notified before global ones.
 */
package com.efs.sdk.base.core.util.request;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.util.concurrent.IListener;
import com.efs.sdk.base.http.AbsHttpListener;
import com.efs.sdk.base.http.HttpEnv;
import com.efs.sdk.base.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HttpRequestBuilder {
    public List<IListener<HttpResponse>> listeners;
    public HttpRequestTask request;

    public HttpRequestBuilder(@NonNull String url) {
        request = new HttpRequestTask();
        request.url = url;
    }

    public final HttpRequestBuilder addListener(@NonNull AbsHttpListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>(5);
        }
        listeners.add(listener);
        return this;
    }

    public final HttpRequestBuilder addParam(String name, String value) {
        if (request.params == null) {
            request.params = new HashMap<>(5);
        }
        // A repeated name replaces the earlier value in the map.
        request.params.put(name, value);
        return this;
    }

    public final HttpPostWorker build() {
        HttpPostWorker worker = new HttpPostWorker(request);
        if (listeners != null && listeners.size() > 0) {
            worker.addListener(listeners);
        }
        // The global list is copied at build time, so listeners registered with HttpEnv afterwards
        // do not reach this worker; each build call creates a new worker around the same request
        // object.
        List<IListener<HttpResponse>> listenerList = new ArrayList<>(HttpEnv.getInstance().listeners);
        if (listenerList.size() > 0) {
            worker.addListener(listenerList);
        }
        return worker;
    }
}
