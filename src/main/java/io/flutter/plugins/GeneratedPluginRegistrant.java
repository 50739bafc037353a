/*
 * Adds the app's single Flutter plugin to the plugin registry of the engine it is given.
 */
package io.flutter.plugins;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.taobao.highavailable.HighAvailablePlugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with an engine (the class Flutter's tooling generates).
 */
@Keep
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        // A failure to add the plugin is logged under the class tag and swallowed, so engine setup
        // continues without it.
        try {
            flutterEngine.getPlugins().add(new HighAvailablePlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin high_available, com.taobao.highavailable.HighAvailablePlugin", e);
        }
    }
}
