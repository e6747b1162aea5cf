/* Stand-in for Google Analytics (com.google.android.gms.analytics.HitBuilders): builds the hit's parameter map. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> mMap = new HashMap<String, String>();

        @SuppressWarnings("unchecked")
        public T set(String key, String value) {
            mMap.put(key, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setAll(Map<String, String> params) {
            mMap.putAll(params);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mMap);
        }
    }

    /**
     * Unlike Google Analytics, these builders set no &t hit type, so a built map holds only the
     * fields set on it.
     */
    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder setCategory(String category) {
            return set("&utc", category);
        }

        public TimingBuilder setVariable(String variable) {
            return set("&utv", variable);
        }

        public TimingBuilder setValue(long value) {
            return set("&utt", Long.toString(value));
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder setDescription(String description) {
            return set("&exd", description);
        }
    }
}
