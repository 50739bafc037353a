package com.youku.arch.apm.core.net;

import java.util.Map;

public class NetFetchDataRequestBean {

    /**
     * Request parameters; the fetcher may add its own before sending.
     */
    public Map<String, String> mRequestParams;
}
