// Stand-in for Google Analytics v4's com.google.android.gms.analytics.GoogleAnalytics, under the
// names AnalyticsTracker uses: e.a(ctx) = getInstance, a(int) = setLocalDispatchPeriod,
// a(String) = newTracker. Nothing is sent anywhere: trackers record their hits (see i.sentHits).
package com.google.android.gms.b;

import android.content.Context;

public class e {

    private static e instance;

    /** getInstance */
    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    /** setLocalDispatchPeriod: hits are recorded at once, so the period has no effect. */
    public void a(int dispatchPeriodSeconds) {
    }

    /** newTracker */
    public i a(String trackingId) {
        return new i(trackingId);
    }
}
