// Stand-in for the TLog logging SDK (not served): holds the TLog context, RSA key and monitor.
package com.taobao.tao.log;

import android.content.Context;

import com.taobao.tao.log.monitor.TLogMonitor;

public class TLogInitializer {
    private static final TLogInitializer INSTANCE = new TLogInitializer();
    private final TLogMonitor monitor = new TLogMonitor();
    private volatile Context context;
    private volatile String rsaPublishKey;

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    /** Set by the HA adapter / switch service when TLog starts. */
    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public Context getContext() {
        return context;
    }

    public void changeRsaPublishKey(String key) {
        rsaPublishKey = key;
    }

    public String getRsaPublishKey() {
        return rsaPublishKey;
    }

    public TLogMonitor gettLogMonitor() {
        return monitor;
    }
}
