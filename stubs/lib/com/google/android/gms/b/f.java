// Stand-in for Google Analytics v4's com.google.android.gms.analytics.HitBuilders, under the
// names AnalyticsTracker uses: f.a_2 = EventBuilder with a(String) = setCategory,
// b(String) = setAction, c(String) = setLabel and a() = build. The built hit is a map with the
// keys "hitType" ("event"), "category", "action" and "label" (only those set).
package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

public class f {

    public static class a_2 {

        private final Map<String, String> hit = new HashMap<String, String>();

        public a_2() {
            hit.put("hitType", "event");
        }

        /** setCategory */
        public a_2 a(String category) {
            hit.put("category", category);
            return this;
        }

        /** setAction */
        public a_2 b(String action) {
            hit.put("action", action);
            return this;
        }

        /** setLabel */
        public a_2 c(String label) {
            hit.put("label", label);
            return this;
        }

        /** build */
        public Map<String, String> a() {
            return new HashMap<String, String>(hit);
        }
    }
}
