/*
 * Drives the pocket screen under Robolectric for members picked by phone number. The tests check
 * the counts and previews it shows and the screen each of its buttons opens. They also check how
 * unfavouriting a store or dish, searching by a category tip and making an exchange on a store
 * page show up in the collection, saved dishes and record lists. Each test starts from openPocket,
 * moves between screens with click, waitForPage and back, and waits with waitForText or settle
 * before asserting. The expected strings list the visible texts in order, each ended by |.
 */
package mtel.wacow.pocket;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.fragment.main.CollectFragment;
import mtel.wacow.fragment.main.CommentDetailFragment;
import mtel.wacow.fragment.main.CommentListFragment;
import mtel.wacow.fragment.main.ExchangeRecordFragment;
import mtel.wacow.fragment.main.MyMenuFragment;
import mtel.wacow.fragment.main.MyPocketFragment;
import mtel.wacow.fragment.main.MyPointRecordFragment;
import mtel.wacow.fragment.main.RedeemRecordFragment;
import mtel.wacow.fragment.main.StoreDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** My pocket and the screens it opens: collection, saved dishes and the three record lists. */
@RunWith(RobolectricTestRunner.class)
public class PocketTest extends PocketScreens {

    /**
     * Starts MainActivity through start with the given phone number, taps the pocket button and
     * waits until MyPocketFragment is the page, so every test begins on the pocket screen.
     */
    private static MainActivity openPocket(String phone) throws Exception {
        MainActivity a = start(phone);
        click(a, R.id.btn_my_pocket);
        waitForPage(a, MyPocketFragment.class);
        return a;
    }

    @Test
    public void pocketShowsCountsAndPreviewsAndEachButtonOpensItsScreen() throws Exception {
        MainActivity a = openPocket("0911000002");
        // Waits for the points count to read 25 before reading the header, so the assertions below
        // see loaded data rather than the empty layout.
        waitForText(a, R.id.times_my_point, "25");
        assertEquals("Ben|1|Collected|25|Points|2|Comments|",
                texts(a.findViewById(R.id.user_name)) + texts((View) a.findViewById(R.id.btn_collect_store).getParent()));
        assertEquals("Sunset Burgers|Want to go|Noodle House|Frequented|", texts(a.findViewById(R.id.layout_collect_store)));

        // The two arrays are parallel: the button at index i must open the screen at index i, so
        // they must keep the same length and order; back returns to the pocket before the next
        // tap.
        int[] buttons = {R.id.btn_collect_store, R.id.btn_my_point, R.id.btn_my_comment, R.id.btn_my_menu,
                R.id.btn_record_redeem, R.id.btn_record_exchange};
        Class<?>[] screens = {CollectFragment.class, MyPointRecordFragment.class, CommentListFragment.class,
                MyMenuFragment.class, RedeemRecordFragment.class, ExchangeRecordFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            click(a, buttons[i]);
            waitForPage(a, screens[i]);
            back(a, MyPocketFragment.class);
        }

        ((ViewGroup) a.findViewById(R.id.layout_collect_store)).getChildAt(1).performClick();
        // The second collected-store preview is Noodle House, and tapping it opens the store page
        // with storeID 1.
        assertEquals(1, waitForPage(a, StoreDetailFragment.class).getArguments().getInt("storeID"));
        back(a, MyPocketFragment.class);
        // The comment previews are waited for after returning before the first is tapped, and it
        // opens the comment with commentID 3.
        waitForText(a, R.id.layout_my_critic, "Sunset Burgers");
        ((ViewGroup) a.findViewById(R.id.layout_my_critic)).getChildAt(0).performClick();
        assertEquals(3, waitForPage(a, CommentDetailFragment.class).getArguments().getInt("commentID"));
    }

