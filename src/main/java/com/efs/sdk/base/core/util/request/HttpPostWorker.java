/*
 * Worker specialised for an HttpRequestTask, keeping a typed reference to the task so executePost
 * can force the POST method before running it synchronously on the calling thread.
 */
package com.efs.sdk.base.core.util.request;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.util.concurrent.Worker;
import com.efs.sdk.base.http.HttpResponse;

public final class HttpPostWorker extends Worker<HttpResponse> {

    public HttpRequestTask request;

    public HttpPostWorker(@NonNull HttpRequestTask task) {
        super(task);
        this.request = task;
    }

    public final @NonNull
    HttpResponse executePost() {
        request.method = "post";
        return runSync();
    }
}
