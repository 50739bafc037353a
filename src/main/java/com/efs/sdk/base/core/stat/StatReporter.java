/*
 * Counts health statistics in a PrefStore and later turns them into StatLog events sent through a
 * WPKReporter. Counting methods increment preference keys built from a type prefix and
 * backtick-separated fields. flushCounters reads those keys back, reports one event per positive
 * counter, then subtracts the reported amount. The store and session are built once in the
 * constructor and shared by every method. Each counting and flushing method first requires a
 * reporter and DiagnosticLog.config, throwing NullPointerException if either is null.
 */
package com.efs.sdk.base.core.stat;

import android.app.Application;
import android.text.TextUtils;

import com.efs.sdk.base.WPKReporter;
import com.efs.sdk.base.internal.report.Reporter;
import com.efs.sdk.base.core.diagnostic.DiagnosticLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class StatReporter implements Reporter {
    public WPKReporter reporter;
    public StatSession holder;
    public StoreHolder store;

    /**
     * StatSession reads DiagnosticLog.config.appId here, so the config must already be set; the
     * constructor also overwrites the global app name.
     */
    public StatReporter(String prefStoreName, String collectAppName, Application application, WPKReporter reporter2) {
        this.store = new StoreHolder(new PrefStore(prefStoreName, application));
        this.holder = new StatSession(this.store, reporter2);
        this.reporter = reporter2;
        StatConfig.appName = collectAppName;
    }

    @Override
    public final void countPageView() {
        Objects.requireNonNull(this.reporter);
        Objects.requireNonNull(DiagnosticLog.config);
        PrefStore prefStore = this.store.prefStore;
        // A counter that was never set reads as 0, so the first call stores 1.
        prefStore.setCount("pvuv", prefStore.getCount("pvuv") + 1);
    }

    @Override
    public final void reportConfigCoverage(String configVer) {
        Objects.requireNonNull(this.reporter);
        Objects.requireNonNull(DiagnosticLog.config);
        StatSession session = this.holder;
        StatLog statLog = new StatLog("efs_core", "config_coverage", session.appId);
        statLog.dataMap.put("cver", configVer);
        session.reporter.report(statLog, false);
    }

    @Override
    public final void countFlowLimit(String ccode) {
        Objects.requireNonNull(this.reporter);
        Objects.requireNonNull(DiagnosticLog.config);
        // Example: ccode "503" gives the key "flow_limit_type`503"; a null ccode becomes the text
        // "null".
        String flowLimitByCCodeKey = "flow_limit_type`".concat(String.valueOf(ccode));
        PrefStore prefStore = this.store.prefStore;
        prefStore.setCount(flowLimitByCCodeKey, prefStore.getCount(flowLimitByCCodeKey) + 1);
    }

    @Override
    public final void countReqSuccess(String reqType, String px, String ccode) {
        Objects.requireNonNull(this.reporter);
        Objects.requireNonNull(DiagnosticLog.config);
        // Example: "a", "b", "c" gives "req_succ_rate`a`b`c"; flushCounters reports the second
        // field as path, the third (px) as rep_code and the fourth (ccode) as px_code.
        String reqSuccByAllKey = "req_succ_rate`" + reqType + "`" + px + "`" + ccode;
        PrefStore prefStore = this.store.prefStore;
        prefStore.setCount(reqSuccByAllKey, prefStore.getCount(reqSuccByAllKey) + 1);
    }

    @Override
    public final void recordLogLag(int count) {
        Objects.requireNonNull(this.reporter);
        Objects.requireNonNull(DiagnosticLog.config);
        // Overwrites rather than increments; flushCounters reports it as cache_cnt and then resets
        // it to 0.
        this.store.prefStore.setCount("log_lag", count);
    }

    @Override
    public final void flushCounters() {
        Objects.requireNonNull(this.reporter);
        Objects.requireNonNull(DiagnosticLog.config);
        StatSession session = this.holder;
        int pageViews = session.store.prefStore.getCount("pvuv");
        int logLag = session.store.prefStore.getCount("log_lag");
        // Nothing is sent when both counters are 0.
        if (!(pageViews == 0 && logLag == 0)) {
            StatLog statLog = new StatLog("efs_core", "pvuv", session.appId);
            statLog.dataMap.put("cnt", Integer.valueOf(pageViews));
            statLog.dataMap.put("cache_cnt", Integer.valueOf(logLag));
            session.reporter.report(statLog, false);
            PrefStore pvStore = session.store.prefStore;
            // Subtracts the reported amount instead of zeroing, so views counted after the read
            // above stay for the next flush: read 5, counter now 7, leaves 2.
            pvStore.setCount("pvuv", pvStore.getCount("pvuv") - pageViews);
            session.store.prefStore.setCount("log_lag", 0);
        }

        // Flow limit counters are stored under "flow_limit_type`<code>"
        StatSession session2 = this.holder;
        StoreHolder flowStore = session2.store;
        PrefStore flowPrefs = flowStore.prefStore;
        // getAll returns every key in the file, so the prefix filter below separates flow-limit
        // counters from the others; with no prefs there are no keys.
        Set<String> flowKeys = (flowPrefs.prefs == null ? Collections.<String, Object>emptyMap() : flowPrefs.prefs.getAll()).keySet();
        // Holds only counters greater than 0; zero or negative ones are never reported.
        Map<String, Integer> m = new HashMap<>();
        for (String key : flowKeys) {
            if (!TextUtils.isEmpty(key) && key.startsWith("flow_limit_type")) {
                int count = flowStore.prefStore.getCount(key);
                if (count > 0) {
                    m.put(key, Integer.valueOf(count));
                }
            }
        }
        for (Map.Entry<String, Integer> entry : m.entrySet()) {
            int i = entry.getValue().intValue();
            if (i > 0) {
                // Example: "flow_limit_type`503" splits into two parts, giving code 503; a key
                // with no backtick is skipped and never decremented.
                String[] items = entry.getKey().split("`");
                if (items.length >= 2) {
                    String limitType = items[1];
                    StatLog statLog2 = new StatLog("efs_core", "flow_limit_type", session2.appId);
                    statLog2.dataMap.put("code", limitType);
                    statLog2.dataMap.put("cnt", Integer.valueOf(i));
                    session2.reporter.report(statLog2, false);
                    String flowLimitKey = entry.getKey();
                    PrefStore prefStore = session2.store.prefStore;
                    // Same subtraction as for page views, so increments made during the flush
                    // survive.
                    prefStore.setCount(flowLimitKey, prefStore.getCount(flowLimitKey) - i);
                }
            }
        }

        // Request counters are stored under "req_succ_rate`<path>`<rep_code>`<px_code>"
        StatSession session3 = this.holder;
        StoreHolder reqStore = session3.store;
        PrefStore reqPrefs = reqStore.prefStore;
        Set<String> reqKeys = (reqPrefs.prefs == null ? Collections.<String, Object>emptyMap() : reqPrefs.prefs.getAll()).keySet();
        Map<String, Integer> m3 = new HashMap<>();
        for (String key : reqKeys) {
            if (!TextUtils.isEmpty(key) && key.startsWith("req_succ_rate")) {
                int count = reqStore.prefStore.getCount(key);
                if (count > 0) {
                    m3.put(key, Integer.valueOf(count));
                }
            }
        }
        for (Map.Entry<String, Integer> entry2 : m3.entrySet()) {
            int i = entry2.getValue().intValue();
            if (i > 0) {
                String[] items = entry2.getKey().split("`");
                // Needs the prefix plus three fields; split drops trailing empty parts, so
                // "req_succ_rate`a`b`" has length 3 and is left unreported and undecremented.
                if (items.length >= 4) {
                    StatLog statLog3 = new StatLog("efs_core", "req_succ_rate", session3.appId);
                    statLog3.dataMap.put("path", items[1]);
                    statLog3.dataMap.put("rep_code", items[2]);
                    statLog3.dataMap.put("px_code", items[3]);
                    statLog3.dataMap.put("cnt", Integer.valueOf(i));
                    session3.reporter.report(statLog3, false);
                    String reqSuccKey = entry2.getKey();
                    PrefStore prefStore = session3.store.prefStore;
                    prefStore.setCount(reqSuccKey, prefStore.getCount(reqSuccKey) - i);
                }
            }
        }
    }

    @Override
    public final void setGjServer(boolean isGjServer) {
        // The international server gets its own endpoint and key; false restores the StatConfig
        // defaults.
        if (isGjServer) {
            StatConfig.collectUrl = "https://intl-log.example/collect";
            StatConfig.appKey = "YOUR_INTL_APP_KEY";
            return;
        }
        StatConfig.collectUrl = "https://perf-log.example/collect";
        StatConfig.appKey = "YOUR_APP_KEY";
    }

    @Override
    public final void useAlternateServer() {
        // Switches only the endpoint; the app key goes back to the default one.
        StatConfig.collectUrl = "https://alt-log.example/collect";
        StatConfig.appKey = "YOUR_APP_KEY";
    }
}
