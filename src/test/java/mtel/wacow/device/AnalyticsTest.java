/*
 * Opens the main screen through a store deep link, waits for the store page, then taps the scan
 * button. It then checks, in order, every analytics hit recorded: each hit carries the same
 * tracking id and a category, plus a label when one is present.
 */
package mtel.wacow.device;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.b.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends DeviceTestSupport {

    @Test
    public void eachScreenHandsItsEventsToTheTracker() throws Exception {
        // Empties the recorded hits so only this test's screens count.
        i.sentHits.clear();
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wacow://app/store?storeID=1"))).setup().get();
        waitForStore(a, "Noodle House");
        a.findViewById(R.id.btn_scan).performClick();
        List<String> seen = new ArrayList<String>();
        // Loops over a copy of the recorded hits.
        for (Map<String, String> hit : new ArrayList<Map<String, String>>(i.sentHits)) {
            assertEquals("UA-XXXXXXXX-X", hit.get("trackingId"));
            // A hit with a label is written as category/label, for example Store detail/Noodle
            // House.
            seen.add(hit.get("category") + (hit.containsKey("label") ? "/" + hit.get("label") : ""));
        }
        // Order matters: home, the store page without and then with its name as label, then the
        // scanner.
        assertEquals(Arrays.asList("Home", "Store detail", "Store detail/Noodle House", "Scanner"), seen);
    }
}
