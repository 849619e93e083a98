/*
 * Simulates GCM push. The register helper runs RegisteredIntentService from the intent
 * MainActivity started, then waits until the token is saved. The push helper broadcasts a data
 * message to the app's receiver. Tests then tap the posted notifications and check which page or
 * dialog appears. The last test checks that a signed-out device posts no notification. signIn and
 * waitFor are inherited.
 */
package mtel.wacow.device;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.fragment.main.ActivityDetailFragment;
import mtel.wacow.fragment.main.ArticleFragment;
import mtel.wacow.fragment.main.ExchangeRecordFragment;
import mtel.wacow.fragment.main.MessageCenterFragment;
import mtel.wacow.fragment.main.StoreDetailFragment;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.service.RegisteredIntentService;
import mtel.wacow.util2.AppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends DeviceTestSupport {

    /**
     * The token the registration is expected to save under gcmTokenIdKey.
     */
    private static final String TOKEN = "gcm-mtel.wacow-000000000000";

    /** GCM delivers a data message to the app's receiver; every value is a string. */
    static void push(String... extras) {
        // The GCM receive action, with the package name as category.
        Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("mtel.wacow");
        // Arguments are read as key, value pairs, so their count must be even.
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        app().sendBroadcast(i);
        // Lets the broadcast's receiver run before the caller continues.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the registration the main screen started, as the system runs an IntentService. */
    static void register() throws Exception {
        // startCommand passes flags 0 and start id 1 with the app's own intent.
        Robolectric.buildIntentService(RegisteredIntentService.class, startedService(RegisteredIntentService.class))
                .create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TOKEN.equals(UserSettings.getString(app(), UserSettings.gcmTokenIdKey));
            }
        });
    }

    @Test
    public void aPushShowsANotificationWhoseTapOpensItsStore() throws Exception {
        signIn(app(), "0911000002");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        register();
        // Resets the static badge counter; after the push it must reach 7.
        AppHelper.badgeCount = 0;
        push("type", "1", "id", "3", "text", "Happy hour at Sunset Burgers");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppHelper.badgeCount == 7;
            }
        });
        // newIntent hands the tap to the running activity instead of starting another.
        c.newIntent(tap(notification("Happy hour at Sunset Burgers")));
        waitForStore(c.get(), "Sunset Burgers");
    }

    @Test
    public void eachPushTypeOpensItsScreenEvenWithOthersPending() throws Exception {
        signIn(app(), "0911000001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // All six pushes are posted before any tap, so each tap must find its own notification
        // among the pending ones.
        push("type", "1", "id", "1", "text", "t1");
        push("type", "2", "link", "https://wacow.example/page/event-1", "title", "News", "text", "t2");
        push("type", "4", "img", "https://wacow.example/img.png", "link", "https://wacow.example/contest", "text", "t4");
        push("type", "5", "text", "t5");
        push("type", "6", "id", "1", "text", "t6");
        push("type", "7", "text", "t7");
        // Index-matched with types; null marks type 4, which shows a dialog card instead of a
        // page.
        Class<?>[] screens = {StoreDetailFragment.class, ArticleFragment.class, null,
                ExchangeRecordFragment.class, ActivityDetailFragment.class, MessageCenterFragment.class};
        String[] types = {"1", "2", "4", "5", "6", "7"};
        for (int k = 0; k < types.length; k++) {
            c.newIntent(tap(notification("t" + types[k])));
            ShadowLooper.idleMainLooper();
            if (screens[k] != null) {
                // page reads the fragment held in R.id.fragment_page.
                assertEquals("type " + types[k], screens[k], page(c.get()).getClass());
            } else {
                // The image card: tapping its image opens its link.
                Dialog card = ShadowDialog.getLatestDialog();
                assertTrue(card.isShowing());
                card.findViewById(R.id.img).performClick();
                // The image click must start an activity whose data is the push's link.
                assertEquals("https://wacow.example/contest", shadowOf(c.get()).getNextStartedActivity().getDataString());
            }
        }
    }

    @Test
    public void aSignedOutDeviceKeepsItsTokenAndShowsNoPush() throws Exception {
        // Unlike the other tests, there is no signIn here.
        Robolectric.buildActivity(MainActivity.class).setup();
        register();
        push("type", "7", "text", "t7");
        // The token is registered, yet nothing is posted while signed out.
        assertNull(notification("t7"));
    }
}
