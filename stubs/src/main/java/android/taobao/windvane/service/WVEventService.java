// Stand-in for the WindVane hybrid SDK (not served): hands web view events to the registered listeners,
// in order, until one consumes it.
package android.taobao.windvane.service;

import android.taobao.windvane.webview.IWVWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVEventService {
    private static final WVEventService INSTANCE = new WVEventService();

    private final List<WVEventListener> listeners = new CopyOnWriteArrayList<>();

    /** getInstance() */
    public static WVEventService c() {
        return INSTANCE;
    }

    /** addEventListener(listener) */
    public void a(WVEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEventListener(WVEventListener listener) {
        listeners.remove(listener);
    }

    /** onEvent(id, webView, url, params) */
    public WVEventResult b(int event, IWVWebView webView, String url, Object... params) {
        WVEventContext context = new WVEventContext(webView, url);
        for (WVEventListener l : listeners) {
            WVEventResult r;
            try {
                r = l.onEvent(event, context, params);
            } catch (Throwable t) {
                continue;
            }
            if (r != null && r.a) {
                return r;
            }
        }
        return new WVEventResult(false);
    }
}
