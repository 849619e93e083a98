/*
 * Exercises the search screens of MainActivity under Robolectric with members picked by phone
 * number. It covers the start page with hot categories and nearby stores, category dialogs,
 * keyword and place suggestions, search history, result tabs with paging, the filter dialog and
 * the place used when location is off. Each test enters through openSearch, drives views directly,
 * idles the main looper so posted work and layout run, and polls with waitFor until a condition
 * holds. results, page and names read the result ViewPager, where each tab holds a RecyclerView
 * told apart by its adapter class; pullUp triggers the next-page load as the swipe would.
 */
package mtel.wacow.search;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import mtel.wacow.AppTestSupport;
import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.adapter.LocationAdapter;
import mtel.wacow.adapter.RecommendSearchAdapter;
import mtel.wacow.adapter.SearchResultInfoAdapter;
import mtel.wacow.adapter.SearchResultMenuAdapter;
import mtel.wacow.adapter.SearchResultStoreAdapter;
import mtel.wacow.fragment.main.ActivityDetailFragment;
import mtel.wacow.fragment.main.AdvancedSearchFragment;
import mtel.wacow.fragment.main.ArticleFragment;
import mtel.wacow.fragment.main.StoreDetailFragment;
import mtel.wacow.localdb.HistorySearchDao;
import mtel.wacow.parse.SearchResultStoreParse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest extends AppTestSupport {

    @Test
    public void startPageListsHotCategoriesAndNearbyStoresAndMoreCategoriesSearchesASubCategory() throws Exception {
        // The start page lists five nearby stores in this order; the hot category list fills
        // separately, so the test waits for at least seven rows before reading the first.
        MainActivity activity = openSearch("0911000001");
        assertEquals(Arrays.asList("Ocean Sushi", "Brooklyn Scoops", "Noodle House", "Mission Coffee", "Sunset Burgers"),
                names(list(activity, R.id.store_list)));
        waitFor(rows(activity, R.id.category_list, 7));
        assertEquals("麵食", text(list(activity, R.id.category_list).getChildAt(0), R.id.btn_category));

        activity.findViewById(R.id.btn_more_category).performClick();
        idle();
        Dialog categoryDialog = ShadowDialog.getLatestDialog();
        RecyclerView categories = (RecyclerView) categoryDialog.findViewById(R.id.category_list);
        assertEquals(3, categories.getAdapter().getItemCount());
        // The first category is opened twice, closing its sub-category dialog the first time, to
        // check that a second opening again shows the same four rows; the second dialog stays open
        // for the tap below.
        for (int open = 0; open < 2; open++) {
            categories.getChildAt(0).findViewById(R.id.btn_category).performClick();
            idle();
            // the category itself ("All") and its three sub-categories, on every opening
            Dialog subDialog = ShadowDialog.getLatestDialog();
            RecyclerView subs = (RecyclerView) subDialog.findViewById(R.id.category_list);
            assertEquals(4, subs.getAdapter().getItemCount());
            assertEquals(activity.getString(R.string.top_tab_all), text(subs.getChildAt(0), R.id.btn_category));
            if (open == 0) {
                subDialog.findViewById(R.id.back).performClick();
            }
        }
        RecyclerView subs = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.category_list);
        // Child 1 is the first sub-category after All; tapping it searches that sub-category,
        // which gives two result tabs, puts the category name in the search text and dismisses
        // both dialogs.
        subs.getChildAt(1).findViewById(R.id.btn_category).performClick();
        ViewPager pager = results(activity, 2);
        assertEquals("麵食", ((TextView) activity.findViewById(R.id.search_text)).getText().toString());
        assertEquals(Arrays.asList("Noodle House", "Noodle House Brooklyn"), names(page(pager, SearchResultStoreAdapter.class)));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing() && !categoryDialog.isShowing());
    }

    @Test
    public void typingListsSuggestionsAndPlacesAndPastSearchesAreListedAndCleared() throws Exception {
        final MainActivity activity = openSearch("0911000001");
        // Tapping the search bar shows the layout with hot searches and history.
        activity.findViewById(R.id.advanced_bar).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_and_history_layout).getVisibility());

        // Keyword typing fills the shared recommendation list through RecommendSearchAdapter, with
        // stores and dishes; typing a place swaps in LocationAdapter, whose first row is the
        // current location.
        type(activity, R.id.edit_search, "noodle");
        waitFor(adapter(activity, RecommendSearchAdapter.class));
        RecyclerView suggestions = list(activity, R.id.keyword_recommend_list);
        assertEquals("Noodle House", text(suggestions.getChildAt(0), R.id.title));
        assertEquals("Beef noodles", text(suggestions.getChildAt(2), R.id.title));
        type(activity, R.id.edit_location, "brook");
        waitFor(adapter(activity, LocationAdapter.class));
        RecyclerView places = list(activity, R.id.keyword_recommend_list);
        assertEquals(activity.getString(R.string.current_location), text(places.getChildAt(0), R.id.text_location));
        assertEquals("Brooklyn", text(places.getChildAt(1), R.id.text_location));
        // Choosing Brooklyn narrows the two-tab results to the one store there; the date is taken
        // right after the search so the history cleaning below can wait for the clock to move past
        // it.
        places.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Noodle House Brooklyn"), names(page(results(activity, 2), SearchResultStoreAdapter.class)));
        final String searched = HistorySearchDao.dateFormat.format(new Date());

        // cancel goes back to the nearby stores of the chosen place, and their next page keeps it
        activity.findViewById(R.id.cancel_advanced_search).performClick();
        waitFor(rows(activity, R.id.store_list, 2));
        assertEquals(Arrays.asList("Brooklyn Scoops", "Noodle House Brooklyn"), names(list(activity, R.id.store_list)));
        // Loading the next page of the Brooklyn list adds nothing and keeps the same two stores.
        pullUp(activity.findViewById(R.id.refresh_layout));
        assertEquals(Arrays.asList("Brooklyn Scoops", "Noodle House Brooklyn"), names(list(activity, R.id.store_list)));

        // After leaving for the main page and coming back, search still shows the chosen place's
        // two stores, and the history lists the past search noodle first.
        activity.findViewById(R.id.btn_main).performClick();
        idle();
        activity.findViewById(R.id.btn_search).performClick();
        waitFor(rows(activity, R.id.store_list, 2));
        activity.findViewById(R.id.advanced_bar).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clean_history).getVisibility());
        assertEquals("noodle", text(list(activity, R.id.history_search_list).getChildAt(0), R.id.search_content_history));
        // the clean button removes the searches made before this second
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !HistorySearchDao.dateFormat.format(new Date()).equals(searched);
            }
        });
        activity.findViewById(R.id.clean_history).performClick();
        idle();
        // After cleaning, the history is empty and the clean button is hidden while keeping its
        // space.
        assertEquals(0, list(activity, R.id.history_search_list).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.clean_history).getVisibility());

        // a keyword that nothing matches: the empty page names it
        type(activity, R.id.edit_search, "qqqxyz");
        ((EditText) activity.findViewById(R.id.edit_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The empty page is filled after the search answers, so the test polls until its title
        // names the keyword.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView empty = (TextView) activity.findViewById(R.id.list_background_title);
                return empty != null && empty.getText().toString().equals("Nothing found for “qqqxyz”");
            }
        });
    }

    @Test
    public void resultTabsPageWithTheChosenPlaceAndOpenTheStoreDishArticleAndActivity() throws Exception {
        MainActivity activity = openSearch("0911000001");
        activity.findViewById(R.id.advanced_bar).performClick();
        // Picking the second place row gives three result tabs, read below through the store, menu
        // and info adapters.
        type(activity, R.id.edit_location, "new york");
        waitFor(adapter(activity, LocationAdapter.class));
        list(activity, R.id.keyword_recommend_list).getChildAt(1).performClick();
        ViewPager pager = results(activity, 3);
        RecyclerView stores = page(pager, SearchResultStoreAdapter.class);
        assertEquals(Arrays.asList("Brooklyn Scoops", "Noodle House", "Noodle House Brooklyn"), names(stores));
        assertEquals(4, page(pager, SearchResultMenuAdapter.class).getAdapter().getItemCount());
        // Paging the store tab when no more stores come keeps its three rows and adds exactly one
        // no_results toast to the count taken before the pull.
        int toasts = ShadowToast.shownToastCount();
        pullUp((View) stores.getParent());
        assertEquals(3, stores.getAdapter().getItemCount());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());
        // ViewPager builds only the current tab and its neighbours, so the third tab must be made
        // current before page can find it; its five items grow to ten with one pull.
        pager.setCurrentItem(2);
        idle();
        RecyclerView info = page(pager, SearchResultInfoAdapter.class);
        assertEquals(5, info.getAdapter().getItemCount());
        pullUp((View) info.getParent());
        assertEquals(10, info.getAdapter().getItemCount());

        // Item 0 of the info tab opens an article by link, and item 9, from the second page, opens
        // an activity with ID 4; back pops the detail and waits for the three tabs, and page is
        // called again on the pager it returns.
        open(activity, page(pager, SearchResultInfoAdapter.class), 0);
        assertTrue(shown(activity) instanceof ArticleFragment);
        assertTrue(shown(activity).getArguments().getString("link").endsWith("/page/event-1"));
        open(activity, page(back(activity), SearchResultInfoAdapter.class), 9);
        assertTrue(shown(activity) instanceof ActivityDetailFragment);
        assertEquals(4, shown(activity).getArguments().getInt("activityID"));
        pager = back(activity);
        pager.setCurrentItem(0);
        idle();
        // Store row 0 opens StoreDetailFragment with storeID 7, and dish row 0 opens the same
        // fragment with a serializable menu argument.
        open(activity, page(pager, SearchResultStoreAdapter.class), 0);
        assertTrue(shown(activity) instanceof StoreDetailFragment);
        assertEquals(7, shown(activity).getArguments().getInt("storeID"));
        open(activity, page(back(activity), SearchResultMenuAdapter.class), 0);
        assertTrue(shown(activity) instanceof StoreDetailFragment);
        assertNotNull(shown(activity).getArguments().getSerializable("menu"));
    }

    @Test
    public void filterDialogChoicesGoWithTheSearchAndStayForTheNextOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted and the last known GPS fix is set to the coordinates the
        // branch map gives Noodle House Brooklyn, so nearest-first sorting puts that branch first.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.6782);
        here.setLongitude(-73.9442);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity activity = openSearch("0911000001");
        // The test waits, reading by reflection, until AdvancedSearchFragment's static conditions
        // field is set before opening the filter dialog, whose condition list is used below.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Field conditions = AdvancedSearchFragment.class.getDeclaredField("conditions");
                conditions.setAccessible(true);
                return conditions.get(null) != null;
            }
        });
        activity.findViewById(R.id.btn_filter).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView filter = (RecyclerView) dialog.findViewById(R.id.advanced_filter);
        filter.findViewById(R.id.sort_type_distance).performClick();
        filter.findViewById(R.id.price_2).performClick();
        filter.findViewById(R.id.radio_open_time).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 5 is June, and the field reads 2024/06/03
        // 12:00 once the time picker sets 12:00.
        date.getDatePicker().updateDate(2024, 5, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(12, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2024/06/03 12:00", text(filter, R.id.open_time));
        filter.findViewById(R.id.distance_layout).performClick();
        idle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.setting_choice_list)).getChildAt(3).performClick();
        // The fourth distance choice, child 3, sets the distance to 5.
        assertEquals("5", text(filter, R.id.distance_choice));
        // The condition list sits at position 3 of the filter's RecyclerView, so it is scrolled
        // into view before its third row, Credit cards, is tapped.
        filter.scrollToPosition(3);
        idle();
        RecyclerView conditions = (RecyclerView) filter.findViewById(R.id.condition_list);
        assertEquals("Credit cards", text(conditions.getChildAt(2), R.id.condition));
        conditions.getChildAt(2).findViewById(R.id.condition).performClick();
        dialog.findViewById(R.id.btn_search).performClick();

        // $$, credit cards, open on that Monday noon, within 5 miles, nearest first
        final ViewPager pager = results(activity, 3);
        assertEquals(Arrays.asList("Noodle House Brooklyn", "Noodle House"), names(page(pager, SearchResultStoreAdapter.class)));
        // A new search is detected by the pager getting a different adapter object; reopening the
        // dialog and searching without changes gives the same two stores, so the choices were
        // kept.
        final Object firstResults = pager.getAdapter();
        activity.findViewById(R.id.btn_filter).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_search).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != firstResults;
            }
        });
        assertEquals(Arrays.asList("Noodle House Brooklyn", "Noodle House"), names(page(results(activity, 3), SearchResultStoreAdapter.class)));
    }

    @Test
    public void withLocationOffANewMemberSearchesNearTheRegionItsCityFallsBackTo() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers disabled, the search bar shows LA for member 0922000009 and the
        // nearby list holds two stores.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = openSearch("0922000009");
        waitFor(rows(activity, R.id.store_list, 2));
        assertEquals("LA", text(activity.findViewById(R.id.advanced_bar), R.id.location_text));
        assertEquals(Arrays.asList("Ocean Sushi", "Sunset Burgers"), names(list(activity, R.id.store_list)));
    }

    /** Signs the member in, starts the app and opens search from the bottom bar. */
    static MainActivity openSearch(String phone) throws Exception {
        signIn(RuntimeEnvironment.getApplication(), phone);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_search).performClick();
        // setup runs the activity through create, start, resume and visible; waiting for at least
        // one nearby store and idling again makes each test begin on a loaded start page.
        waitFor(rows(activity, R.id.store_list, 1));
        idle();
        return activity;
    }

    static void type(MainActivity activity, int id, String text) {
        // Focus moves to the field before the text is set, as it would when a user types into it.
        EditText edit = (EditText) activity.findViewById(id);
        edit.requestFocus();
        edit.setText(text);
    }

    /** Waits for the result pager to hold the given number of tabs, laid out. */
    static ViewPager results(final MainActivity activity, final int tabs) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The pager counts as ready once its adapter has the expected number of tabs, at
                // least one page view exists and the first recycler list in it has an adapter; the
                // idle after the wait lets that page finish layout.
                ViewPager pager = (ViewPager) activity.findViewById(R.id.result_view_pager);
                return pager.getAdapter().getCount() == tabs && pager.getChildCount() > 0
                        && list(pager, R.id.recycler_list).getAdapter() != null;
            }
        });
        idle();
        return (ViewPager) activity.findViewById(R.id.result_view_pager);
    }

    static RecyclerView page(ViewPager pager, Class<?> type) {
        // Only pages the ViewPager has built are searched, so the wanted tab must be current or
        // next to the current one; otherwise an AssertionError names the adapter type.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = list(pager.getChildAt(i), R.id.recycler_list);
            if (type.isInstance(list.getAdapter())) {
                return list;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    /**
     * The pull-up gesture shows the spinner and ends in the layout's refresh listener; do the same,
     * then wait for the answer, which hides the spinner.
     */
    static void pullUp(View refreshLayout) throws Exception {
        final SwipyRefreshLayout layout = (SwipyRefreshLayout) refreshLayout;
        // The listener is a private field of SwipyRefreshLayout, so it is read by reflection;
        // BOTTOM is the direction of a pull-up.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !layout.isRefreshing();
            }
        });
        idle();
    }

    static void open(MainActivity activity, RecyclerView list, int position) {
        // A view holder exists only once its row is laid out, so the list is scrolled and idled
        // before the holder for the position is looked up and its row clicked.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static ViewPager back(MainActivity activity) throws Exception {
        // Pops the top fragment at once and waits for the result pager with three tabs, so it
        // suits only searches that gave three tabs.
        activity.getFragmentManager().popBackStackImmediate();
        return results(activity, 3);
    }

    static Fragment shown(MainActivity activity) {
        // Returns the fragment currently in the main page container.
        return activity.getFragmentManager().findFragmentById(R.id.fragment_page);
    }

    static Callable<Boolean> rows(final MainActivity activity, final int id, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = list(activity, id);
                // The count is a lower bound, and a missing list or adapter just means not ready
                // yet, so the callable can be polled before the screen exists.
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
            }
        };
    }

    static Callable<Boolean> adapter(final MainActivity activity, final Class<?> type) {
        return new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = list(activity, R.id.keyword_recommend_list);
                // More than one child is required, so a list holding only its first row is not
                // taken as filled yet.
                return type.isInstance(list.getAdapter()) && list.getChildCount() > 1;
            }
        };
    }

    static RecyclerView list(MainActivity activity, int id) {
        // Idles first so posted updates and layout are done before the list is looked up.
        idle();
        return (RecyclerView) activity.findViewById(id);
    }

    static RecyclerView list(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<String>();
        // Names come from the adapter's data, not from views, so rows scrolled out of view count
        // too; the list must use SearchResultStoreAdapter or the cast fails.
        for (SearchResultStoreParse store : ((SearchResultStoreAdapter) list.getAdapter()).getStores()) {
            names.add(store.getStoreName());
        }
        return names;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
