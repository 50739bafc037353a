/*
 * Receives the outcome of ApmNetFetcher.request: the response bean or the thrown error.
 */
package com.youku.arch.apm.core.net;

public interface INetFetchCallback {

    void onResponse(NetFetchDataResponseBean responseBean);

    void onError(Throwable throwable);
}
