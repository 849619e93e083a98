/*
 * Robolectric tests of the news and activities page on a tall screen. openInformation signs in,
 * sets the city and opens the page. chooseTab opens a filter tab and clicks the row whose
 * tag_categoryId matches, and tapRow clicks the list rows whose text matches. The tests check the
 * lists each filter yields and that the left-behind banner stops paging. They also check an
 * article's WebView link and share text, an activity detail's fields and its map and link intents,
 * and that the favourite box keeps its state across closing and reopening the detail.
 */
package mtel.wacow.home;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import mtel.wacow.R;
import mtel.wacow.fragment.main.ActivityDetailFragment;
import mtel.wacow.fragment.main.ArticleFragment;
import mtel.wacow.fragment.main.InformationFragment;
import mtel.wacow.prefs.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * News and activities, an article, and an activity's detail page with its favourite box. A tall
 * screen shows the whole news list below its two banners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class InformationTest extends HomeSupport {

    /** Signs in, sets the city (as in Settings) and opens the news page from the bottom bar. */
    void openInformation(int city) throws Exception {
        openMain();
        // The city is set after the main screen opens and before the page does, so the page's
        // first request uses it.
        UserSettings.setLocationCity(RuntimeEnvironment.getApplication(), city);
        click(R.id.btn_information);
        waitForPage(InformationFragment.class);
    }

    /** Opens a filter tab, picks the category with this id (InfoCategory table); its name. */
    Object chooseTab(int tab, int categoryId) throws Exception {
        click(tab);
        // tagged compares tag values as strings; a missing category gives null here and a
        // NullPointerException on the click.
        View row = tagged(main.findViewById(R.id.filter_layout), R.id.tag_categoryId, categoryId);
        row.performClick();
        frames(3);
        // The returned tag_title is what the tab's label should read once the choice is made.
        return row.getTag(R.id.tag_title);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the shown row whose view with this id reads text. */
    void tapRow(int id, String text) {
        // Only rows currently attached to the RecyclerView are checked. Every matching row is
        // clicked, and if none matches nothing happens, so the following waitForPage times out.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.info_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(id);
            if (t != null && t.getText().toString().equals(text)) {
                list.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void newsAndActivitiesFollowTheFilterTabs() throws Exception {
        openInformation(1);
        // The news item leads as the banner; then the newest events of the news type.
        waitFor(shows(R.id.info_content, "Sunset Burgers happy hour", "Noodle House lunch deal"));
        waitFor(bannerPages(2));
        ViewPager banner = (ViewPager) main.findViewById(R.id.ad_viewpager);
        Object title = chooseTab(R.id.picks_series, 3);
        waitFor(shows(R.id.info_content, "Coffee crawl in the Mission", "Best sushi in Santa Monica"));
        // After a pick, the tab's label reads the chosen category's title.
        assertEquals(title, text(page().getView(), R.id.picks_series));
        // Activities of the member's city (New York) in the chosen category.
        chooseTab(R.id.activities, 6);
        waitFor(shows(R.id.title, "Brooklyn Flea Food Fair"));
        // The news banner left behind no longer turns its pages.
        int shown = banner.getCurrentItem();
        frames(30);
        assertEquals(shown, banner.getCurrentItem());
        chooseTab(R.id.activities, 5);
        waitFor(shows(R.id.title, "Summer Jazz Night"));
        tapRow(R.id.title, "Summer Jazz Night");
        waitForPage(ActivityDetailFragment.class);
        // The tapped row passes its activity id to the detail page as the activityID argument.
        assertEquals(1, page().getArguments().getInt("activityID"));
    }

    @Test
    public void articleShowsTheLinkWithBackAndShare() throws Exception {
        // With city 2 the news list and the category-3 picks read the same as in the city-1 test.
        openInformation(2);
        waitFor(shows(R.id.info_content, "Sunset Burgers happy hour", "Noodle House lunch deal"));
        chooseTab(R.id.picks_series, 3);
        waitFor(shows(R.id.info_content, "Coffee crawl in the Mission", "Best sushi in Santa Monica"));
        tapRow(R.id.info_content, "Coffee crawl in the Mission");
        waitForPage(ArticleFragment.class);
        // Built the same way as the app's links: the mock server base URL with "/api/" replaced by
        // the page path.
        String link = server.baseUrl().replace("/api/", "/page/event-6");
        assertEquals(link, shadowOf((WebView) main.findViewById(R.id.article_link)).getLastLoadedUrl());
        click(R.id.btn_share);
        // The share text is the title, a newline, then the link.
        assertEquals("Coffee crawl in the Mission\n" + link, sharedText());
        click(R.id.btn_back);
        waitForPage(InformationFragment.class);
    }

    /** From the activity list of the tab, opens the activity titled title. */
    void openActivity(int categoryId, String title) throws Exception {
        chooseTab(R.id.activities, categoryId);
        waitFor(shows(R.id.title, title));
        tapRow(R.id.title, title);
        waitForPage(ActivityDetailFragment.class);
    }

    Callable<Boolean> favourite(final boolean on) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // page() is read on each call, so the check follows a newly opened detail.
                // Requiring a non-empty date keeps it from passing before the detail has loaded.
                CheckBox box = (CheckBox) page().getView().findViewById(R.id.favorites);
                return box.getVisibility() == View.VISIBLE && box.isChecked() == on
                        && text(page().getView(), R.id.date).length() > 0;
            }
        };
    }

    @Test
    public void activityDetailShowsItsInfoAndKeepsTheFavourite() throws Exception {
        openInformation(1);
        openActivity(6, "Brooklyn Flea Food Fair");
        // Waits for the fare so the later fields are read only after the detail's data has
        // arrived.
        waitFor(shows(R.id.fare, "$3"));
        View detail = page().getView();
        assertEquals("2024-08-24", text(detail, R.id.date));
        assertEquals("09:00-15:00", text(detail, R.id.time));
        assertEquals("Fifty food vendors.", text(detail, R.id.info));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.picture_view_pager)).getAdapter().getCount());
        // The counter is 1-based: first picture of 2.
        assertEquals("1/2", text(detail, R.id.picture_pages));

        detail.findViewById(R.id.address).performClick();
        // The address opens a geo URI with a 0,0 centre, a query of latitude,longitude and the
        // place label in parentheses.
        assertEquals("geo:0,0?q=40.7033,-73.9881(Dumbo, Brooklyn, New York)", shadowOf(main).getNextStartedActivity().getDataString());
        String link = server.baseUrl().replace("/api/", "/page/activity-4");
        detail.findViewById(R.id.open_link).performClick();
        assertEquals(link, shadowOf(main).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.btn_share).performClick();
        assertEquals("Brooklyn Flea Food Fair\n" + link, sharedText());

        waitFor(favourite(false));
        // A click toggles the box. Reopening the detail builds a fresh page, so the checked state
        // must come back from outside the closed fragment.
        detail.findViewById(R.id.favorites).performClick();
        click(R.id.btn_back);
        openActivity(6, "Brooklyn Flea Food Fair");
        waitFor(favourite(true));
    }

    @Test
    public void favouriteTogglesOff() throws Exception {
        openInformation(1);
        // Summer Jazz Night is already one of Amy's favourites.
        openActivity(5, "Summer Jazz Night");
        waitFor(favourite(true));
        // The same toggle in the other direction: the box starts checked, and after closing and
        // reopening the detail it must read unchecked.
        page().getView().findViewById(R.id.favorites).performClick();
        click(R.id.btn_back);
        openActivity(5, "Summer Jazz Night");
        waitFor(favourite(false));
    }
}
