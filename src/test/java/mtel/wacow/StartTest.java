/*
 * Launches LoginActivity and checks that it reaches the screen with the language buttons while the
 * local database fills with rows in its Area, InfoCategory and Beacon tables.
 */
package mtel.wacow;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;

import mtel.wacow.activity.LoginActivity;
import mtel.wacow.localdb.BaseDao;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void launcherRunsThroughSplashToLanguageChoiceWithStartupSyncStored() throws Exception {
        final Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Advances two seconds of main looper time before polling for the buttons.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.btn_english) != null;
            }
        });
        final SQLiteDatabase db = BaseDao.getDatabase(activity);
        // The rows arrive through server answers after start, so the counts are polled rather than
        // read once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(db, "Area") > 0 && count(db, "InfoCategory") > 0 && count(db, "Beacon") > 0;
            }
        });
        assertNotNull(activity.findViewById(R.id.btn_traditional));
    }

    /**
     * Reads the single row that COUNT(*) returns and closes the cursor before returning.
     */
    static int count(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
