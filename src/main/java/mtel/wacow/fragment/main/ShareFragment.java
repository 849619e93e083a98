/*
 * Shows two tabbed lists of shared posts, food on the first page and travel on the second, each
 * backed by its own RecyclerView adapter inside one pager adapter. Setup builds the tab titles,
 * creates both adapters over empty lists and attaches the pager to the tab bar. A single server
 * fetch starts at the same time. Its reply arrives in dataCallback, which swaps in new adapters
 * built from the returned arrays and tells the pager to redraw.
 */
package mtel.wacow.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.adapter.ShareFoodAdapter;
import mtel.wacow.adapter.ShareTravelAdapter;
import mtel.wacow.adapter.TabPagerAdapter2;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.ShareFoodParse;
import mtel.wacow.parse.ShareTravelParse;

public class ShareFragment extends PageReportingFragment {

    private Context context;
    private ScreenNavigator listener;
    private String tag = ShareFragment.class.getSimpleName();

    private ImageView drawerButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TabPagerAdapter2 pagerAdapter;

    private ShareFoodAdapter foodAdapter;
    private ShareTravelAdapter travelAdapter;

    /**
     * Position in pageViews is fixed by use: 0 holds the food adapter and 1 the travel adapter,
     * matching the tab order and the indexes dataCallback replaces.
     */
    private List<ShareFoodParse> foodList = new ArrayList<>();
    private List<ShareTravelParse> travelList = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private List<RecyclerView.Adapter> pageViews = new ArrayList<>();


    /**
     * The context must be a MainActivity, since onResume, initViews and the drawer handler cast it
     * to one.
     */
    public static Fragment newInstance(Context context, ScreenNavigator listener) {
        ShareFragment fragment = new ShareFragment();
        fragment.context = context;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_share, container, false);

        initViews(rootView);

        AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_share,AnalyticsTracker.clickActionText,null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).setTitleBarVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initViews(View view) {

        drawerButton = (ImageView) view.findViewById(R.id.drawer_menu);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_share);

        // One request serves both tabs; each result array's runtime type decides which tab it
        // fills.
        ApiClient.getInstance(context).fetchSharePeople(dataCallback);

        drawerButton.setOnClickListener(drawerClickListener);

        // Must run before TabPagerAdapter2 is built, because it replaces tabTitles with a new list
        // rather than filling the existing one.
        buildTabTitles();

        foodAdapter = new ShareFoodAdapter(foodList,context);
        travelAdapter = new ShareTravelAdapter(travelList,context);

        // Cleared before adding so that a second initViews call does not leave stale adapters in
        // front of the new ones.
        pageViews.clear();
        pageViews.add(0,foodAdapter);
        pageViews.add(1,travelAdapter);


        pagerAdapter = new TabPagerAdapter2(context, tabTitles, pageViews);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reports a separate analytics event for each tab when it becomes selected:
                // position 0 for food, 1 for travel.
                if (position==0) {
                    AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_share_food,AnalyticsTracker.clickActionText,null);
                }else if (position==1) {
                    AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_share_travel,AnalyticsTracker.clickActionText,null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        int numTabs = tabTitles.size();
        // Splits the screen width evenly across the tabs; for example 1080 pixels and two titles
        // give 540 pixels per tab.
        int tabWidth = metrics.widthPixels / numTabs;

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Replaces each tab's default view with the pager adapter's custom view at the computed
        // width; the first one is marked selected to match the pager's initial page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = pagerAdapter.createTabView(i, tabWidth);

            if (i == 0) {
                tabView.setSelected(true);
            }
            if (tab != null) {
                tab.setCustomView(tabView);
            }
        }
    }

    /**
     * Resolves each string resource in TabPagerAdapter2.shareRankTitles into text, keeping the
     * array's order.
     */
    public void buildTabTitles() {
        List<String> list = new ArrayList<>();
        String title = "";
        for (int i = 0; i < TabPagerAdapter2.shareRankTitles.length; i++) {
            title = context.getResources().getText(TabPagerAdapter2.shareRankTitles[i]).toString();
            list.add(i,title);
        }
        tabTitles = list;
    }

    View.OnClickListener drawerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.drawer_menu:
                    ((MainActivity) context).toggleDrawer();
                    break;
            }

        }
    };

    private ResultCallback dataCallback = new ResultCallback() {
        @Override
        public void onResult(Object item) {

        }

        @Override
        public void onResults(Object[] array) {

            // The two instanceof checks are independent, so one reply fills at most one tab and
            // leaves the other tab's adapter as it was.
            if (array instanceof ShareFoodParse[]) {
                ShareFoodParse[] items = (ShareFoodParse[])array;
                List<ShareFoodParse> list = new ArrayList<>();

                for (int i = 0; i < items.length; i++) {
                    list.add(items[i]);
                }

                foodList = list;
                foodAdapter = new ShareFoodAdapter(foodList,context);
                // A new adapter replaces the old one at its fixed index rather than updating the
                // old one's list, so the pager must be notified afterwards.
                pageViews.set(0,foodAdapter);
            }

            if (array instanceof ShareTravelParse[]) {
                ShareTravelParse[] items = (ShareTravelParse[])array;
                List<ShareTravelParse> list = new ArrayList<>();

                for (int i = 0; i < items.length; i++) {
                    list.add(items[i]);
                }

                travelList = list;
                travelAdapter = new ShareTravelAdapter(travelList,context);
                pageViews.set(1,travelAdapter);
            }

            // Runs for every array, even one of neither type; in that case the pager redraws with
            // unchanged adapters.
            pagerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Object error) {
            // A failed fetch only shows the error text; both tabs keep their current lists.
            ErrorDialog errorDialog = new ErrorDialog();
            errorDialog.showErrorMessage(context,"" + error.toString());
        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onCancel() {

        }
    };



}
