/*
 * Holds one shared instance that relays UT events to its own plugin list. setPluginEnabled
 * broadcasts the switch value as a configuration change, then registers or unregisters the inner
 * UTPlugin with UTPluginMgr. Once that plugin is registered, each event it dispatches goes to
 * every plugin in the list whose attention IDs cover the event ID.
 */
package com.youku.analytics.plugin;

import android.content.Context;
import android.content.Intent;

import com.ut.mini.module.plugin.UTPlugin;
import com.ut.mini.module.plugin.UTPluginMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YkUtPluginManager {

    /**
     * Read on each dispatch, so plugins added here after registration still receive later events.
     */
    public List<IYkUtPlugin> plugins = new ArrayList<>();

    /**
     * The JVM initialises the holder class once, on the first call, so the instance is created
     * lazily and exactly once.
     */
    public static final YkUtPluginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        public static final YkUtPluginManager INSTANCE = new YkUtPluginManager();
    }

    public void setPluginEnabled(Context context, boolean enabled) {
        // The broadcast carries key "sw_plugin" and the value as the string "true" or "false", not
        // a boolean extra.
        Intent intent = new Intent("com.alibaba.analytics.config.change");
        intent.putExtra("key", "sw_plugin");
        intent.putExtra("value", enabled ? "true" : "false");
        context.sendBroadcast(intent);

        if (enabled) {
            UTPluginMgr.getInstance().registerPlugin(utPlugin);
        } else {
            UTPluginMgr.getInstance().unregisterPlugin(utPlugin);
        }
    }

    public UTPlugin utPlugin = new UTPlugin() {
        @Override
        public int[] getAttentionEventIds() {
            // Returns the live array, so a caller that changes it changes the event filter.
            return attentionEventIds;
        }

        public int[] attentionEventIds = new int[]{-1};

        @Override
        public Map<String, String> onEventDispatch(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> params) {
            // params must be non-null because size() is called on it. The listed plugins receive
            // one shared copy, so a later plugin sees an earlier plugin's edits, but the original
            // map passed to super never does.
            HashMap<String, String> clone = new HashMap<String, String>(params.size());
            clone.putAll(params);
            for (IYkUtPlugin plugin:plugins) {
                if (UTPlugin.isEventIDInRange(plugin.getAttentionEventIds(), eventId)) {
                    plugin.onEventDispatch(page, eventId, arg1, arg2, arg3, clone);
                }
            }
            // The return value comes from the superclass and the original params, not from any
            // plugin's result.
            return super.onEventDispatch(page, eventId, arg1, arg2, arg3, params);
        }
    };
}
