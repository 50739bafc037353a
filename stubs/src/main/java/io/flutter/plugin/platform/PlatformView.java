// Stand-in for the Flutter engine's PlatformView (engine not served): a native view shown inside Flutter UI.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    /** Releases the view; nothing to release by default. */
    default void dispose() {
    }
}