    @Test
    public void collectionTabsSearchByCategoryTipAndUnfavouritingDropsTheStore() throws Exception {
        MainActivity a = openPocket("0911000001");
        click(a, R.id.btn_collect_store);
        // Tab 0 must show Ocean Sushi before the pager is used; tab 2 then holds the event Summer
        // Jazz Night.
        waitForText(a, R.id.view_pager, "Ocean Sushi");
        ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        waitForText(a, R.id.view_pager, "Summer Jazz Night");
        // Unliking goes to the server; settle lets that finish before the checkbox state is read.
        CheckBox like = likeOf(find(pager, "Summer Jazz Night"));
        like.performClick();
        settle();
        assertFalse(like.isChecked());

        // Focusing search hides the pager and lists tips for the current tab's categories, here
        // only Music; back_page brings the pager back, and the event is still unliked.
        focusSearch(a);
        assertEquals(View.GONE, a.findViewById(R.id.pager).getVisibility());
        assertEquals("Music|", texts(a.findViewById(R.id.tips_list)));
        click(a, R.id.back_page);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pager).getVisibility());
        assertFalse(likeOf(find(pager, "Summer Jazz Night")).isChecked());

        pager.setCurrentItem(0);
        focusSearch(a);
        // On tab 0 the tips are Noodles and Sushi; tapping Sushi copies it into the search box,
        // shows the pager again and filters out Noodle House.
        RecyclerView tips = (RecyclerView) a.findViewById(R.id.tips_list);
        assertEquals("Noodles|Sushi|", texts(tips));
        tips.findContainingItemView(find(tips, "Sushi")).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Sushi", text(a, R.id.edit_search));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pager).getVisibility());
        assertNull(find(pager, "Noodle House"));

        // Unliking Ocean Sushi leaves one collected store, so the pocket count drops to 1 and the
        // reopened collection lists Noodle House but not Ocean Sushi.
        likeOf(find(pager, "Ocean Sushi")).performClick();
        settle();
        back(a, MyPocketFragment.class);
        waitForText(a, R.id.times_collect_store, "1");
        click(a, R.id.btn_collect_store);
        final ViewGroup pages = (ViewGroup) a.findViewById(R.id.view_pager);
        // The reopened pager fills its first page after a delay, so the test polls until Noodle
        // House appears before checking that Ocean Sushi is gone.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(pages.getChildAt(0), "Noodle House") != null;
            }
        });
        assertNull(find(pages.getChildAt(0), "Ocean Sushi"));
    }

    /**
     * Walks up from a text view to the nearest ancestor whose subtree holds a like checkbox, which
     * is the row the text belongs to; the view must sit inside such a row, since the loop stops
     * only on finding one.
     */
    private static CheckBox likeOf(View view) {
        while (view.findViewById(R.id.checkbox_like) == null) {
            view = (View) view.getParent();
        }
        return (CheckBox) view.findViewById(R.id.checkbox_like);
    }

    @Test
    public void savedDishesSuggestTheirCategoriesAndUnsavingDropsTheDish() throws Exception {
        MainActivity a = openPocket("0911000001");
        click(a, R.id.btn_my_menu);
        // Tapping the Mains tip narrows the saved dishes to one row while the list stays visible.
        waitForText(a, R.id.my_menu_list, "Beef noodles");
        focusSearch(a);
        RecyclerView tips = (RecyclerView) a.findViewById(R.id.tips_list);
        tips.findContainingItemView(find(tips, "Mains")).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows(a, R.id.my_menu_list));
        assertEquals(View.VISIBLE, a.findViewById(R.id.my_menu_list).getVisibility());
        // A text search for noodle still finds Beef noodles; after unsaving it and reopening
        // MyMenuFragment, the list has no rows.
        search(a, "noodle");
        waitForText(a, R.id.my_menu_list, "Beef noodles");
        assertEquals(View.VISIBLE, a.findViewById(R.id.my_menu_list).getVisibility());
        likeOf(find(a.findViewById(R.id.my_menu_list), "Beef noodles")).performClick();
        settle();
        back(a, MyPocketFragment.class);
        click(a, R.id.btn_my_menu);
        waitForPage(a, MyMenuFragment.class);
        settle();
        assertEquals(0, rows(a, R.id.my_menu_list));
    }

    @Test
    public void recordsAreSearchableAndAnExchangeMadeOnAStorePageShowsUp() throws Exception {
        MainActivity a = openPocket("0911000060");
        // Member 0911000060's first collected store is Mission Coffee, and its preview opens the
        // store page where the exchange is made.
        waitForText(a, R.id.layout_collect_store, "Mission Coffee");
        ((ViewGroup) a.findViewById(R.id.layout_collect_store)).getChildAt(0).performClick();
        waitForPage(a, StoreDetailFragment.class);
        settle();
        RecyclerView store = (RecyclerView) a.findViewById(R.id.store_detail_list);
        View row = null;
        // Rows are laid out only near the scroll position, so the loop scrolls to each position in
        // turn until the Free iced tea text exists; if no position shows it, row stays null.
        for (int i = 0; row == null && i < store.getAdapter().getItemCount(); i++) {
            store.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            row = find(store, "Free iced tea");
        }
        // The text view itself has no click listener; the walk up finds the row view whose click
        // opens the exchange dialog.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exchange).performClick();
        settle();

        // The new exchange appears in the exchange records, and a search for coffee matches none
        // of them.
        back(a, MyPocketFragment.class);
        click(a, R.id.btn_record_exchange);
        waitForText(a, R.id.exchange_list, "Free iced tea");
        search(a, "coffee");
        assertEquals(0, rows(a, R.id.exchange_list));

        back(a, MyPocketFragment.class);
        click(a, R.id.btn_my_point);
        // The point records hold Reward 20 and Reward 10; searching for mission keeps one row,
        // Reward 10.
        waitForText(a, R.id.my_point_list, "Reward 20");
        search(a, "mission");
        assertEquals(1, rows(a, R.id.my_point_list));
        waitForText(a, R.id.my_point_list, "Reward 10");

        back(a, MyPocketFragment.class);
        click(a, R.id.btn_record_redeem);
        // In the redeem records noodle keeps one row and pizza matches nothing, which shows the
        // empty-list background.
        waitForText(a, R.id.redeem_list, "Collected 30");
        search(a, "noodle");
        assertEquals(1, rows(a, R.id.redeem_list));
        search(a, "pizza");
        assertEquals(View.VISIBLE, a.findViewById(R.id.list_background).getVisibility());
    }
}
