/*
 * Drives BeaconService with beacons passed to b_2.deliverBeacons and checks which of them post a
 * notification, and that tapping an alert opens the matching store in MainActivity. Before each
 * test, it waits until the startup sync has stored beacon 200/1, then creates the service from the
 * start intent the app issued. Tests then deliver beacons, count notifications with posted, and
 * tap them through the notification and tap helpers.
 */
package mtel.wacow.device;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.estimote.sdk.a_2;
import com.estimote.sdk.b_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;
import java.util.concurrent.Callable;

import mtel.wacow.activity.MainActivity;
import mtel.wacow.localdb.BeaconDao;
import mtel.wacow.service.BeaconService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeaconTest extends DeviceTestSupport {

    /**
     * The UUID the known beacons are sent with; one test sends a random UUID in its place.
     */
    private static final UUID WACOW = UUID.fromString("95024881-21B8-4E30-9F21-1022296C11CE");

    /** The app's start fills the Beacon table from the server; the system starts the service it asked for. */
    @Before
    public void startBeaconService() throws Exception {
        // The service is only created once beacon 200/1 from the sync can be read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                BeaconDao.getDatabase(app());
                return BeaconDao.getBeacon(200, 1) != null;
            }
        });
        // Builds the service from the intent the app passed to startService and calls only create.
        Robolectric.buildService(BeaconService.class, startedService(BeaconService.class)).create();
    }

    static int posted() {
        // Counts the notifications the shadow NotificationManager currently holds.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void aStoreBeaconPostsItsAlertWhoseTapOpensTheStore() throws Exception {
        // These numbers match BeaconDao.getBeacon(100, 2), whose row holds the alert text looked
        // up next.
        b_2.deliverBeacons(new a_2(WACOW, 100, 2));
        Notification alert = notification("Sunset Burgers: happy hour is on.");
        // The tap's activity intent starts a new MainActivity, which must show that store.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, tap(alert)).setup();
        waitForStore(c.get(), "Sunset Burgers");
    }

    @Test
    public void onlyKnownBeaconsAlertOncePerStoreAndEachAlertOpensItsOwnStore() throws Exception {
        // 300/1 has no stored row and the random UUID differs from WACOW, so neither one posts.
        b_2.deliverBeacons(new a_2(WACOW, 300, 1));
        b_2.deliverBeacons(new a_2(UUID.randomUUID(), 100, 1));
        assertEquals(0, posted());
        b_2.deliverBeacons(new a_2(WACOW, 100, 1));
        // Delivering the same beacon again posts nothing more.
        b_2.deliverBeacons(new a_2(WACOW, 100, 1));
        assertEquals(1, posted());
        // A different known beacon adds a second alert.
        b_2.deliverBeacons(new a_2(WACOW, 200, 1));
        assertEquals(2, posted());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Both taps go to one running activity through newIntent, and each must switch to its own
        // store.
        c.newIntent(tap(notification("Welcome to Noodle House!")));
        waitForStore(c.get(), "Noodle House");
        c.newIntent(tap(notification("Mission Coffee: collect points.")));
        waitForStore(c.get(), "Mission Coffee");
    }
}
