// Stand-in for CameraX's Config (not served): a set of typed options.
package androidx.camera.core.impl;

import java.util.Set;

public interface Config {
    final class Option<T> {
        private final String id;
        private final Class<T> valueClass;

        private Option(String id, Class<T> valueClass) {
            this.id = id;
            this.valueClass = valueClass;
        }

        public static <T> Option<T> create(String id, Class<T> valueClass) {
            return new Option<>(id, valueClass);
        }

        public String getId() {
            return id;
        }

        public Class<T> getValueClass() {
            return valueClass;
        }
    }

    interface OptionMatcher {
        /** Returns false to stop the search. */
        boolean onOptionMatched(Option<?> option);
    }

    <T> T retrieveOption(Option<T> option);

    Set<Option<?>> listOptions();

    /** Calls the matcher for each option whose id starts with idSearchString, until it returns false. */
    default void findOptions(String idSearchString, OptionMatcher matcher) {
        for (Option<?> option : listOptions()) {
            if (option.getId().startsWith(idSearchString) && !matcher.onOptionMatched(option)) {
                return;
            }
        }
    }
}
