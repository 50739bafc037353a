// Stand-in for the Flutter engine's PlatformViewsController (engine not served): owns the view-factory registry.
package io.flutter.plugin.platform;

public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry();

    public PlatformViewRegistry getRegistry() {
        return registry;
    }
}
