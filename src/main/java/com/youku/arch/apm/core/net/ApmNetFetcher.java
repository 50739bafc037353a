package com.youku.arch.apm.core.net;

/**
 * Fetches data from the server, e.g. the device score.
 */
public interface ApmNetFetcher {

    void request(NetFetchDataRequestBean requestBean, INetFetchCallback callback);
}
