// Stand-in for the UT (UserTrack) analytics SDK (not served): builders that assemble a hit as a property map.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        protected final Map<String, String> properties = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                properties.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> props) {
            if (props != null) {
                for (Map.Entry<String, String> e : props.entrySet()) {
                    setProperty(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(properties);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            properties.put("_field_event_id", "19999");
            properties.put("_field_arg1", eventLabel);
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String pageName, String controlName) {
            properties.put("_field_page", pageName);
            properties.put("_field_event_id", "2101");
            properties.put("_field_arg1", pageName + "_" + controlName);
        }
    }
}
