/*
 * Shows a two-column staggered grid of stores with adverts, loaded page by page from ApiClient and
 * filtered by category, area and order. Filter state, the page number, the loaded stores and the
 * adverts are static, so they outlast this fragment, and a new instance shows them without
 * reloading. A top swipe reloads page 1, a bottom swipe asks for the next page, and applyFilter
 * restarts at page 1. dataCallback appends each response, and hasMore decides whether further
 * pages are requested. toggleFilter opens and closes a drop-down FilterMenu under three tabs.
 */
package mtel.wacow.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.adapter.WaterfallAdapter;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.localdb.AreaDao;
import mtel.wacow.localdb.BaseDao;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.AdvertParse;
import mtel.wacow.parse.AreaParse;
import mtel.wacow.parse.StoreListParse;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.storedetail.FilterMenu;
import mtel.wacow.view.DropDownView;

public class MainFragment extends PageReportingFragment {

    private String tag = MainFragment.class.getSimpleName();
    private Context context;


    private RecyclerView storeList;
    private RecyclerView.LayoutManager layoutManager;
    private WaterfallAdapter storeAdapter;

    private LinearLayout filterParentLayout;
    private TextView selectedFilter;
    private TextView allText;
    private TextView nearText;
    private TextView orderByText;

    private Button mainButton;
    private Button searchButton;
    private Button informationButton;
    private Button myPocketButton;
    private DropDownView dropDown;

    private SwipyRefreshLayout refreshLayout;

    /**
     * Static filter and paging state shared by every MainFragment instance; categoryId, areaId and
     * orderId are the values sent with each store request.
     */
    private static Integer parentCategoryId;
    private static Integer categoryId;
    private static Integer areaId;
    private static Integer orderId;
    private static Integer page;
    /**
     * Stores from all pages loaded so far. onResults appends to this list, and loadStores empties
     * it when page 1 is requested.
     */
    private static ArrayList<StoreListParse> stores = new ArrayList<>();
    private static List<AdvertParse> adverts = new ArrayList<>();
    /**
     * Becomes false once a page comes back empty, or once a load fails while the adapter is in its
     * loading state. loadNextPage then only stops the spinner.
     */
    private static Boolean hasMore = true;

    private ScreenNavigator navigator;

    /**
     * parentCategoryId and categoryId start from this value, and getParentCategoryId returns it
     * while parentCategoryId is unset.
     */
    public static int defaultId = 0;

    /**
     * Context and navigator are set only here, so the fragment must be created through this method
     * for its listeners and requests to work.
     */
    public static Fragment newInstance(Context context, ScreenNavigator navigator) {
        MainFragment f = new MainFragment();
        f.context = context;
        f.navigator = navigator;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Adverts are requested before the views are built, and only while the static list is
        // empty.
        loadAdverts();

        initViews(view);
        AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_main, AnalyticsTracker.clickActionText, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).setTitleBarVisibility(View.VISIBLE);

        if(storeAdapter!=null)
            storeAdapter.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(storeAdapter!=null)
            storeAdapter.stopAutoScroll();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadAdverts() {
        // Requests advert type 1; the information screen uses type 2 with its own list.
        if (adverts == null || adverts.size() == 0)
            ApiClient.getInstance(context).fetchAdvert(1, dataCallback);

    }

