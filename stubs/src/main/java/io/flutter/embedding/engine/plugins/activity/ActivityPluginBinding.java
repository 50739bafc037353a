// Stand-in for the Flutter engine's ActivityPluginBinding (engine not served): the activity a plugin is
// attached to and its lifecycle (held in a HiddenLifecycleReference).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();

    Object getLifecycle();
}
