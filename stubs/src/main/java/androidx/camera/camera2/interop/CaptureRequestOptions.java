// Stand-in for CameraX's Camera2 interop CaptureRequestOptions (not served): capture-request options
// collected from a Config.
package androidx.camera.camera2.interop;

import androidx.camera.core.impl.Config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CaptureRequestOptions implements Config {
    static final String CAPTURE_REQUEST_ID_STEM = "camera2.captureRequest.option.";

    private final Map<Option<?>, Object> options;

    CaptureRequestOptions(Map<Option<?>, Object> options) {
        this.options = options;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T retrieveOption(Option<T> option) {
        return (T) options.get(option);
    }

    @Override
    public Set<Option<?>> listOptions() {
        return Collections.unmodifiableSet(options.keySet());
    }

    public static final class Builder {
        final Map<Option<?>, Object> options = new LinkedHashMap<>();

        /** The capture-request options of the config. */
        public static Builder from(Config config) {
            Builder builder = new Builder();
            config.findOptions(CAPTURE_REQUEST_ID_STEM, option -> a(builder, config, option));
            return builder;
        }

        /** Copies one option of the config into the builder; returns true so the search goes on. */
        public static boolean a(Builder builder, Config config, Option<?> option) {
            builder.options.put(option, config.retrieveOption(option));
            return true;
        }

        public CaptureRequestOptions build() {
            return new CaptureRequestOptions(new LinkedHashMap<>(options));
        }
    }
}
