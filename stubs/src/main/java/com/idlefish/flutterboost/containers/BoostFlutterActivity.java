// Stand-in for the FlutterBoost container activity (not served): a FlutterActivity whose launch arguments are
// "url", "params" (a SerializableMap), "background_mode" and "destroy_engine_with_activity".
package com.idlefish.flutterboost.containers;

import io.flutter.embedding.android.FlutterActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BoostFlutterActivity extends FlutterActivity {

    public enum BackgroundMode {
        opaque,
        transparent
    }

    /** A map that can travel in an intent or Bundle. */
    public static class SerializableMap implements Serializable {
        private Map<String, Object> map = new HashMap<>();

        public Map<String, Object> getMap() {
            return map;
        }

        @SuppressWarnings("unchecked")
        public void setMap(Map map) {
            this.map = map;
        }
    }
}
