// Stand-in for the HA (high-availability) adapter (not served): keeps the plugin set and the config it was
// started with, and starts the TLog stand-in with the config's context.
package com.alibaba.ha.adapter;

import android.util.Log;

import com.alibaba.ha.adapter.service.tlog.TLogService;
import com.taobao.tao.log.TLogInitializer;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class AliHaAdapter {
    private static final AliHaAdapter INSTANCE = new AliHaAdapter();

    public final TLogService tLogService = new TLogService();
    public final Set<Plugin> plugins = Collections.synchronizedSet(EnumSet.allOf(Plugin.class));
    public volatile AliHaConfig startedConfig;

    public static AliHaAdapter getInstance() {
        return INSTANCE;
    }

    public void removePugin(Plugin plugin) {
        plugins.remove(plugin);
    }

    public synchronized void start(AliHaConfig config) {
        if (config == null) {
            return;
        }
        startedConfig = config;
        if (plugins.contains(Plugin.tlog)) {
            TLogInitializer.getInstance().init(config.context != null ? config.context : config.application);
        }
        Log.i("AliHaAdapter", "start appKey=" + config.appKey + " version=" + config.appVersion + " plugins=" + plugins);
    }
}
