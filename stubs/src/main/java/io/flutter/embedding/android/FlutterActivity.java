// Stand-in for the Flutter engine's FlutterActivity (engine not served; no Dart code runs). onCreate gets an
// engine (provideFlutterEngine, else a new one started with getFlutterShellArgs), lets the subclass configure
// it and shows a FlutterView; onDestroy destroys an engine it created itself.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;
    private boolean engineCreatedHere;
    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterEngine engine = provideFlutterEngine(this);
        engineCreatedHere = engine == null;
        if (engine == null) {
            engine = new FlutterEngine(this, getFlutterShellArgs().toArray());
        }
        flutterEngine = engine;
        configureFlutterEngine(engine);
        flutterView = new FlutterView(this);
        setContentView(flutterView);
    }

    /** An engine to use instead of creating one; null means create one. */
    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    /** Hook for subclasses to register channels, plugins and views on the engine. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** Shell flags for a new engine, read from the launching intent's extras. */
    public FlutterShellArgs getFlutterShellArgs() {
        return FlutterShellArgs.fromIntent(getIntent());
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    /** The intent extra "destroy_engine_with_activity" (default true) keeps a created engine alive when false. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterEngine != null && engineCreatedHere
                && getIntent().getBooleanExtra("destroy_engine_with_activity", true)) {
            flutterEngine.destroy();
        }
        flutterEngine = null;
    }
}
