/*
 * Handles finished HTTP tasks: afterRun passes each non-null response to HttpResponseHandler,
 * while onSuccess and onError pass it to report, which sends URL, status code and message to the
 * reporter stored statically in ReporterHolder. onSuccess also forwards a non-empty "cver" value
 * from the response extras. Every reporter call is skipped when no reporter has been assigned yet.
 * The single shared instance is created by the nested Holder class on first access.
 */
package com.efs.sdk.base.core.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.sdk.base.internal.report.Reporter;
import com.efs.sdk.base.internal.report.ReporterHolder;
import com.efs.sdk.base.core.util.concurrent.ITask;
import com.efs.sdk.base.http.AbsHttpListener;
import com.efs.sdk.base.http.HttpResponse;

public final class HttpResponseListener extends AbsHttpListener {
    @Override
    public final void beforeRun(@NonNull ITask<HttpResponse> iTask) {
    }

    @Override
    public final void onException(@NonNull Throwable th) {
    }

    @Override
    public final void afterRun(@NonNull ITask iTask, @Nullable Object obj) {
        // The task result must be an HttpResponse or null; any other type throws
        // ClassCastException here.
        HttpResponse httpResponse = (HttpResponse)obj;
        if (httpResponse != null) {
            HttpResponseHandler.handle(httpResponse);
        }
    }

    public static HttpResponseListener getInstance() {
        return Holder.instance;
    }

    public static void report(@NonNull HttpResponse httpResponse) {
        String b = httpResponse.getUrl();
        // The numeric status is sent as text, for example 404 becomes "404".
        String valueOf = String.valueOf(httpResponse.code);
        String a = httpResponse.getMessage();
        Reporter reporter = ReporterHolder.reporter;
        // Until ReporterHolder.reporter is assigned, reporting does nothing.
        if (reporter != null) {
            reporter.reportResponse(b, valueOf, a);
        }
    }

    @Override
    public final void onSuccess(@NonNull HttpResponse httpResponse) {
        report(httpResponse);
        // Forward the config version sent back by the server, if any.
        if (httpResponse.extra.containsKey("cver")) {
            // The extra value must be a String, otherwise the cast throws.
            String str = (String)httpResponse.extra.get("cver");
            // A key mapped to null or to an empty string is treated as absent.
            if (!TextUtils.isEmpty(str)) {
                String valueOf = String.valueOf(str);
                Reporter reporter = ReporterHolder.reporter;
                if (reporter != null) {
                    reporter.reportConfigVersion(valueOf);
                }
            }
        }
    }

    public HttpResponseListener() {
    }

    @Override
    public final void onError(@Nullable HttpResponse httpResponse) {
        if (httpResponse == null) {
            return;
        }
        report(httpResponse);
    }

    public static final class Holder {
        public static final HttpResponseListener instance = new HttpResponseListener();
    }
}
