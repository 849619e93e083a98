/*
 * Checks that a wacow store link resolves to MainActivity and opens store 5's page. It also checks
 * that pausing and resuming the activity afterwards does not push the page a second time.
 */
package mtel.wacow.device;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import mtel.wacow.activity.MainActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends DeviceTestSupport {

    @Test
    public void aStoreLinkOpensThatStorePageOnce() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wacow://app/store?storeID=5"));
        // The package manager must route this link to MainActivity.
        assertEquals(MainActivity.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, link).setup();
        waitForStore(c.get(), "Mission Coffee");
        // Back from another screen (scanner, camera, sign-in): the link is not followed again.
        c.pause().resume();
        // Runs pending main-thread work so that any repeat navigation has happened before
        // counting.
        ShadowLooper.idleMainLooper();
        // One back-stack entry means the store page was added once.
        assertEquals(1, c.get().getFragmentManager().getBackStackEntryCount());
    }
}
