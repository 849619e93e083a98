package mtel.wacow.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mtel.wacow.AppTestSupport;
import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.localdb.BaseDao;

import static org.robolectric.Shadows.shadowOf;

/** Signs a member in and opens the main screen; small helpers to act on it as a user does. */
abstract class HomeSupport extends AppTestSupport {
    static final String AMY = "0911000001";
    ActivityController<MainActivity> controller;
    Activity main;

    /** Signs Amy in, waits for the start-up sync of the local filter tables, opens MainActivity. */
    void openMain() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), AMY);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                SQLiteDatabase db = BaseDao.getDatabase(RuntimeEnvironment.getApplication());
                return DatabaseUtils.queryNumEntries(db, "Area") * DatabaseUtils.queryNumEntries(db, "Category")
                        * DatabaseUtils.queryNumEntries(db, "OrderData") * DatabaseUtils.queryNumEntries(db, "InfoCategory") > 0;
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    Fragment page() {
        return main.getFragmentManager().findFragmentById(R.id.fragment_page);
    }

    void click(int id) throws Exception {
        main.findViewById(id).performClick();
        frames(5);
    }

    /** Lets time pass in 100 ms steps; the drawer settles in computeScroll, which a frame calls. */
    void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            main.findViewById(R.id.drawer).computeScroll();
        }
    }

    void waitForPage(final Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(page());
            }
        });
    }

    /** The first view under root whose tag under key (0: the plain tag) equals value, as text. */
    static View tagged(View root, int key, Object value) {
        if (String.valueOf(value).equals(String.valueOf(key == 0 ? root.getTag() : root.getTag(key)))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = tagged(((ViewGroup) root).getChildAt(i), key, value);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The shown texts of the views with this id under root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> r = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            r.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                r.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return r;
    }

    /** The text the app last handed to the share chooser. */
    String sharedText() {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The screen shows exactly these texts in the views with this id. */
    Callable<Boolean> shows(final int id, final String... expected) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return texts(main.getWindow().getDecorView(), id).equals(java.util.Arrays.asList(expected));
            }
        };
    }

    Callable<Boolean> bannerPages(final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                ViewPager banner = (ViewPager) main.findViewById(R.id.ad_viewpager);
                return banner != null && banner.getAdapter() != null && banner.getAdapter().getCount() == n && banner.getHeight() > 0;
            }
        };
    }

    /**
     * Pulls the refresh layout with a drag; once the drag has armed it, hands over to its listener
     * as the end of its spinner animation does (view animations only run while frames are drawn).
     */
    static void pull(SwipyRefreshLayout layout, boolean fromBottom) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() * (fromBottom ? 0.8f : 0.2f), dy = fromBottom ? -40 : 40;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + dy * 20, 0));
        if (!layout.isRefreshing()) {
            throw new AssertionError("the pull did not arm the refresh layout");
        }
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh(
                fromBottom ? SwipyRefreshLayoutDirection.BOTTOM : SwipyRefreshLayoutDirection.TOP);
    }
}
