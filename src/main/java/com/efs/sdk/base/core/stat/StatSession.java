/*
 * Bundles the shared counter store, the reporter and the app id copied from DiagnosticLog.config
 * at construction, so config must be non-null then and a null reporter throws
 * NullPointerException.
 */
package com.efs.sdk.base.core.stat;

import com.efs.sdk.base.WPKReporter;
import com.efs.sdk.base.core.diagnostic.DiagnosticLog;

import java.util.Objects;

final class StatSession {
    public String appId;
    public WPKReporter reporter;
    public StoreHolder store;

    public StatSession(StoreHolder holder, WPKReporter reporter2) {
        this.store = holder;
        this.reporter = reporter2;
        Objects.requireNonNull(reporter2);
        this.appId = DiagnosticLog.config.appId;
    }
}
