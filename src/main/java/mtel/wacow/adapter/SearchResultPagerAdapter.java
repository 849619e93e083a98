/*
 * Builds one ViewPager page per RecyclerView adapter. Each page is a list inside a
 * SwipyRefreshLayout, and pulling up from the bottom loads the next page of search results. The
 * page's title, compared with the three localized tab titles, picks the store, menu or info search
 * call. The keyword, location and filter for that call come from static fields set by
 * setSearchParams. Every response goes to one shared resultCallback, which appends to the adapter
 * remembered when the request was made and advances that tab's page counter. Pages with an empty
 * adapter, or a single fallback page when no adapters exist, show an empty state taken from the
 * IntTriple list.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.holder2.IntTriple;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.AdvancedFilter;
import mtel.wacow.parse.AdvancedSearchEventParse;
import mtel.wacow.parse.AdvancedSearchMenuParse;
import mtel.wacow.parse.AdvancedSearchStoreParse;
import mtel.wacow.parse.SearchResultInfoParse;
import mtel.wacow.parse.SearchResultMenuParse;
import mtel.wacow.parse.SearchResultStoreParse;

public class SearchResultPagerAdapter extends PagerAdapter {

    /**
     * Page adapters indexed by page position, parallel to pageTitles and emptyStates.
     */
    private ArrayList<RecyclerView.Adapter> pageAdapters;
    private ArrayList<String> pageTitles;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Each entry holds three resource ids: the empty icon, the title and the suggestion text.
     */
    private List<IntTriple> emptyStates = null;
    /**
     * Formatted into the fallback page's title string when no adapter exists for a page.
     */
    private String emptyArg;

    /**
     * Listed in the order store, menu and info, which is the order onRefresh compares titles
     * against to choose the search call.
     */
    public static int[] tabTitles = new int[] {
        R.string.search_result_tab_store,
        R.string.search_result_tab_menu,
        R.string.search_result_tab_info };

    /**
     * Set when a pull starts so resultCallback knows which list to append to, and null until then.
     */
    private  SearchResultStoreAdapter storeAdapter = null;
    private  SearchResultMenuAdapter menuAdapter = null;
    private  SearchResultInfoAdapter infoAdapter = null;

    /**
     * These are static, so setSearchParams on any instance changes the parameters every instance
     * uses for paging.
     */
    private static String keyword;
    private static String location;
    private static AdvancedFilter filter;

    /**
     * This is the last page shown for each tab. Page 1 is treated as already shown, so the
     * first pull-up asks for page 2.
     */
    private int storePage;
    private int menuPage;
    private int infoPage;

    /**
     * Remembered when a tab is pulled so onCancel can stop that tab's spinner.
     */
    private SwipyRefreshLayout storeRefresh = null;
    private SwipyRefreshLayout menuRefresh = null;
    private SwipyRefreshLayout infoRefresh = null;

    public SearchResultPagerAdapter(Context c,  ArrayList<RecyclerView.Adapter> pageAdapters, ArrayList<String>
            pageTitles, List<IntTriple> emptyStates, String emptyArg) {
        this.pageAdapters = pageAdapters;
        this.pageTitles = pageTitles;
        this.inflater   = LayoutInflater.from(c);
        this.context    = c;
        this.emptyStates = emptyStates;
        this.emptyArg = emptyArg;
        // All counters start at 1, so the first pull on any tab requests page 2.
        this.storePage = 1;
        this.menuPage = 1;
        this.infoPage = 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object to remove is the page view itself, because instantiateItem returns it as the
        // page key.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The view is inflated without a parent and is added to the container at the end of this
        // method.
        View resultView = inflater.inflate(R.layout.view_search_result_recycler, null);
        final SwipyRefreshLayout swipeRefreshLayout = (SwipyRefreshLayout)resultView.findViewById(R.id.refresh_layout);
        // Only pulls from the bottom are enabled, which fits appending further results under the
        // list.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The page's title decides what to load, so a position with no title does nothing.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM && pageTitles != null && pageTitles.size() > position) {
                    // A title that matches none of the three localized tab strings starts no
                    // request.
                    if(pageTitles.get(position).equals(context.getString(tabTitles[0])))
                    {
                        // This assignment is made before the adapter type check, so onCancel can
                        // reach this spinner even when no request follows.
                        storeRefresh = swipeRefreshLayout;
                        if(pageAdapters.get(position) instanceof SearchResultStoreAdapter){
                            // The counter moves only when the requested page returns results, so
                            // a failed request asks for the same page again.
                            // Remembered so that resultCallback knows which list to append to.
                            storeAdapter = (SearchResultStoreAdapter)pageAdapters.get(position);
                            ApiClient.getInstance(context).advancedSearchPaged(keyword, location, filter, storePage + 1, resultCallback);
                        }
                    }
                    else if(pageTitles.get(position).equals(context.getString(tabTitles[1])))
                    {
                        menuRefresh = swipeRefreshLayout;
                        if(pageAdapters.get(position) instanceof SearchResultMenuAdapter){
                            menuAdapter = (SearchResultMenuAdapter)pageAdapters.get(position);
                            LogUtils.log("AdvancedSearchMenuParse", "menuItemAdapter : " +
                                    String.valueOf(menuAdapter));
                            // The menu tab pages through advancedSearchByCategory, requesting one
                            // past menuPage.
                            ApiClient.getInstance(context).advancedSearchByCategory(keyword, location, filter, menuPage + 1, resultCallback);
                        }
                    }
                    else if(pageTitles.get(position).equals(context.getString(tabTitles[2])))
                    {
                        infoRefresh = swipeRefreshLayout;
                        if(pageAdapters.get(position) instanceof SearchResultInfoAdapter){
                            infoAdapter = (SearchResultInfoAdapter)pageAdapters.get(position);
                            LogUtils.log("AdvancedSearchEventParse", "infoItemAdapter : " +
                                    String.valueOf(infoAdapter));
                            // The info tab pages through advancedSearchByKeyword, requesting one
                            // past infoPage.
                            ApiClient.getInstance(context).advancedSearchByKeyword(keyword, location, filter, infoPage + 1, resultCallback);
                        }
                    }


                }
            }
        });
        LinearLayout emptyLayout = (LinearLayout) resultView.findViewById(R.id.list_background);
        ImageView emptyIcon = (ImageView) resultView.findViewById(R.id.list_background_icon);
        TextView emptyTitle = (TextView) resultView.findViewById(R.id.list_background_title);
        TextView emptySuggest = (TextView) resultView.findViewById(R.id.list_background_suggest);

        // True only when an adapter exists for this position. Otherwise the page is the single
        // fallback that getCount reports.
        if (pageAdapters != null && pageAdapters.size() >= position + 1) {
            RecyclerView.Adapter adapter = pageAdapters.get(position);
            RecyclerView recyclerView = (RecyclerView) resultView.findViewById(R.id.recycler_list);
            // Each page gets its own LinearLayoutManager, because a layout manager can serve only
            // one RecyclerView.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            // set up empty state if adapter's item count == 0
            if (adapter.getItemCount() == 0 && emptyStates != null && emptyStates.size() != 0) {
                // Indexed by page position, so emptyStates needs an entry for every page whose
                // adapter can be empty.
                IntTriple emptyState = emptyStates.get(position);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyIcon.setImageResource(emptyState.getFirst());
                emptyTitle.setText(emptyState.getSecond());
                emptySuggest.setText(emptyState.getThird());
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            // The fallback page uses the first empty state and formats emptyArg into its title,
            // for example to name the searched term.
            if (emptyStates != null && emptyStates.size() != 0) {
                IntTriple emptyState = emptyStates.get(0);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyIcon.setImageResource(emptyState.getFirst());
                emptyTitle.setText(context.getString(emptyState.getSecond(), emptyArg));
                emptySuggest.setText(emptyState.getThird());
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
        // The page adds itself to the container, which the PagerAdapter contract expects of
        // instantiateItem.
        container.addView(resultView);
        return resultView;
    }

    @Override
    public int getCount() {
        // A null or empty adapter list still reports one page so the empty state can be shown,
        // while 3 adapters give 3 pages.
        return pageAdapters != null && pageAdapters.size() != 0 ? pageAdapters.size() : 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view as its key, so identity comparison is enough.
        return view == o;
    }

    /**
     * Builds a custom tab with the page's title. A null minWidth leaves the layout's own minimum
     * width.
     */
    public View createTabView(int position, Integer minWidth) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.tab_menu, null);
        ((TextView)tabView.findViewById(R.id.tab_title)).setText(pageTitles.get(position));
        if (minWidth != null) {
            tabView.setMinimumWidth(minWidth);
        }
        return tabView;
    }

    /**
     * Call this before the first pull. Until then the paging calls send null keyword, location and
     * filter.
     */
    public void setSearchParams(String keyword, String location, AdvancedFilter filter)
    {
        SearchResultPagerAdapter.keyword = keyword;
        SearchResultPagerAdapter.location = location;
        SearchResultPagerAdapter.filter = filter;
    }

    /**
     * One callback serves all three tabs and tells the responses apart by their parse type.
     */
    private ResultCallback resultCallback = new ResultCallback() {

        @Override
        public void onEmpty() {
            // do nothing
        }

        @Override
        public void onResult(Object dataObject) {

            if(dataObject instanceof AdvancedSearchStoreParse){
                AdvancedSearchStoreParse obj = (AdvancedSearchStoreParse) dataObject;
                // For example, if storePage is 1, page 2 is requested. If it returns 10 stores,
                // they are appended and storePage becomes 2, so the next pull asks for page 3.
                if (obj.getData() != null && obj.getData().size() > 0) {
                    for (SearchResultStoreParse item : obj.getData()) {
                        storeAdapter.getStores().add(item);
                    }
                    storePage += 1;
                    storeAdapter.notifyDataSetChanged();

                } else {
                    // An empty page leaves the counter unchanged and only shows a short toast.
                    Toast.makeText(context, R.string.no_results, Toast.LENGTH_SHORT).show();
                }
            }

            // Menu results are appended to the list exposed by getMenus, using the adapter
            // captured by the last menu pull.
            if(dataObject instanceof AdvancedSearchMenuParse){
                AdvancedSearchMenuParse obj = (AdvancedSearchMenuParse) dataObject;
                if (obj.getData() != null && obj.getData().size() > 0) {

                    for (SearchResultMenuParse item : obj.getData()) {
                        LogUtils.log("AdvancedSearchMenuParse", "menuItemAdapter : " + String
                                .valueOf(menuAdapter));
                        LogUtils.log("AdvancedSearchMenuParse", "menuItemAdapter.getItems() : " + menuAdapter.getMenus());
                        menuAdapter.getMenus().add(item);
                    }
                    menuPage += 1;
                    menuAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(context, R.string.no_results, Toast.LENGTH_SHORT).show();
                }
            }

            // Info results are appended to the list exposed by getSearchResults, using the adapter
            // captured by the last info pull.
            if(dataObject instanceof AdvancedSearchEventParse){
                AdvancedSearchEventParse obj = (AdvancedSearchEventParse) dataObject;
                if (obj.getData() != null && obj.getData().size() > 0) {

                    for (SearchResultInfoParse item : obj.getData()) {
                        LogUtils.log("AdvancedSearchEventParse", "infoItemAdapter : " + String
                                .valueOf(infoAdapter));
                        LogUtils.log("AdvancedSearchEventParse", "infoItemAdapter.getItems() : " + infoAdapter.getSearchResults());
                        infoAdapter.getSearchResults().add(item);
                    }
                    infoPage += 1;
                    infoAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(context, R.string.no_results, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onResults(Object[] responseArray) {
            // do nothing
        }

        @Override
        public void onError(Object errorObj) {
            // Shows the error object's text in a dialog. The page counter is not advanced, so the
            // next pull repeats the same page.
            new ErrorDialog().showErrorMessage(context, "" + errorObj.toString());
        }

        @Override
        public void onCancel() {
            // Stops the spinner of every tab that has been pulled, not only the tab that made the
            // request.
            if (storeRefresh != null) {
                storeRefresh.setRefreshing(false);
            }
            if (menuRefresh != null) {
                menuRefresh.setRefreshing(false);
            }
            if (infoRefresh != null) {
                infoRefresh.setRefreshing(false);
            }
        }
    };
}
