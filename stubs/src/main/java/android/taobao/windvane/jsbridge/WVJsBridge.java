// Stand-in for the WindVane hybrid SDK (not served): carries a page's call
// "hybrid://PluginName:token/action?params" to the registered plugin, on the main thread: a plugin object
// registered in WVPluginManager.a_5, else one instance per web view of the registered class.
package android.taobao.windvane.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WVJsBridge {
    private static final WVJsBridge INSTANCE = new WVJsBridge();
    private static final Pattern CALL = Pattern.compile("^hybrid://([^:/?]+):([^/?]*)/([^?]*)(?:\\?(.*))?$", Pattern.DOTALL);

    private final Map<IWVWebView, Map<String, WVApiPlugin>> instances = new WeakHashMap<>();
    private volatile boolean enabled;

    /** getInstance() */
    public static WVJsBridge d() {
        return INSTANCE;
    }

    /** init(): calls are handled from now on. */
    public void e() {
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static boolean isBridgeUrl(String url) {
        return url != null && url.startsWith("hybrid://");
    }

    /** Handles one call URL made by the page in webView; false when it is not a bridge call. */
    public boolean callMethod(final IWVWebView webView, String url) {
        if (!isBridgeUrl(url)) {
            return false;
        }
        Matcher m = CALL.matcher(url);
        if (!m.matches()) {
            return false;
        }
        final String objectName = m.group(1);
        final String token = m.group(2);
        final String method = m.group(3);
        String rawParams = m.group(4);
        String params;
        try {
            params = rawParams == null ? "{}" : Uri.decode(rawParams);
        } catch (Throwable t) {
            params = rawParams;
        }
        final String finalParams = params;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                call(webView, objectName, method, finalParams, token);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
        return true;
    }

    /** Runs plugin objectName's action in webView and answers through the callback. */
    public boolean call(IWVWebView webView, String objectName, String method, String params, String token) {
        WVCallBackContext callback = new WVCallBackContext(webView, token, objectName, method);
        if (!enabled) {
            callback.c(new WVResult(WVResult.NO_METHOD));
            return false;
        }
        WVApiPlugin plugin = getPlugin(webView, objectName);
        if (plugin == null) {
            callback.c(new WVResult(WVResult.NO_METHOD));
            return false;
        }
        boolean handled;
        try {
            handled = plugin.execute(method, params, callback);
        } catch (Throwable t) {
            Log.w("WVJsBridge", "plugin " + objectName + "." + method + " failed", t);
            callback.c(new WVResult(WVResult.FAIL));
            return false;
        }
        if (!handled) {
            callback.c(new WVResult(WVResult.NO_METHOD));
        }
        return handled;
    }

    private synchronized WVApiPlugin getPlugin(IWVWebView webView, String name) {
        WVApiPlugin shared = WVPluginManager.getPluginObject(name);
        if (shared != null) {
            shared.initialize(webView == null ? null : webView.getContext(), webView, null);
            return shared;
        }
        Map<String, WVApiPlugin> map = instances.get(webView);
        if (map == null) {
            map = new HashMap<>();
            instances.put(webView, map);
        }
        WVApiPlugin plugin = map.get(name);
        Class<? extends WVApiPlugin> cls = WVPluginManager.getPluginClass(name);
        if (plugin == null || cls == null || plugin.getClass() != cls) {
            plugin = WVPluginManager.createPlugin(name, webView == null ? null : webView.getContext(), webView);
            if (plugin == null) {
                map.remove(name);
            } else {
                map.put(name, plugin);
            }
        }
        return plugin;
    }

    /** The plugins created so far for webView. */
    public synchronized List<WVApiPlugin> getPlugins(IWVWebView webView) {
        Map<String, WVApiPlugin> map = instances.get(webView);
        return map == null ? new ArrayList<WVApiPlugin>() : new ArrayList<>(map.values());
    }

    /** Hands an activity result to webView's plugins. */
    public void onActivityResult(IWVWebView webView, int requestCode, int resultCode, Intent data) {
        for (WVApiPlugin p : getPlugins(webView)) {
            try {
                p.onActivityResult(requestCode, resultCode, data);
            } catch (Throwable ignored) {
            }
        }
    }

    /** webView's page shows again: its plugins hear it, and page event 3003 goes out. */
    public void onResume(IWVWebView webView) {
        for (WVApiPlugin p : getPlugins(webView)) {
            p.onResume();
        }
        WVEventService.c().b(3003, webView, webView.getUrl());
    }

    public void onPause(IWVWebView webView) {
        for (WVApiPlugin p : getPlugins(webView)) {
            p.onPause();
        }
    }

    /** webView goes away: page event 3002 goes out and its plugins are released. */
    public void onDestroy(IWVWebView webView) {
        WVEventService.c().b(3002, webView, webView.getUrl());
        release(webView);
    }

    public synchronized void release(IWVWebView webView) {
        Map<String, WVApiPlugin> map = instances.remove(webView);
        if (map != null) {
            for (WVApiPlugin p : map.values()) {
                try {
                    p.onDestroy();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
