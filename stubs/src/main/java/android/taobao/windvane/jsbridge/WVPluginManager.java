// Stand-in for the WindVane hybrid SDK (not served): the registry of JS plugin names and classes.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> plugins = new ConcurrentHashMap<>();

    /** Plugins registered as objects (name to a WVApiPlugin instance), shared by every web view. */
    public static final ConcurrentHashMap<String, Object> a_5 = new ConcurrentHashMap<>();

    /** registerPlugin(name, class, seniorPlugin): a later registration under the same name replaces it. */
    public static void b(String name, Class<? extends WVApiPlugin> cls, boolean seniorPlugin) {
        if (name == null || name.length() == 0 || cls == null) {
            return;
        }
        plugins.put(name, cls);
    }

    public static void unregisterPlugin(String name) {
        if (name != null) {
            plugins.remove(name);
        }
    }

    public static Class<? extends WVApiPlugin> getPluginClass(String name) {
        return name == null ? null : plugins.get(name);
    }

    public static boolean isRegistered(String name) {
        return getPluginClass(name) != null || (name != null && a_5.get(name) instanceof WVApiPlugin);
    }

    /** The plugin object registered as name, or null. */
    public static WVApiPlugin getPluginObject(String name) {
        Object o = name == null ? null : a_5.get(name);
        return o instanceof WVApiPlugin ? (WVApiPlugin) o : null;
    }

    /** A new, initialised instance of the plugin registered as name; null when none is. */
    public static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        Class<? extends WVApiPlugin> cls = getPluginClass(name);
        if (cls == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = cls.newInstance();
            plugin.initialize(context, webView, null);
            return plugin;
        } catch (Throwable t) {
            Log.w("WVPluginManager", "cannot create plugin " + name, t);
            return null;
        }
    }
}
