/*
 * Holds the fields of one HTTP request and, when run as an ITask, dispatches it to HttpEnv's
 * httpUtil according to method and body.
 */
package com.efs.sdk.base.core.util.request;

import androidx.annotation.Nullable;

import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.concurrent.ITask;
import com.efs.sdk.base.http.HttpEnv;

import java.io.File;
import java.util.Map;

public final class HttpRequestTask implements ITask {
    public String method;
    public String url;
    public Map<String, String> params;
    public Map<String, String> headers;
    public byte[] body;
    public File file;
    public boolean asFile = false;

    @Nullable
    @Override
    public final Object action() {
        // method must be set before this runs; a null method makes the string switch throw
        // NullPointerException.
        switch (method) {
            case "get":
                return HttpEnv.getInstance().httpUtil.get(url, headers);
            case "post":
                // A non-empty body is sent as bytes, through postAsFile when asFile is set or as a
                // plain post otherwise; with no body or an empty one the request falls back to
                // posting file.
                if (body != null && body.length > 0) {
                    if (asFile) {
                        return HttpEnv.getInstance().httpUtil.postAsFile(url, headers, body);
                    }
                    return HttpEnv.getInstance().httpUtil.post(url, headers, body);
                }
                return HttpEnv.getInstance().httpUtil.post(url, headers, file);
        }
        // Any other method string, for example "put", is logged and yields a null result.
        Log.info("WPK.Http", "request not support method '" + method + "'");
        return null;
    }
}
