/*
 * Checks local SQLite tables through their DAOs. One test checks that BaseDao.setFilter replaces
 * the tables a sync sends and leaves alone the ones it omits. The other checks that
 * HistorySearchDao drops duplicate texts, lists the newest first and prunes old rows. Both tests
 * write into the database from BaseDao.getDatabase, use ids or texts that keep clear of the
 * server's rows, and delete what they wrote at the end.
 */
package mtel.wacow.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mtel.wacow.AppTestSupport;
import mtel.wacow.localdb.AreaDao;
import mtel.wacow.localdb.BaseDao;
import mtel.wacow.localdb.HistorySearchDao;
import mtel.wacow.localdb.OrderDao;
import mtel.wacow.parse.AreaParse;
import mtel.wacow.parse.FilterParse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LocalDbTest extends AppTestSupport {

    @Test
    public void filterSyncReplacesEachTableItIsSentAndKeepsTheOthers() {
        SQLiteDatabase db = BaseDao.getDatabase(RuntimeEnvironment.getApplication());
        // The first sync sends two areas and one order, all with ids of 901 and up.
        BaseDao.setFilter(filter("{area:[{areaID:901,areaName:'Old',isVaild:true},{areaID:902,areaName:'Shut',isVaild:true}],"
                + "order:[{orderID:901,orderName_zh_TW:'近',orderName_zh_CN:'近',orderName_en_US:'Near',isVaild:true}]}"));
        // The second sync sends only areas: area 902 goes and 901 takes the new name, while the
        // order table, absent from this JSON, keeps order 901.
        BaseDao.setFilter(filter("{area:[{areaID:901,areaName:'New',isVaild:true}]}"));

        List<AreaParse> areas = AreaDao.loadAreas(" WHERE AreaID >= 901");
        assertEquals(1, areas.size());
        assertEquals("New", areas.get(0).getAreaName());
        assertEquals("Near", OrderDao.loadOrders(" WHERE OrderID = 901").get(0).getOrderName_en_US());
        // the database outlives the test's application: leave the server's rows alone
        db.delete("Area", "AreaID >= 901", null);
        db.delete("OrderData", "OrderID >= 901", null);
    }

    @Test
    public void searchHistoryKeepsOneRowPerTextNewestFirstAndClearsOlderRows() {
        SQLiteDatabase db = BaseDao.getDatabase(RuntimeEnvironment.getApplication());
        // Start empty so the list holds exactly what this test inserts.
        db.delete("HistorySearch", null, null);
        // Inserted by SQL with a fixed old DateTime, so deleteOldSearches has a row to remove.
        db.execSQL("INSERT INTO HistorySearch (SearchContent, DateTime) VALUES (?, ?)", new Object[]{"sushi", "2020-01-01 00:00:00"});
        // Saving the same text twice must leave one row; the apostrophe must also survive the SQL
        // round trip.
        HistorySearchDao.saveSearch("Joe's");
        HistorySearchDao.saveSearch("Joe's");
        assertEquals(Arrays.asList("Joe's", "sushi"), history());

        // The old sushi row is pruned.
        HistorySearchDao.deleteOldSearches();
        assertFalse(history().contains("sushi"));
        db.delete("HistorySearch", null, null);
    }

    /**
     * Gson reads this relaxed JSON (unquoted keys, single quotes); keys absent from the string
     * leave their FilterParse fields at their initial values.
     */
    private static FilterParse filter(String json) {
        return new Gson().fromJson(json, FilterParse.class);
    }

    /**
     * Collects SearchContent from each row in the order the DAO's cursor returns them, then closes
     * the cursor.
     */
    private static List<String> history() {
        List<String> texts = new ArrayList<String>();
        Cursor cursor = HistorySearchDao.getSearchHistory();
        while (cursor.moveToNext()) {
            texts.add(cursor.getString(cursor.getColumnIndex("SearchContent")));
        }
        cursor.close();
        return texts;
    }
}
