/*
 * Checks what the startup sync leaves in the local tables: beacons, areas with sub-areas,
 * categories in three languages, orders, event categories and the filter sync date. The first test
 * only watches the sync, so it polls with waitFor until every table it reads is filled. The second
 * test calls the loader ApiClient's register and then sendSms with a wrong code. It expects the
 * 403 text, and it clears the shared answer slot between the two calls.
 */
package mtel.wacow.core;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import mtel.wacow.AppTestSupport;
import mtel.wacow.R;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.localdb.AreaDao;
import mtel.wacow.localdb.BaseDao;
import mtel.wacow.localdb.BeaconDao;
import mtel.wacow.localdb.CategoryDao;
import mtel.wacow.localdb.InfoCategoryDao;
import mtel.wacow.localdb.OrderDao;
import mtel.wacow.parse.AreaParse;
import mtel.wacow.parse.BeaconParse;
import mtel.wacow.parse.CategoryParse;
import mtel.wacow.parse.EventFilterParse;
import mtel.wacow.prefs.UserSettings;

import static org.junit.Assert.assertEquals;

/** The sync that WacowApplication.onCreate starts when the test's application is created. */
@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest extends AppTestSupport {

    @Test
    public void startUpSyncStoresTheServersFiltersEventCategoriesAndBeacons() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Opens the database before the poll queries it through the static DAOs.
        BaseDao.getDatabase(context);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits on one item of each kind: beacon 200/1, order 3, and the event-category
                // counts for arguments 1 to 3; the checks below assume all of them are stored.
                return BeaconDao.getBeacon(200, 1) != null && !OrderDao.loadOrders(" WHERE OrderID = 3").isEmpty()
                        && InfoCategoryDao.loadInfoCategories(1).size() == 2 && InfoCategoryDao.loadInfoCategories(2).size() == 2
                        && InfoCategoryDao.loadInfoCategories(3).size() == 3;
            }
        });

        // Beacon 100/2 belongs to store 3 and carries that store's alert text.
        BeaconParse beacon = BeaconDao.getBeacon(100, 2);
        assertEquals(3, beacon.getStore_seq());
        assertEquals("Sunset Burgers: happy hour is on.", beacon.getText());

        AreaParse area = AreaDao.loadAreas(" WHERE AreaID = 1").get(0);
        assertEquals("New York", area.getAreaName());
        // Sub-areas are read back with their area; index 1 is Brooklyn.
        assertEquals("Brooklyn", area.getSubArea().get(1).getSubAreaName());
        CategoryParse category = CategoryDao.loadCategories(" WHERE CategoryID = 2").get(0);
        // Each language's name is stored and read back separately.
        assertEquals("飲品", category.getCategoryName_zh_TW());
        assertEquals("饮品", category.getCategoryName_zh_CN());
        assertEquals("Drinks", category.getCategoryName_en_US());
        assertEquals(2, category.getSubCategory().size());
        assertEquals("Top rated", OrderDao.loadOrders(" WHERE OrderID = 2").get(0).getOrderName_en_US());
        // The filter sync stores its date under filterSyncDateKey.
        assertEquals("2024-06-01 00:00:00", UserSettings.getSyncDate(context, UserSettings.filterSyncDateKey));

        List<EventFilterParse> music = InfoCategoryDao.loadInfoCategories(3);
        assertEquals("音樂", music.get(0).getCategory_zh_TW());
        assertEquals("音乐", music.get(0).getCategory_zh_CN());
        assertEquals("Music", music.get(0).getCategory_en_US());
    }

    @Test
    public void wrongSmsCodeReachesOnErrorWithTheResolversText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One slot read by the poll; it is emptied between the two requests, so the second wait
        // sees only the second answer.
        final Object[] answer = new Object[1];
        Callable<Boolean> answered = new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        };
        // register runs before sendSms, whose wrong code is built from the one server.smsCode
        // reports for this number.
        ApiClient.getInstance(context).register("2125550199", new Answer(answer));
        waitFor(answered);
        answer[0] = null;
        // A 0 put before the right code gives a different code, so it must be refused.
        ApiClient.getInstance(context).sendSms("2125550199", "0" + server.smsCode("2125550199"), new Answer(answer));
        waitFor(answered);
        // The error comes back as an AssertionError whose message is the resolved 403 text.
        assertEquals(context.getString(R.string.http_response_msg_403), ((AssertionError) answer[0]).getMessage());
    }
}
