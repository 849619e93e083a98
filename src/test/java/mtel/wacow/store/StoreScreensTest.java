package mtel.wacow.store;

import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.fragment.main.MenuFragment;
import mtel.wacow.fragment.main.StoreBranchFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest extends StoreTestSupport {

    @Test
    public void theMenuHasATabPerCategoryWithPricedDishesAndKeepsAFavouriteDish() throws Exception {
        MainActivity a = openStore("0944000001", 1).get();
        a.findViewById(R.id.btn_menu).performClick();
        waitForText(a, "Beef noodles");
        assertTrue(page(a) instanceof MenuFragment);
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("主餐", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_title)).getText().toString());
        assertEquals("飲料", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_title)).getText().toString());
        View dish = dishRow(a, "Beef noodles");
        assertEquals("\uff0414", text(dish, R.id.price));
        CheckBox favourite = (CheckBox) dish.findViewById(R.id.checkbox_like);
        assertFalse(favourite.isChecked());
        favourite.performClick();
        settle();
        a.findViewById(R.id.back_page).performClick();
        waitForStorePage(a);
        a.findViewById(R.id.btn_menu).performClick();
        waitForText(a, "Beef noodles");
        assertTrue(((CheckBox) dishRow(a, "Beef noodles").findViewById(R.id.checkbox_like)).isChecked());
        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(1);
        waitForText(a, "Iced tea");
    }

    @Test
    public void branchesFlipBetweenListAndMapAndAMarkerOrARowOpensThatBranch() throws Exception {
        MainActivity a = openStore("0944000002", 1).get();
        section(a, 0).findViewById(R.id.btn_branches).performClick();
        waitForText(a, "Noodle House Brooklyn");
        assertTrue(page(a) instanceof StoreBranchFragment);
        a.findViewById(R.id.branches_map).performClick();
        later(1500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.all_branches_map).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.all_branches_list).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.branches_list).getVisibility());
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.all_branches_map));
        assertEquals("file:///android_asset/googleMap.html", web.getLastLoadedUrl());
        Object page = web.getJavascriptInterface("loadData");
        call(page, "getData");
        later(10);
        assertEquals("javascript:addMarker('2','40.6782','','-73.9442','Noodle House Brooklyn')", web.getLastLoadedUrl());
        call(page, "gotoStore", "2");
        waitForStorePage(a);
        assertEquals("Noodle House Brooklyn", text(a, R.id.store_name));

        section(a, 0).findViewById(R.id.btn_branches).performClick();
        waitForText(a, "Noodle House");
        ((RecyclerView) a.findViewById(R.id.all_branches_list)).getChildAt(0).performClick();
        waitForStorePage(a);
        assertEquals("Noodle House", text(a, R.id.store_name));
    }

    @Test
    public void thePointsPageExchangesARewardAndRefusesOneBeyondThePoints() throws Exception {
        ActivityController<MainActivity> c = openStore("0944000003", 1);
        MainActivity a = c.get();
        section(a, 1).findViewById(R.id.btn_all_point).performClick();
        waitForText(a, "Free beef noodles");
        assertEquals("30", text(a, R.id.current_point));
        RecyclerView rewards = (RecyclerView) a.findViewById(R.id.my_point_list);
        rewards.getChildAt(1).performClick();
        assertEquals("您差20點即可兌換\nFree beef noodles", dialogText(R.id.message));
        rewards.getChildAt(0).performClick();
        assertEquals("Spend 10 points,\nFree iced tea - exchange now?", dialogText(R.id.message));
        dialog().findViewById(R.id.btn_exchange).performClick();
        settle();
        reopen(c, 1);
        assertEquals("20", text(section(a, 1), R.id.current_point));
        Bundle state = new Bundle();
        c.pause().stop().saveInstanceState(state);
        Parcel.obtain().writeBundle(state);
    }

    @Test
    public void thePointsSectionMarksTheRewardsThePointsCoverAndReloadsAfterAnExchange() throws Exception {
        MainActivity a = openStore("0944000004", 1).get();
        ViewGroup rewards = (ViewGroup) section(a, 1).findViewById(R.id.point_list);
        int yellow = a.getResources().getColor(R.color.item_topsearch_yellow);
        assertEquals(yellow, ((TextView) rewards.getChildAt(0).findViewById(R.id.reward)).getCurrentTextColor());
        assertEquals(a.getResources().getColor(R.color.main_white), ((TextView) rewards.getChildAt(1).findViewById(R.id.reward)).getCurrentTextColor());
        rewards.getChildAt(1).performClick();
        assertEquals("您差20點即可兌換\nFree beef noodles", dialogText(R.id.message));
        rewards.getChildAt(0).performClick();
        dialog().findViewById(R.id.btn_exchange).performClick();
        settle();
        assertEquals("20", text(section(a, 1), R.id.current_point));
    }

    /** Calls a method of an object the page reaches through addJavascriptInterface. */
    static void call(Object bridge, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method m = bridge.getClass().getMethod(name, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    static View dishRow(MainActivity a, String name) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.mViewPager);
        RecyclerView dishes = (RecyclerView) pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.recycler_list);
        for (int i = 0; i < dishes.getChildCount(); i++) {
            if (showsText(dishes.getChildAt(i), name)) {
                return dishes.getChildAt(i);
            }
        }
        throw new AssertionError("no dish " + name);
    }
}
