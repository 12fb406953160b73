/*
 * Each builder's hit is a map keyed by plain names such as "type", "category", "action" and
 * "description". The library's builders use measurement-protocol parameter keys such as "&t" and
 * "&ec" instead. Code that reads hits from these stubs must therefore use the stub's names.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's hit builders (its library is not served): a hit is a map
 * of its fields.
 */
public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder> {

        protected final Map<String, String> fields = new HashMap<>();

        protected HitBuilder(String type) {
            fields.put("type", type);
        }

        /**
         * Protected here, where the library's HitBuilder has a public set, so callers can only
         * reach the named setters below.
         */
        protected T set(String name, String value) {
            fields.put(name, value);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {

        public ExceptionBuilder() {
            super("exception");
        }

        public ExceptionBuilder setDescription(String description) {
            return set("description", description);
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            return set("fatal", String.valueOf(fatal));
        }
    }
}
