// Stand-in for the Flutter engine's PlatformViewRegistry (engine not served): view type -> factory, and
// createView builds a view the way the Dart side's request would.
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    /** Returns false, keeping the first factory, when viewType is already registered. */
    public synchronized boolean registerViewFactory(String viewType, PlatformViewFactory factory) {
        if (factories.containsKey(viewType)) {
            return false;
        }
        factories.put(viewType, factory);
        return true;
    }

    public synchronized PlatformViewFactory getFactory(String viewType) {
        return factories.get(viewType);
    }

    /** Creates view id of viewType with args, as a Dart-side creation request would. */
    public PlatformView createView(Context context, String viewType, int viewId, Object args) {
        PlatformViewFactory factory = getFactory(viewType);
        if (factory == null) {
            throw new IllegalStateException("No factory registered for view type: " + viewType);
        }
        return factory.create(context, viewId, args);
    }
}
