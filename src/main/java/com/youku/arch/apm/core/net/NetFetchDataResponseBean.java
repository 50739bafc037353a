/*
 * Result handed to INetFetchCallback.onResponse: raw response body plus a success flag.
 */
package com.youku.arch.apm.core.net;

public class NetFetchDataResponseBean {

    /**
     * Raw response body.
     */
    public String mResponseData;

    public boolean isSuccess;
}