    public void initViews(View view) {

        mainButton = (Button) view.findViewById(R.id.btn_main);
        informationButton = (Button) view.findViewById(R.id.btn_information);
        searchButton = (Button) view.findViewById(R.id.btn_search);
        myPocketButton = (Button) view.findViewById(R.id.btn_my_pocket);
        allText = (TextView) view.findViewById(R.id.all);
        nearText = (TextView) view.findViewById(R.id.near);
        orderByText = (TextView) view.findViewById(R.id.order_by);
        dropDown = (DropDownView) view.findViewById(R.id.filter_layout);
        filterParentLayout = (LinearLayout) view.findViewById(R.id.filter_parent_layout);
        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.refresh_layout);


        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull reloads adverts if none are held and restarts at page 1 with the
                // current filters.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadAdverts();
                    page = 1;
                    loadStores(page, categoryId, areaId, orderId);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    loadNextPage();
                }
            }
        });

        mainButton.setOnClickListener(clickListener);
        informationButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        myPocketButton.setOnClickListener(clickListener);

        allText.setOnClickListener(clickListener);
        nearText.setOnClickListener(clickListener);
        orderByText.setOnClickListener(clickListener);

        filterParentLayout.setOnClickListener(clickListener);
        dropDown.setOnClickListener(clickListener);
        dropDown.setParent(filterParentLayout);


        storeList = (RecyclerView) view.findViewById(R.id.list);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        storeList.setLayoutManager(layoutManager);

        if (context != null) {
            // The adapter is built over the static stores and adverts, so data loaded by an
            // earlier instance shows at once.
            storeAdapter = new WaterfallAdapter(stores, context, adverts, navigator);
            storeList.setAdapter(storeAdapter);
        }

        // Only an empty store list triggers the first load, and that load also resets every
        // filter.
        if (stores == null || stores.size() == 0)
            loadFirstPage();
    }

    private void loadFirstPage() {
        parentCategoryId = defaultId;
        categoryId = defaultId;
        page = 1;
        areaId = null;
        // Start state is page 1 and order 3, with no chosen area so that loadStores falls back to
        // the saved city.
        orderId = 3;
        BaseDao.getDatabase(context);
        loadStores(page, categoryId, areaId, orderId);
    }

    /**
     * Sends one store request. A null areaId is replaced by the area row whose AreaID equals the
     * user's saved city id.
     */
    private void loadStores(Integer page, Integer categoryId, Integer areaId, Integer orderId) {
        Integer area = areaId;
        int cityId = 0;
        try {
            // without a chosen area, fall back to the user's saved city
            if (area == null) {
                cityId = UserSettings.getLocationCityId(context);

                BaseDao.getDatabase(context);
                // Example: saved city 12 queries areas WHERE AreaID = 12 and sends the first row's
                // AreaID as the area.
                List<AreaParse> areas = AreaDao.loadAreas(" WHERE AreaID = " + cityId);

                area = areas.get(0).getAreaID();
            }
        } catch (Exception e) {
            // Any failure in the lookup, such as no matching row, is only logged; area stays null
            // and the request is still sent.
            LogUtils.logException("myListView", "areaID Exception :", e);
        }

        ApiClient.getInstance(context).fetchStoreList(page, categoryId, area, orderId, dataCallback);
        // Page 1 replaces the list: it is emptied so that the incoming results start a new list
        // instead of extending the old one.
        if (page == 1) {
            stores.clear();
        }
    }

    private void loadNextPage() {
        // Example: after page 2, the next bottom pull asks for page 3 with the same filters; once
        // hasMore is false, the pull only stops the spinner.
        if (hasMore) {
            page++;
            loadStores(page, categoryId, areaId, orderId);
        } else {
            dataCallback.onCancel();
        }
    }

    /**
     * Any filter change restarts at page 1. parentCategoryId is kept for getParentCategoryId but not
     * sent with the request.
     */
    public void applyFilter(Integer parentCategoryFilter, Integer categoryFilter, Integer areaFilter, Integer orderFilter) {
        // Page is reset before the fields change, so loadStores clears the old stores and the new
        // filter's results start from the first page.
        page = 1;
        parentCategoryId = parentCategoryFilter;
        categoryId = categoryFilter;
        areaId = areaFilter;
        orderId = orderFilter;
        loadStores(page, categoryId, areaId, orderId);
    }

    /**
     * Bottom-bar buttons navigate to other screens. The all, near and order tabs open their filter
     * menu, and a tap on the panel or its backdrop closes it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_search://進入搜尋
                    navigator.navigate(Screen.MAIN_ADVANCED_SEARCH);
                    break;
                case R.id.btn_main://移至主頁
                    navigator.navigate(Screen.MAIN);
                    break;
                case R.id.btn_information:
                    navigator.navigate(Screen.MAIN_INFORMATION);
                    break;
                case R.id.btn_my_pocket://移至口袋
                    navigator.navigate(Screen.MAIN_MY_POCKET);
                    break;
                case R.id.all:
                    //toggle all view
                    toggleFilter((TextView) view);
                    break;
                case R.id.near:
                    //toggle near view
                    toggleFilter((TextView) view);
                    break;
                case R.id.order_by:
                    //toggle order by view
                    toggleFilter((TextView) view);
                    break;
                case R.id.filter_parent_layout:
                case R.id.filter_layout:
                    //hide filter view
                    toggleFilter(null);
                    break;
            }
        }
    };

    private ResultCallback dataCallback = new ResultCallback() {
        @Override
        public void onResult(Object data) {

        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onResults(Object[] results) {
            // Adverts refill the static list in place, and a new WaterfallAdapter over the stores
            // and adverts is set so the grid is bound again with them.
            if (results instanceof AdvertParse[]) {
                AdvertParse[] advertArray = (AdvertParse[]) results;
                adverts.clear();
                for (int i = 0; i < advertArray.length; i++) {
                    adverts.add(advertArray[i]);
                }
                storeAdapter = new WaterfallAdapter(stores, context, adverts, navigator);
                storeList.setAdapter(storeAdapter);
            }
            if (results instanceof StoreListParse[]) {
                StoreListParse[] storeArray = (StoreListParse[]) results;
                // Each page's stores are appended to the list; a page-1 load started from an
                // emptied list.
                for (int i = 0; i < storeArray.length; i++) {
                    stores.add(storeArray[i]);
                }
                storeAdapter.setStores(stores);

                // An empty page turns off the adapter's loading state. The no-results toast shows
                // only when hasMore changes from true to false, so repeated empty pages show it
                // once.
                if (storeArray.length == 0) {
                    storeAdapter.setLoading(false);
                    if (hasMore) {
                        hasMore = false;
                        Toast.makeText(context, R.string.no_results, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-empty page turns paging back on, even after an earlier empty page.
                    hasMore = true;
                    storeAdapter.setLoading(true);
                }

                storeAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onError(Object error) {
            // A failure while more pages were expected and the adapter was loading ends paging, so
            // the next bottom pull only stops the spinner. The error text is shown in every case.
            if (hasMore) {
                if (storeAdapter.getLoading()) {
                    hasMore = false;
                    storeAdapter.setLoading(false);
                    storeAdapter.notifyDataSetChanged();
                }
            }
            new ErrorDialog().showErrorMessage(context, "" + error.toString());
        }

        @Override
        public void onCancel() {
            //STOP REFRESH UI
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * A null textView closes the open menu. A tab press opens that tab's menu, closes it on a
     * second press of the same tab, or swaps to another tab's menu. FilterMenu picks the menu
     * content by the tab's view id.
     */
    public void toggleFilter(TextView textView) {
        if (textView != null) {
            if (selectedFilter == null) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up, 0);
                textView.setTextColor(getResources().getColor(R.color.main_filter_bar_pressed));
                selectedFilter = textView;
            } else {
                if (selectedFilter == textView) {
                    selectedFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down, 0);
                    selectedFilter.setTextColor(getResources().getColor(R.color.main_filter_bar_unpress));
                    selectedFilter = null;
                } else {
                    selectedFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down, 0);
                    selectedFilter.setTextColor(getResources().getColor(R.color.main_filter_bar_unpress));
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up, 0);
                    textView.setTextColor(getResources().getColor(R.color.main_filter_bar_pressed));
                    selectedFilter = textView;
                    // Switching tabs calls toggle here and again after the new content is set,
                    // while the other cases call it once.
                    dropDown.toggle();
                }
            }

            View v = new FilterMenu(context, this).createFilterView(textView.getId());
            dropDown.setContentView(v);
            dropDown.toggle();
        } else {
            if (selectedFilter != null) {
                selectedFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down, 0);
                selectedFilter.setTextColor(getResources().getColor(R.color.main_filter_bar_unpress));
                dropDown.toggle();
                selectedFilter = null;
            }
        }
    }

    /**
     * Returns parentCategoryId, or defaultId while parentCategoryId is unset.
     */
    public Integer getParentCategoryId() {
        return parentCategoryId == null ? defaultId : parentCategoryId;
    }

    /**
     * Null until loadFirstPage or applyFilter sets it; areaId can stay null after both, which
     * means the saved city is used.
     */
    public Integer getCategoryId() {
        return categoryId;
    }

    public Integer getAreaId() {
        return areaId;
    }

    public Integer getOrderId() {
        return orderId;
    }

    /**
     * The label setters write the tab text directly; toggleFilter changes only color and arrow, so
     * a label set here stays until it is set again.
     */
    public void setAllLabel(String text) {
        allText.setText(text);
    }

    public void setNearLabel(String text) {
        nearText.setText(text);
    }

    public void setOrderByLabel(String text) {
        orderByText.setText(text);
    }

}
