package com.youku.network;

/**
 * The legacy HTTP request API (HttpRequestManager): a request described by an HttpIntent, answered through
 * an IHttpRequestCallBack, with the outcome read back from the request.
 */
public interface IHttpRequest {
    void request(HttpIntent intent, IHttpRequestCallBack callBack);

    void request(HttpIntent intent, IHttpRequestCallBack callBack, String storeType);

    void setParseErrorCode(boolean isParseErrorCode);

    void setGetCookie(boolean isSetCookie);

    void setSaveCookie(boolean isSaveCookie);

    String getDataString();

    String getErrorData();

    String getFailReason();

    int getResponseCode();

    boolean isCancel();

    void cancel();

    <T> T parse(T t) throws NullPointerException;
}
