package com.youku.network.filter;

import android.text.TextUtils;

import com.youku.httpcommunication.YoukuConfig;
import com.youku.network.YKRequest;

/**
 * The default request filter: adds the app's User-Agent header unless the request sets its own.
 */
public class RequestFilter<T extends YKRequest> implements Filter<T> {
    @Override
    public void doFilter(T request) {
        if (request == null || request.headers == null) {
            return;
        }
        if (!TextUtils.isEmpty(YoukuConfig.userAgent) && !request.headers.containsKey("User-Agent")) {
            request.headers.put("User-Agent", YoukuConfig.userAgent);
        }
    }
}
