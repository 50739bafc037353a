package com.youku.network;

/**
 * Hears an IHttpRequest's data: cached data first when there is any, then the answer.
 */
public interface IHttpRequestCallBack {
    void onSuccess(IHttpRequest request);
}
