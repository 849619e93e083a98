/*
 * Checks the JSON body that ParamsManager builds for an advanced search from a keyword, a
 * location, an AdvancedFilter and an optional page number. The body helper always passes the
 * keyword noodle and the location Brooklyn, then parses the returned string into an object. Each
 * test therefore varies only the filter and the page.
 */
package mtel.wacow.search;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import mtel.wacow.AppTestSupport;
import mtel.wacow.holder.GeneralFilterHolder;
import mtel.wacow.params.ParamsManager;
import mtel.wacow.parse.AdvancedFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest extends AppTestSupport {

    @Test
    public void searchBodyCarriesTheChosenFilterAndLeavesOutEmptyLists() {
        AdvancedFilter filter = new AdvancedFilter();
        filter.setSortType(1);
        filter.setOpen(false);
        filter.setOpenTime("2024/06/03 12:00");
        filter.setPrices(new ArrayList<Integer>(Arrays.asList(2, 3)));
        filter.setDistance(5f);
        filter.setConditions(new ArrayList<Integer>());
        JsonObject body = body(filter, 2);
        assertEquals("noodle", body.get("keyword").getAsString());
        assertEquals("Brooklyn", body.get("location").getAsString());
        assertEquals(2, body.get("page").getAsInt());
        JsonObject sent = body.getAsJsonObject("filter");
        assertEquals(1, sent.get("sortType").getAsInt());
        // The open time gains seconds on the way out: 2024/06/03 12:00 is sent as 2024/06/03
        // 12:00:00.
        assertEquals("2024/06/03 12:00:00", sent.get("openTime").getAsString());
        assertEquals("[2,3]", sent.get("prices").toString());
        assertEquals(5.0, sent.get("distance").getAsDouble(), 0);
        // An empty conditions list is left out of the body rather than sent as [].
        assertFalse(sent.has("conditions"));
    }

    @Test
    public void openNowSendsTheTimeOfTheSearchAndAnUntouchedFilterOnlyItsSortType() {
        AdvancedFilter filter = new AdvancedFilter();
        filter.setOpen(true);
        filter.setOpenTime("2024/06/03 12:00");
        // With open set, the filter's own open time is ignored and the current minute is sent;
        // reading the clock before and after the call lets the test pass when a minute boundary
        // falls during it.
        String before = GeneralFilterHolder.dateFormat.format(new Date()) + ":00";
        String sent = body(filter, null).getAsJsonObject("filter").get("openTime").getAsString();
        String after = GeneralFilterHolder.dateFormat.format(new Date()) + ":00";
        assertTrue(sent, sent.equals(before) || sent.equals(after));

        // An untouched filter sends only sortType 0, a null page leaves out page, and a null
        // filter leaves out the whole filter object.
        JsonObject untouched = body(new AdvancedFilter(), null);
        assertFalse(untouched.has("page"));
        assertEquals("{\"sortType\":0}", untouched.getAsJsonObject("filter").toString());
        assertFalse(body(null, null).has("filter"));
    }

    static JsonObject body(AdvancedFilter filter, Integer page) {
        String body = ParamsManager.getInstance(RuntimeEnvironment.getApplication())
                .getAdvancedSearchParams("noodle", "Brooklyn", filter, page);
        return new JsonParser().parse(body).getAsJsonObject();
    }
}
