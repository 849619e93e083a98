/*
 * Shows the user's saved items in three tabs (want-to-go stores, frequented stores, activities)
 * with a search box that filters all three at once. initViews builds tab titles and empty-state
 * triples, starts two favorites requests and calls applyQuery("") so that tabListAdapters holds
 * three adapters before the TabPagerAdapter2 is built over it. Each response to favoritesListener
 * replaces a store or activity list, adds any new category names and calls applyQuery again, which
 * swaps the adapters in place and notifies the pager. Focusing the search box replaces the pager
 * with category tips for the current tab. Picking a tip, pressing search, or going back restores
 * the pager with a query.
 */
package mtel.wacow.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.adapter.ActivityAdapter;
import mtel.wacow.adapter.CollectStoreAdapter;
import mtel.wacow.adapter.SearchTipAdapter;
import mtel.wacow.adapter.TabPagerAdapter2;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.listener.StringListener;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.holder2.IntTriple;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.ActivityParse;
import mtel.wacow.parse.FavoriteStoreParse;

public class CollectFragment extends PageReportingFragment {

    private String tag = CollectFragment.class.getSimpleName();

    private Context context;
    private ScreenNavigator listener;

    private ImageView backButton;
    private EditText searchEdit;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RecyclerView tipsList;
    private LinearLayout pagerContainer;

    /**
     * The query most recently applied; leaving the tips view with back restores it to the lists
     * and the search box.
     */
    private String lastQuery;

    private TabPagerAdapter2 pagerAdapter;

    private List<String> tabTitles = new ArrayList<>();
    /**
     * After the first applyQuery this holds exactly three adapters by index: 0 want-to-go, 1
     * frequented, 2 activities. The same list object is passed to TabPagerAdapter2 and is
     * afterwards only changed in place, never reassigned.
     */
    private List<RecyclerView.Adapter> tabListAdapters = new ArrayList<>();

    /**
     * One triple per tab for its empty state: first an image resource, second a description string
     * id, third a title string id.
     */
    private List<IntTriple> tabItems = new ArrayList<>();

    private List<FavoriteStoreParse.CollectStoreInfo> frequentedStores = new ArrayList<>();
    private List<FavoriteStoreParse.CollectStoreInfo> wantToGoStores = new ArrayList<>();
    private List<ActivityParse> activities = new ArrayList<>();

    /**
     * Distinct category names from each saved list, offered as search tips; names are only ever
     * added, so a name stays even after its last item disappears from a later response.
     */
    private List<String> frequentedCategories = new ArrayList<>();
    private List<String> wantToGoCategories = new ArrayList<>();
    private List<String> activityCategories = new ArrayList<>();

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
            // Refreshes tips only while the tips list is showing in place of the pager and the
            // current tab has at least one category; otherwise typing changes nothing until a
            // query is applied.
            if (tipsList.getVisibility() == View.VISIBLE & pagerContainer.getVisibility() == View.GONE) {
                List<String> categoryNames = getCategoryNames(viewPager.getCurrentItem());
                if (categoryNames.size() > 0) {
                    updateTips(cs.toString());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable ae) {

        }
    };

    public static Fragment newInstance(Context context, ScreenNavigator listener) {
        CollectFragment fragment = new CollectFragment();
        fragment.context = context;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_collect, container, false);
        initViews(rootView);

        AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_collect, AnalyticsTracker.clickActionText, null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) context).setTitleBarVisibility(View.GONE);

        // The watcher is active only between onResume and onPause. When applyQuery calls setText
        // while resumed, it fires, but showTips(false) has already hidden the tips list, so the
        // guard skips the refresh.
        searchEdit.addTextChangedListener(searchWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();

        searchEdit.removeTextChangedListener(searchWatcher);

        // Hides the keyboard when the screen is left, since the search box may still have focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View rootView) {

        backButton = (ImageView) rootView.findViewById(R.id.back_page);
        searchEdit = (EditText) rootView.findViewById(R.id.edit_search);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_favorites_type);
        pagerContainer = (LinearLayout) rootView.findViewById(R.id.pager);
        tipsList = (RecyclerView) rootView.findViewById(R.id.tips_list);
        tipsList.setLayoutManager(new LinearLayoutManager(context));

        backButton.setOnClickListener(clickListener);
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.setOnFocusChangeListener(focusListener);

        // Titles, items and the first applyQuery("") must all run before the pager adapter is
        // built, so it starts with three adapters. pagerAdapter is still null at that point, so
        // that applyQuery skips the notify.
        buildTabTitles();
        buildTabItems();

        // Both requests share one callback, which tells store results (onResult) from activity
        // results (onResults) by type.
        ApiClient.getInstance(context).fetchFavoriteStores(favoritesListener);
        ApiClient.getInstance(context).fetchFavoriteActivities(favoritesListener);
        applyQuery("");

        pagerAdapter = new TabPagerAdapter2(context, tabTitles, tabListAdapters, tabItems);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pageNum, float percentOffset, int offsetPixelNum) {
                //do nothing
            }

            @Override
            public void onPageSelected(int pageNum) {

                // Page indices match adapter indices, 0 want-to-go, 1 frequented, 2 activities,
                // and each selection sends its own analytics event.
                if (pageNum == 0) {
                    AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_collect_want_to_go, AnalyticsTracker.clickActionText, null);
                } else if (pageNum == 1) {
                    AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_collect_frequented, AnalyticsTracker.clickActionText, null);
                } else if (pageNum == 2) {
                    AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_collect_activity, AnalyticsTracker.clickActionText, null);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //do nothing
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int numOfTabs = tabTitles.size();
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Each tab gets an equal share of the screen width; e.g. 1080 pixels over three titles
        // gives tabs 360 pixels wide.
        final int width = metrics.widthPixels / numOfTabs;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = pagerAdapter.createTabView(i, width);
            // Tab 0's custom view is marked selected to match the first page the pager shows.
            if (i == 0) {
                tabView.setSelected(true);
            }
            // getTabAt may return null, so only existing tabs receive a custom view.
            if (tab != null) {
                tab.setCustomView(tabView);
            }
        }

    }

    @Override
    public boolean handleKey(int keyCode, KeyEvent keyEvent) {

        // Back while tips are showing re-applies the last query and returns to the pager instead
        // of leaving; any other key or state goes to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && tipsList.getVisibility() == View.VISIBLE
                && pagerContainer.getVisibility() == View.GONE) {
            applyQuery(lastQuery);
            searchEdit.setText(lastQuery);

            return true;
        } else {
            return super.handleKey(keyCode, keyEvent);
        }

    }

    private void buildTabTitles() {
        List<String> tabTitles = new ArrayList<>();
        // Resolves each title resource from TabPagerAdapter2 into text, in the same order as the
        // pages.
        for (int i = 0; i < TabPagerAdapter2.tabTitles.length; i++) {
            CharSequence cs = context.getResources().getText(TabPagerAdapter2.tabTitles[i]);
            tabTitles.add(cs.toString());
        }
        this.tabTitles = tabTitles;
    }

    private void buildTabItems() {
        List<IntTriple> tabItems = new ArrayList<>();
        for (int i = 0; i < TabPagerAdapter2.tabTitles.length; i++) {
            IntTriple intTriple = new IntTriple();
            intTriple.setFirst(R.mipmap.state_favorite);

            int titleId;
            int descId;

            // Titles cycle by index mod 3 (0 want-to-go, 1 frequented, 2 activity); only index 2
            // gets the activity description and the others the store suggestion. With more than
            // three titles the pattern repeats, e.g. index 4 gets the frequented title.
            if (i % 3 == 0) {
                titleId = R.string.state_want_to_go_title;
            } else if (i % 3 == 1) {
                titleId = R.string.state_frequented_title;
            } else {
                titleId = R.string.state_activity_title;
            }

            if (i % 3 == 2) {
                descId = R.string.state_push_like_to_collect_activity;
            } else {
                descId = R.string.state_push_like_to_collect_store_suggest;
            }

            intTriple.setThird(titleId);
            intTriple.setSecond(descId);

            tabItems.add(intTriple);
        }
        this.tabItems = tabItems;
    }

    /**
     * Hides tips, records and shows the query, then rebuilds all three filtered adapters.
     */
    public void applyQuery(String query) {

        showTips(false);

        lastQuery = query;
        searchEdit.setText(lastQuery);

        // On the first call the list is empty, so the adapters are inserted. Later calls replace
        // them at the same indices, so the size stays three and the pager's list keeps its order.
        if (tabListAdapters.size() != 3) {
            tabListAdapters.add(0, buildWantToGoStoreAdapter(query));
            tabListAdapters.add(1, buildFrequentedStoreAdapter(query));
            tabListAdapters.add(2, buildActivityAdapter(query));
        } else {
            tabListAdapters.set(0, buildWantToGoStoreAdapter(query));
            tabListAdapters.set(1, buildFrequentedStoreAdapter(query));
            tabListAdapters.set(2, buildActivityAdapter(query));
        }

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Keeps every frequented store for an empty query; otherwise keeps stores whose name or
     * category contains the query ignoring case, e.g. "caf" matches a store named "Cafe Bar". Each
     * call builds a new adapter over a fresh list, leaving frequentedStores untouched.
     */
    private RecyclerView.Adapter buildFrequentedStoreAdapter(String query) {

        List<FavoriteStoreParse.CollectStoreInfo> stores = new ArrayList<>();

        for (int i = 0; i < frequentedStores.size(); i++) {
            FavoriteStoreParse.CollectStoreInfo storeInfo = frequentedStores.get(i);

            if (query.equals("")) {
                stores.add(storeInfo);
            } else {
                if (storeInfo.getStoreName().toUpperCase().contains(query.toUpperCase())
                        || storeInfo.getCategoryName().toUpperCase().contains(query.toUpperCase())) {
                    stores.add(storeInfo);
                }
            }

        }

        return new CollectStoreAdapter(stores, context, listener);

    }

    /**
     * Applies the same name-or-category filter to the want-to-go stores.
     */
    private RecyclerView.Adapter buildWantToGoStoreAdapter(String query) {

        List<FavoriteStoreParse.CollectStoreInfo> stores = new ArrayList<>();

        for (int i = 0; i < wantToGoStores.size(); i++) {
            FavoriteStoreParse.CollectStoreInfo storeInfo = wantToGoStores.get(i);

            if (query.equals("")) {
                stores.add(storeInfo);
            } else {
                if (storeInfo.getStoreName().toUpperCase().contains(query.toUpperCase())
                        || storeInfo.getCategoryName().toUpperCase().contains(query.toUpperCase())) {
                    stores.add(storeInfo);
                }
            }

        }

        return new CollectStoreAdapter(stores, context, listener);

    }

    /**
     * Keeps every activity for an empty query; otherwise keeps those whose title contains the
     * query ignoring case, or for which containsQuery finds the query inside one of its category
     * names.
     */
    private RecyclerView.Adapter buildActivityAdapter(String query) {

        List<ActivityParse> activities = new ArrayList<>();

        for (int i = 0; i < this.activities.size(); i++) {
            ActivityParse activity = this.activities.get(i);

            if (query.equals("")) {
                activities.add(activity);
            } else {
                if (activity.getTitle().toUpperCase().contains(query.toUpperCase())
                        || containsQuery(activity.getCategory_names(),query)) {
                    activities.add(activity);
                }
            }

        }

        return new ActivityAdapter(activities, context, listener);

    }

    /**
     * Returns true at the first category name containing the query, and false for an empty list.
     */
    private boolean containsQuery(List<String> categoryNames, String query) {

        boolean containQuery = false;
        for (int i = 0; i < categoryNames.size(); i++) {
            if (categoryNames.get(i).contains(query)) {
                containQuery = true;
                break;
            }
        }
        return containQuery;

    }

    /**
     * Only the keyboard's search action applies the typed text and reports the event as handled;
     * other actions return false, so the default handling continues.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            boolean executed = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                applyQuery(textView.getText().toString());
                executed = true;
            }
            return executed;
        }
    };

    /**
     * Gaining focus switches to the tips view listing every category of the current tab. Losing
     * focus does nothing here, because showTips(false) is what clears focus.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                showTips(true);
            }
        }
    };

    /**
     * An empty query lists all of the current tab's category names; otherwise only names
     * containing the query, ignoring case. A new SearchTipAdapter sends picks to tipListener.
     */
    private void updateTips(String query) {
        List<String> filters = new ArrayList<>();

        List<String> tips;

        tips = getCategoryNames(viewPager.getCurrentItem());

        for (int j = 0; j < tips.size(); j++) {
            if (query.equals("")) {
                filters.add(tips.get(j));
            } else if (tips.get(j).toUpperCase().contains(query.toUpperCase())) {
                filters.add(tips.get(j));
            }
        }

        tipsList.setAdapter(new SearchTipAdapter(filters, context, tipListener));

    }

    /**
     * Maps a page index to that tab's category list. Any other index gives a new empty list, so
     * callers can always check its size.
     */
    private List<String> getCategoryNames(int pageNum) {
        if (pageNum == 0) {
            return wantToGoCategories;
        } else if (pageNum == 1) {
            return frequentedCategories;
        } else if (pageNum == 2) {
            return activityCategories;
        } else {
            return new ArrayList<String>();
        }
    }

    /**
     * Keeps the two views exclusive, one VISIBLE and the other GONE; the watcher, back key and
     * back button test exactly this pair.
     */
    private void showTips(boolean show) {

        if (show) {
            tipsList.setVisibility(View.VISIBLE);
            pagerContainer.setVisibility(View.GONE);
            updateTips("");
        } else {
            tipsList.setVisibility(View.GONE);
            pagerContainer.setVisibility(View.VISIBLE);
            // Focus is cleared and the keyboard hidden only while the search box is attached to a
            // window.
            if (searchEdit != null && searchEdit.getWindowToken() != null) {
                searchEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    /**
     * Picking a tip applies it as the query, which also returns from the tips view to the pager.
     */
    private StringListener tipListener = new StringListener() {
        @Override
        public void onStringResult(String result) {
            applyQuery(result);
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_page:
                    // With tips showing, back re-applies the last query to leave the tips view;
                    // otherwise it pops the activity's back stack.
                    if (tipsList.getVisibility() == View.VISIBLE & pagerContainer.getVisibility() == View.GONE) {
                        applyQuery(lastQuery);
                    } else {
                        ((MainActivity) context).popBackStack();
                    }
                    break;
            }
        }
    };

    private ResultCallback favoritesListener = new ResultCallback() {

        @Override
        public void onEmpty() {

        }

        @Override
        public void onResult(Object result) {

            if (result instanceof FavoriteStoreParse) {

                FavoriteStoreParse parse = (FavoriteStoreParse) result;

                // Type 1 fills the frequented list and type 2 the want-to-go list. Any other type
                // changes no list but still re-applies an empty query below.
                if (parse.getFavoritesType() == 1) {
                    List<FavoriteStoreParse.CollectStoreInfo> stores = parse.getStoreList();
                    frequentedStores = stores;

                    for (int i = 0; i < frequentedStores.size(); i++) {
                        FavoriteStoreParse.CollectStoreInfo storeInfo = frequentedStores.get(i);
                        if (!frequentedCategories.contains(storeInfo.getCategoryName())) {
                            frequentedCategories.add(storeInfo.getCategoryName());
                        }
                    }
                } else if (parse.getFavoritesType() == 2) {
                    List<FavoriteStoreParse.CollectStoreInfo> stores = parse.getStoreList();
                    wantToGoStores = stores;
                    for (int i = 0; i < wantToGoStores.size(); i++) {
                        FavoriteStoreParse.CollectStoreInfo storeInfo = wantToGoStores.get(i);
                        if (!wantToGoCategories.contains(storeInfo.getCategoryName())) {
                            wantToGoCategories.add(storeInfo.getCategoryName());
                        }
                    }
                }

                // Every store response resets the query to empty, so a search the user had applied
                // is cleared when data arrives.
                applyQuery("");
            }

        }

        @Override
        public void onResults(Object[] results) {
            // Activity arrays are copied into a new list while each distinct category name is
            // collected; the list then replaces activities and an empty query is applied.
            if (results instanceof ActivityParse[]) {
                ActivityParse[] activityArray = (ActivityParse[]) results;
                List<ActivityParse> newActivities = new ArrayList<>();
                for (int i = 0; i < activityArray.length; i++) {
                    newActivities.add(activityArray[i]);

                    for (int j = 0; j < activityArray[i].getCategory_names().size(); j++) {
                        List<String> categoryNames = activityArray[i].getCategory_names();
                        if (!activityCategories.contains(categoryNames.get(j))) {
                            activityCategories.add(categoryNames.get(j));
                        }
                    }
                }

                activities = newActivities;
                applyQuery("");

            }
        }

        @Override
        public void onError(Object exception) {
            // Errors show the exception's text in a dialog; empty and cancelled results leave all
            // lists as they were.
            new ErrorDialog().showErrorMessage(context, "" + exception.toString());
        }

        @Override
        public void onCancel() {

        }
    };


}
