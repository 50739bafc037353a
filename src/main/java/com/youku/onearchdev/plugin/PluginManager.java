/*
 * Holds a lazily created singleton that keeps the Application, a list of built-in plugin keys, a
 * key-to-class table and a map of plugin instances. In the shown code the class table maps only
 * NETWORK to NetworkPlugin, and nothing fills the instance map.
 */
package com.youku.onearchdev.plugin;

import static com.youku.onearchdev.plugin.Plugin.Name.IO_MAIN_THREAD;
import static com.youku.onearchdev.plugin.Plugin.Name.NETWORK;
import static com.youku.onearchdev.plugin.Plugin.Name.PAGE_OVERLAP;
import static com.youku.onearchdev.plugin.Plugin.Name.STARTUP_MONITOR;

import android.app.Application;

import androidx.annotation.NonNull;

import com.youku.onearchdev.plugin.network.NetworkPlugin;
import com.youku.onearchdev.utils.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread can see a
     * reference to a partly built object.
     */
    public static volatile PluginManager instance;
    /**
     * 适用于内置插件
     */
    public List<String> pluginNames = new ArrayList<String>(3) {
        {
            add(STARTUP_MONITOR);
            add(PAGE_OVERLAP);
            add(NETWORK);
            add(IO_MAIN_THREAD);
        }
    };
    /**
     * Only NETWORK has a class here, so looking up STARTUP_MONITOR, PAGE_OVERLAP or IO_MAIN_THREAD
     * returns null.
     */
    public Map<String, Class> pluginClasses = new HashMap<String, Class>(12) {
        {
            put(NETWORK, NetworkPlugin.class);
        }
    };
    public Application application;
    public Map<String, Plugin> plugins = new HashMap<>();

    /**
     * Leaves application null; only the one-argument constructor sets it.
     */
    public PluginManager() {
    }

    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    // Captures ContextUtil.application on the first call, so that field must be
                    // set before anything asks for the instance, or the singleton keeps null for
                    // good.
                    instance = new PluginManager(ContextUtil.application);
                }
            }
        }
        return instance;
    }

    public PluginManager(@NonNull Application application) {
        this.application = application;
    }
}
