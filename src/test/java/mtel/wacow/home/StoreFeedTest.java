package mtel.wacow.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import mtel.wacow.R;
import mtel.wacow.fragment.main.ActivityDetailFragment;
import mtel.wacow.fragment.main.PointFragment;
import mtel.wacow.fragment.main.StoreDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home store feed: banner, two-column store list, its drop-down filters and paging. */
@RunWith(RobolectricTestRunner.class)
public class StoreFeedTest extends HomeSupport {

    /** Rows in the list: the banner, the stores and the loading row. */
    int rows() {
        return ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount();
    }

    /** After the load under way, starts the feed over from page 1 with a pull from the top. */
    void refreshFeed() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows() > 2;
            }
        });
        pull((SwipyRefreshLayout) main.findViewById(R.id.refresh_layout), false);
    }

    /** The list holds and shows these stores, in order. */
    Callable<Boolean> stores(final String... names) {
        final Callable<Boolean> shown = shows(R.id.store_name, names);
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return rows() == names.length + 2 && shown.call();
            }
        };
    }

    @Test
    public void feedShowsBannerAndStoresOfTheCityAndAStoreOpensItsPage() throws Exception {
        openMain();
        refreshFeed();
        // Amy's city is the nearest region (Los Angeles without a location fix); partners first.
        waitFor(stores("Sunset Burgers", "Ocean Sushi"));
        waitFor(bannerPages(4));
        ((RecyclerView) main.findViewById(R.id.list)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // From the feed the store page goes on to its point guide once it has loaded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page() instanceof StoreDetailFragment || page() instanceof PointFragment;
            }
        });
        assertEquals(4, page().getArguments().getInt("storeID"));
    }

    /** Pages the banner to the advert at index and taps it. */
    void tapAdvert(int index) throws Exception {
        waitFor(bannerPages(4));
        ViewPager banner = (ViewPager) main.findViewById(R.id.ad_viewpager);
        banner.setCurrentItem(index, false);
        frames(2);
        tagged(banner, 0, index).performClick();
    }

    @Test
    public void advertOpensItsTargetByType() throws Exception {
        openMain();
        // Adverts: 0 store 1 (type 1), 2 activity 1 (type 6), 3 a web page (type 4).
        tapAdvert(0);
        waitForPage(StoreDetailFragment.class);
        assertEquals(1, page().getArguments().getInt("storeID"));
        click(R.id.back_page);
        tapAdvert(2);
        waitForPage(ActivityDetailFragment.class);
        assertEquals(1, page().getArguments().getInt("activityID"));
        // The advert passes no title: the share text takes the fetched one.
        waitFor(shows(R.id.date, "2024-07-04"));
        click(R.id.btn_share);
        assertTrue(sharedText().startsWith("Summer Jazz Night\n"));
        click(R.id.btn_back);
        tapAdvert(3);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("/page/about", web.getData().getPath());
    }

    /** Picks the row with this id from the open drop-down. */
    void choose(int tab, Object id) throws Exception {
        click(tab);
        View menu = main.findViewById(R.id.filter_layout);
        View row = tagged(menu, tab == R.id.all ? R.id.tag_filterParentPosition : R.id.tag_filterId, id);
        row.performClick();
        frames(3);
    }

    @Test
    public void filterChoicesGoIntoTheStoreRequest() throws Exception {
        openMain();
        // Near: a sub-area (Hollywood), then the city row (Los Angeles).
        choose(R.id.near, 201);
        waitFor(stores("Sunset Burgers"));
        choose(R.id.near, 2);
        waitFor(stores("Sunset Burgers", "Ocean Sushi"));
        // Order: top rated.
        choose(R.id.order_by, 2);
        waitFor(stores("Ocean Sushi", "Sunset Burgers"));
        // Category: Food (first category) > Sushi (13).
        choose(R.id.all, 1);
        tagged(main.findViewById(R.id.filter_layout), R.id.tag_filterId, 13).performClick();
        waitFor(stores("Ocean Sushi"));
        // Back to all categories, the recommended order and the city of the member.
        choose(R.id.all, 0);
        waitFor(stores("Ocean Sushi", "Sunset Burgers"));
        choose(R.id.order_by, 3);
        choose(R.id.near, null);
        waitFor(stores("Sunset Burgers", "Ocean Sushi"));
    }

    @Test
    public void pagingStopsAtTheLastPageAndPullFromTopStartsOver() throws Exception {
        openMain();
        final SwipyRefreshLayout refresh = (SwipyRefreshLayout) main.findViewById(R.id.refresh_layout);
        refreshFeed();
        waitFor(stores("Sunset Burgers", "Ocean Sushi"));
        ShadowToast.reset();
        pull(refresh, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null && !refresh.isRefreshing();
            }
        });
        assertEquals(main.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());
        assertEquals(4, rows());
        // Past the last page a pull asks for nothing: the spinner stops at once.
        pull(refresh, true);
        assertFalse(refresh.isRefreshing());
        refreshFeed();
        waitFor(stores("Sunset Burgers", "Ocean Sushi"));
    }
}
