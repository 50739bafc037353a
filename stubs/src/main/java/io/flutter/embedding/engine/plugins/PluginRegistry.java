// Stand-in for the Flutter engine's plugin registry (engine not served): one plugin per class, attached on add
// and detached when the engine is destroyed.
package io.flutter.embedding.engine.plugins;

import io.flutter.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginRegistry {
    private static final String TAG = "PluginRegistry";

    private final FlutterPlugin.FlutterPluginBinding binding;
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    /** Attaches plugin; a second plugin of an already added class is ignored. */
    public void add(FlutterPlugin plugin) {
        synchronized (plugins) {
            if (plugins.containsKey(plugin.getClass())) {
                Log.w(TAG, "plugin already added: " + plugin.getClass().getName());
                return;
            }
            plugins.put(plugin.getClass(), plugin);
        }
        plugin.onAttachedToEngine(binding);
    }

    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        synchronized (plugins) {
            return plugins.containsKey(pluginClass);
        }
    }

    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        synchronized (plugins) {
            return plugins.get(pluginClass);
        }
    }

    /** Detaches every plugin, in the order they were added. */
    public void removeAll() {
        List<FlutterPlugin> removed;
        synchronized (plugins) {
            removed = new ArrayList<>(plugins.values());
            plugins.clear();
        }
        for (FlutterPlugin plugin : removed) {
            plugin.onDetachedFromEngine(binding);
        }
    }
}
