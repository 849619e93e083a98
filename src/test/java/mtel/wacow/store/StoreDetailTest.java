/*
 * Tests the store page and the screens it leads to under Robolectric. It covers the home-feed
 * entry that guides to a store's points, the header and sections, dialling, maps and sharing, and
 * a non-partner store. It also covers favouriting, rating, the menu, branches as list and map, and
 * the points page with its exchange. Tests open a store through openStore with a phone number or
 * null and a store ID, then reopen or navigate the controller's activity to check that changes
 * were kept. settle and waitFor cover work that finishes after a tap, and section(a, i) reads the
 * i-th section of the page.
 */
package mtel.wacow.store;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.fragment.main.MainFragment;
import mtel.wacow.fragment.main.MenuFragment;
import mtel.wacow.fragment.main.PointFragment;
import mtel.wacow.fragment.main.StoreBranchFragment;
import mtel.wacow.listener.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreDetailTest extends StoreTestSupport {

    @Test
    public void aStoreInTheHomeFeedOpensItsPageWhichGuidesToItsPoints() throws Exception {
        // MainFragment keeps its loaded feed in static fields; a new process starts without one.
        Field loaded = MainFragment.class.getDeclaredField("stores");
        loaded.setAccessible(true);
        ((List<?>) loaded.get(null)).clear();
        signIn(RuntimeEnvironment.getApplication(), "0911000001");
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(a, "15 more points for Free fries");
        ViewGroup feed = (ViewGroup) a.findViewById(R.id.list);
        // Every laid-out feed row showing the points hint is tapped, which should open that
        // store's PointFragment showing 5 points.
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (showsText(feed.getChildAt(i), "15 more points for Free fries")) {
                feed.getChildAt(i).performClick();
            }
        }
        // Each poll calls later(100) before checking which page is shown, so the check is repeated
        // with time passing between tries.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                later(100);
                return page(a) instanceof PointFragment;
            }
        });
        assertEquals("5", text(a, R.id.current_point));
        // Back from the points page leads to the store page of Sunset Burgers, not to the feed.
        a.findViewById(R.id.back_page).performClick();
        waitForStorePage(a);
        assertEquals("Sunset Burgers", text(a, R.id.store_name));
    }

    /** A GPS fix 1.1 km north of Noodle House, with the location permission granted. */
    private static void standNearNoodleHouse() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7258);
        here.setLongitude(-73.997);
        shadowOf(lm).simulateLocation(here);
    }

    @Test
    public void theStorePageShowsHeaderAndSectionsAndDialsMapsAndShares() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // CALL_PHONE is granted before the page opens; the call made below is checked as an
        // ACTION_CALL intent.
        standNearNoodleHouse();
        MainActivity a = openStore("0922000002", 1).get();
        assertEquals("Noodle House", text(a, R.id.store_name));
        assertEquals(4.5f, stars(a, R.id.rating_score), 0.01f);
        // The fix at latitude 40.7258 lies 0.01 degree north of the 40.7158 in the store's map
        // intent, about 1.1 km, shown as 3651ft.
        assertEquals("3651ft", text(a, R.id.how_far));
        // Section titles in page order; index 6 has an empty title and holds the call_us block
        // checked in the next test.
        String[] titles = {"Summary", "My points", "Coupons", "Photos", "Reviews", "Wacow articles", "", "Report wrong information"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(section(a, i), R.id.store_detail_title));
        }
        View info = section(a, 0);
        assertEquals("12 Mott St, Manhattan, New York", text(info, R.id.store_address));
        assertEquals(5, ((RecyclerView) info.findViewById(R.id.features)).getAdapter().getItemCount());
        assertTrue(((ImageView) info.findViewById(R.id.store_qr_code)).getDrawable() instanceof BitmapDrawable);
        assertEquals("30", text(section(a, 1), R.id.current_point));
        assertTrue(showsText(section(a, 2), "10% off"));
        assertTrue(showsText(section(a, 4), "Rich broth and chewy noodles."));

        ShadowActivity sa = shadowOf(a);
        // The phone button asks for confirmation, and btn_true confirms it; getNextStartedActivity
        // takes started intents in order, so the call, the map and the share are read in the order
        // they began.
        a.findViewById(R.id.btn_phone).performClick();
        tap(R.id.btn_true);
        Intent call = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1 212 555 0101", call.getDataString());
        a.findViewById(R.id.btn_map).performClick();
        assertEquals("geo:0,0?q=40.7158,-73.997(12 Mott St, Manhattan, New York)", sa.getNextStartedActivity().getDataString());
        a.findViewById(R.id.btn_share).performClick();
        // Sharing starts a chooser, whose wrapped intent carries the store name and a store link
        // built from the test server's base URL.
        Intent share = sa.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Noodle House\n" + server.baseUrl().replace("/api/", "/store?storeID=1"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aNonPartnerStoreShowsOnlyTheSectionsItsDataFillsAndThePartnerOffer() throws Exception {
        // For store 6 with no phone number, the phone row and branches are hidden while the menu
        // button stays, sections 1 to 5 collapse to zero height, and the call_us and report_error
        // blocks show.
        ActivityController<MainActivity> c = openStore(null, 6);
        MainActivity a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.layout_phone).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_menu).getVisibility());
        assertEquals(View.GONE, section(a, 0).findViewById(R.id.branches_layout).getVisibility());
        for (int i = 1; i <= 5; i++) {
            assertEquals("section " + i, 0, section(a, i).getHeight());
        }
        assertTrue(section(a, 6).findViewById(R.id.call_us).isShown());
        assertTrue(section(a, 7).findViewById(R.id.report_error).isShown());
        // The assertions after reopening on store 1 still read the same activity object a, whose
        // sections now show branches and a dash for points.
        reopen(c, 1);
        assertEquals(View.VISIBLE, section(a, 0).findViewById(R.id.branches_layout).getVisibility());
        assertEquals("-", text(section(a, 1), R.id.current_point));
    }

    @Test
    public void aFavouriteStoreStaysSetWhenReopenedAndIsCollected() throws Exception {
        ActivityController<MainActivity> c = openStore("0922000003", 3);
        CheckBox like = (CheckBox) c.get().findViewById(R.id.checkbox_like);
        assertFalse(like.isChecked());
        // The like is settled before the page is reopened, and the collect screen then lists
        // Sunset Burgers.
        like.performClick();
        settle();
        reopen(c, 3);
        assertTrue(((CheckBox) c.get().findViewById(R.id.checkbox_like)).isChecked());
        navigate(c.get(), Screen.MAIN_COLLECT, null);
        waitForText(c.get(), "Sunset Burgers");
    }

    @Test
    public void aRatingIsSentAndTheReopenedPageShowsTheNewRating() throws Exception {
        ActivityController<MainActivity> c = openStore("0922000004", 6);
        assertEquals(4.0f, stars(c.get(), R.id.rating_score), 0.01f);
        // Rating opens a dialog with a star bar and a price bar; define_score sends them and
        // closes it, and the reopened page shows the ratings the server now gives, 3.5 and 1.5.
        c.get().findViewById(R.id.store_score_price).performClick();
        ((RatingBar) dialog().findViewById(R.id.rating_star)).setRating(1);
        ((RatingBar) dialog().findViewById(R.id.rating_money)).setRating(5);
        tap(R.id.define_score);
        settle();
        assertFalse(dialog().isShowing());
        reopen(c, 6);
        assertEquals(3.5f, stars(c.get(), R.id.rating_score), 0.01f);
        assertEquals(1.5f, stars(c.get(), R.id.rating_price), 0.01f);
    }

    @Test
    public void theMenuHasATabPerCategoryWithPricedDishesAndKeepsAFavouriteDish() throws Exception {
        MainActivity a = openStore("0944000001", 1).get();
        // The menu page has one tab per dish category, two here, each title held in the tab's
        // custom view.
        a.findViewById(R.id.btn_menu).performClick();
        waitForText(a, "Beef noodles");
        assertTrue(page(a) instanceof MenuFragment);
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("主餐", text(tabs.getTabAt(0).getCustomView(), R.id.tab_title));
        assertEquals("飲料", text(tabs.getTabAt(1).getCustomView(), R.id.tab_title));
        assertEquals("\uff0414", text(dish(a, "Beef noodles"), R.id.price));
        CheckBox favourite = (CheckBox) dish(a, "Beef noodles").findViewById(R.id.checkbox_like);
        assertFalse(favourite.isChecked());
        // The favourite is sent, the menu is left and reopened, and the dish's checkbox comes back
        // checked.
        favourite.performClick();
        settle();
        a.findViewById(R.id.back_page).performClick();
        waitForStorePage(a);
        a.findViewById(R.id.btn_menu).performClick();
        waitForText(a, "Beef noodles");
        assertTrue(((CheckBox) dish(a, "Beef noodles").findViewById(R.id.checkbox_like)).isChecked());
    }

    @Test
    public void branchesFlipBetweenListAndMapAndAMarkerOrARowOpensThatBranch() throws Exception {
        MainActivity a = openStore("0944000002", 1).get();
        section(a, 0).findViewById(R.id.btn_branches).performClick();
        waitForText(a, "Noodle House Brooklyn");
        assertTrue(page(a) instanceof StoreBranchFragment);
        // Switching to the map shows the WebView and hides the list; later(1500) runs before the
        // views are checked.
        a.findViewById(R.id.branches_map).performClick();
        later(1500);
        assertTrue(a.findViewById(R.id.all_branches_map).isShown());
        assertFalse(a.findViewById(R.id.all_branches_list).isShown());
        ShadowWebView map = shadowOf((WebView) a.findViewById(R.id.all_branches_map));
        assertEquals("file:///android_asset/googleMap.html", map.getLastLoadedUrl());
        // The map page reaches the test through the JavaScript interface named loadData; getData
        // makes the app load an addMarker call with the branch's ID, name and coordinates, and
        // gotoStore with ID 2 opens that branch.
        Object page = map.getJavascriptInterface("loadData");
        call(page, "getData");
        later(10);
        assertEquals("javascript:addMarker('2','40.6782','','-73.9442','Noodle House Brooklyn')", map.getLastLoadedUrl());
        call(page, "gotoStore", "2");
        waitForStorePage(a);
        assertEquals("Noodle House Brooklyn", text(a, R.id.store_name));

        section(a, 0).findViewById(R.id.btn_branches).performClick();
        waitForText(a, "Noodle House");
        // From the Brooklyn branch's page the branch list starts with Noodle House, and tapping
        // that row opens it.
        row(a.getWindow().getDecorView(), R.id.all_branches_list, 0).performClick();
        waitForStorePage(a);
        assertEquals("Noodle House", text(a, R.id.store_name));
    }

    @Test
    public void branchesShowTheirDistanceAndBackFromOneTheStoreShowsItsOwnDetail() throws Exception {
        standNearNoodleHouse();
        MainActivity a = openStore(null, 1).get();
        section(a, 0).findViewById(R.id.btn_branches).performClick();
        waitForText(a, "Noodle House Brooklyn");
        // later(600) runs before the first row's distance label is checked.
        later(600);
        View branch = row(a.getWindow().getDecorView(), R.id.all_branches_list, 0);
        assertEquals(View.VISIBLE, branch.findViewById(R.id.how_far).getVisibility());
        branch.performClick();
        waitForStorePage(a);
        assertEquals("Noodle House Brooklyn", text(a, R.id.store_name));

        // The first pop returns to the branch list and the second to Noodle House, whose own
        // address shows again rather than the branch's.
        a.popBackStack();
        waitForText(a, "Noodle House Brooklyn");
        a.popBackStack();
        waitForStorePage(a);
        assertEquals("Noodle House", text(a, R.id.store_name));
        assertEquals("12 Mott St, Manhattan, New York", text(section(a, 0), R.id.store_address));
    }

    @Test
    public void thePointsPageExchangesARewardRefusesOneBeyondThePointsAndKeepsItsState() throws Exception {
        ActivityController<MainActivity> c = openStore("0944000003", 1);
        MainActivity a = c.get();
        section(a, 1).findViewById(R.id.btn_all_point).performClick();
        waitForText(a, "Free beef noodles");
        assertEquals("30", text(a, R.id.current_point));
        View list = a.findViewById(R.id.fragment_page);
        // Row 1 costs more than the 30 points held, so tapping it only reports how many points are
        // missing; row 0 costs 10 and asks to confirm the exchange.
        row(list, R.id.my_point_list, 1).performClick();
        assertEquals("您差20點即可兌換\nFree beef noodles", dialogText(R.id.message));
        row(list, R.id.my_point_list, 0).performClick();
        assertEquals("Spend 10 points,\nFree iced tea - exchange now?", dialogText(R.id.message));
        tap(R.id.btn_exchange);
        settle();
        // After the exchange the reopened page shows 30 − 10 = 20 points.
        reopen(c, 1);
        assertEquals("20", text(section(a, 1), R.id.current_point));
        // Saving state after pause and stop and writing it into a Parcel checks that everything
        // the screens saved can be parcelled, since writeBundle throws on a value it cannot write.
        Bundle state = new Bundle();
        c.pause().stop().saveInstanceState(state);
        Parcel.obtain().writeBundle(state);
    }

    /** Calls what the map page calls on the object it reaches as loadData. */
    static void call(Object page, String name, String... args) throws Exception {
        // Every parameter type is String, one per argument, so with no arguments the no-argument
        // method is found; getMethod finds only public methods.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = page.getClass().getMethod(name, types);
        m.setAccessible(true);
        m.invoke(page, (Object[]) args);
    }

    static View dish(MainActivity a, String name) {
        // Only laid-out rows of the first recycler list inside the menu pager are searched; a dish
        // not on screen raises an AssertionError carrying its name.
        RecyclerView dishes = (RecyclerView) a.findViewById(R.id.mViewPager).findViewById(R.id.recycler_list);
        for (int i = 0; i < dishes.getChildCount(); i++) {
            if (showsText(dishes.getChildAt(i), name)) {
                return dishes.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    static float stars(Activity a, int id) {
        // Returns the bar's current rating; the tests compare it to within 0.01.
        return ((RatingBar) a.findViewById(id)).getRating();
    }
}
