package mtel.wacow.device;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import mtel.wacow.AppTestSupport;
import mtel.wacow.R;

import static org.robolectric.Shadows.shadowOf;

/** What the device (camera, notification shade, system services) does for the app's screens. */
abstract class DeviceTestSupport extends AppTestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next service the app asked to start of this class, as the system would start it. */
    static Intent startedService(Class<?> service) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!i.getComponent().getClassName().equals(service.getName())) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        return i;
    }

    /** The posted notification showing this text. */
    static Notification notification(String text) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
    }

    /** Taps the notification: its PendingIntent starts the activity intent it holds. */
    static Intent tap(Notification n) throws Exception {
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Fragment page(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.fragment_page);
    }

    static void waitForStore(final Activity a, final String name) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView v = (TextView) a.findViewById(R.id.store_name);
                return v != null && name.equals(v.getText().toString());
            }
        });
    }
}
