// Stand-in for Google Analytics v4's com.google.android.gms.analytics.Tracker, under the names
// AnalyticsTracker uses: a(Map) = send; a/b/c(boolean) = its three enable... switches, accepted
// and not used. Each sent hit is recorded in sentHits, with the tracking id under "trackingId",
// for a run or test to read.
package com.google.android.gms.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class i {

    /** Every hit sent by any tracker, oldest first. */
    public static final List<Map<String, String>> sentHits =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final String trackingId;

    i(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    /** send */
    public void a(Map<String, String> hit) {
        Map<String, String> recorded = new HashMap<String, String>(hit);
        recorded.put("trackingId", trackingId);
        sentHits.add(recorded);
    }
}
