package com.youku.network;

import android.content.Intent;

/**
 * An IHttpRequest's description as extras: "uri", "method", "is_set_cookie", "is_cache_data",
 * "is_ignore_etag", "connect_timeout", "read_timeout", "cookie".
 */
public class HttpIntent extends Intent {

    public HttpIntent(String uri) {
        this(uri, "GET");
    }

    public HttpIntent(String uri, String method) {
        putExtra("uri", uri);
        putExtra("method", method);
    }
}
