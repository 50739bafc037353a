/*
 * Unwraps the AndroidX Lifecycle that the activity binding keeps inside a
 * HiddenLifecycleReference, so callers can observe the activity.
 */
package io.flutter.plugins.imagepicker;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;

public class InnerFlutterLifecycleAdapter {
    private static final String TAG = "FlutterLifecycleAdapter";

    @NonNull
    public static Lifecycle getActivityLifecycle(@NonNull ActivityPluginBinding activityPluginBinding) {
        HiddenLifecycleReference reference = (HiddenLifecycleReference)activityPluginBinding.getLifecycle();
        return reference.getLifecycle();
    }

    public InnerFlutterLifecycleAdapter() {
    }
}
