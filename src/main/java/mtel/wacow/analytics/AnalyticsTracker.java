/*
 * Sends analytics events through a tracker kept in static fields, and builds that tracker the
 * first time sendEvent finds it missing. getInstance hands out one shared instance, and because
 * the tracker fields are static, every AnalyticsTracker object uses the same tracker.
 */
package mtel.wacow.analytics;

import android.content.Context;

import com.google.android.gms.b.e;
import com.google.android.gms.b.f;
import com.google.android.gms.b.i;

import mtel.wacow.log.LogUtils;

public class AnalyticsTracker {
    /**
     * Created by the first getInstance call with the Context given then; Contexts passed on later
     * calls are ignored.
     */
    private static AnalyticsTracker instance = null;
    private Context context;
    private static i tracker;
    private static e googleAnalytics;
    public static String clickActionText = "點擊";
    public static String actionText = "瀏覽";

    public AnalyticsTracker(Context context) {
        super();
        this.context = context;
    }

    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    public void initTracker() {
        // If an exception is thrown before tracker is assigned, tracker stays null and the next
        // sendEvent tries this setup again.
        try {
            googleAnalytics = e.a(context);
            googleAnalytics.a(1800);
            tracker = googleAnalytics.a("UA-XXXXXXXX-X");
            tracker.a(true);
            tracker.c(true);
            tracker.b(true);

        } catch (Exception e) {
            LogUtils.logException("initGoogleAnalytics()", "", e);
        }
    }

    /**
     * categoryId is a string resource id resolved through the stored Context. A null label is
     * simply left off the event.
     */
    public void sendEvent(int categoryId,
                          String action,
                          String label) {
        if (tracker == null) {
            initTracker();
        }
        if (tracker != null) {
            f.a_2 event = new f.a_2();
            event.a(context.getString(categoryId)).b(action);
            if (label != null) {
                event.c(label);
            }
            tracker.a(event.a());
        }
    }
}
