/*
 * Shows an information screen in one of two list modes: a two-column staggered waterfall of events
 * with adverts and an optional news banner, or a one-column list of activities. initViews sets the
 * defaults, picks or reuses an adapter and calls loadData. loadData maps the chosen select type to
 * a mode, rebuilds the adapter only when the mode changes, and asks ApiClient for data.
 * dataCallback sorts each result by its array type and passes it to whichever adapter is current.
 * toggleFilter opens and closes a drop-down filter panel under three category tabs and keeps the
 * active category's tab highlighted.
 */
package mtel.wacow.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.adapter.ActivityInfoAdapter;
import mtel.wacow.adapter.WaterfallAdapter2;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.ActivityParse;
import mtel.wacow.parse.AdvertParse;
import mtel.wacow.parse.EventParse;
import mtel.wacow.storedetail.FilterPanel;
import mtel.wacow.view.DropDownView;

public class InformationFragment extends PageReportingFragment {

    private String tag = InformationFragment.class.getSimpleName();
    private Context context;
    private RecyclerView infoList;
    private RecyclerView.Adapter adapter;
    private SwipeRefreshLayout refreshLayout;

    private Integer selectType;
    private Integer filterId;

    /**
     * Static, so fetched adverts outlive this instance, and a later InformationFragment skips the
     * advert request in initViews while this list is non-empty.
     */
    private static List<AdvertParse> adverts = new ArrayList<>();
    /**
     * Handed to each new WaterfallAdapter2 when it is built; onResults refills this same list
     * object instead of replacing it.
     */
    private List<EventParse> events = new ArrayList<>();
    private List<ActivityParse> activities = new ArrayList<>();
    /**
     * The leading news item from the last event result, or null; it is given to the waterfall
     * adapter as its banner.
     */
    private EventParse news = null;

    /**
     * The layout mode the current adapter was built for, typeInfo or typeActivity. loadData
     * compares against it to decide whether to rebuild. It is null until initViews first runs.
     */
    private Integer currentType;
    /**
     * Mode codes: typeInfo (1) picks the waterfall and typeActivity (2) picks the activity list.
     * They are separate from the FILTER_TYPE select types.
     */
    private int typeInfo = 1, typeActivity = 2;

    private DropDownView dropDown;
    private LinearLayout filterParentLayout;
    private TextView selectedFilter;

    private ScreenNavigator navigator;
    private Button mainButton;
    private Button searchButton;
    private Button informationButton;
    private Button myPocketButton;
    private TextView newInfoText;
    private TextView picksSeriesText;
    private TextView activitiesText;

    public InformationFragment() {
    }

    /**
     * Context and navigator are set only here, so the fragment must be created through this method
     * for its lifecycle callbacks and listeners to work.
     */
    public static Fragment newInstance(Context context, ScreenNavigator navigator) {

        InformationFragment f = new InformationFragment();
        f.context = context;
        f.navigator = navigator;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        initViews(view);
        AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_info, AnalyticsTracker.clickActionText, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).setTitleBarVisibility(View.VISIBLE);
        // Only the waterfall adapter auto-scrolls. onPause stops the adapter held in the same
        // field, so start and stop stay paired across pause and resume.
        if(adapter!=null&&adapter instanceof  WaterfallAdapter2){
            ((WaterfallAdapter2) adapter).startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adapter!=null&&adapter instanceof  WaterfallAdapter2){
            ((WaterfallAdapter2) adapter).stopAutoScroll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initViews(View view) {
        mainButton = (Button) view.findViewById(R.id.btn_main);
        informationButton = (Button) view.findViewById(R.id.btn_information);
        searchButton = (Button) view.findViewById(R.id.btn_search);
        myPocketButton = (Button) view.findViewById(R.id.btn_my_pocket);
        infoList = (RecyclerView) view.findViewById(R.id.info_list);
        dropDown = (DropDownView) view.findViewById(R.id.filter_layout);
        filterParentLayout = (LinearLayout) view.findViewById(R.id.filter_parent_layout);
        newInfoText = (TextView) view.findViewById(R.id.new_info);
        picksSeriesText = (TextView) view.findViewById(R.id.picks_series);
        activitiesText = (TextView) view.findViewById(R.id.activities);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh reuses the last select type and filter id, so the mode is
                // unchanged and loadData only refetches.
                loadData(selectType, filterId);
            }
        });

        mainButton.setOnClickListener(clickListener);
        informationButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        myPocketButton.setOnClickListener(clickListener);
        newInfoText.setOnClickListener(clickListener);
        picksSeriesText.setOnClickListener(clickListener);
        activitiesText.setOnClickListener(clickListener);
        filterParentLayout.setOnClickListener(clickListener);
        dropDown.setOnClickListener(clickListener);

        dropDown.setParent(filterParentLayout);

        if (adverts == null || adverts.size() == 0) {
            // Advert type 2 is requested only while the shared advert list is empty; the result
            // arrives in dataCallback.onResults.
            ApiClient.getInstance(context).fetchAdvert(2, dataCallback);
        }

        // Select type and layout type survive a view rebuild on the same instance, so the defaults
        // (select type 1, event waterfall) apply only on the first build.
        if (selectType == null) {
            selectType = FILTER_TYPE_INFORMATION;
            currentType = typeInfo;
        }

        // A null filter id becomes 0, so loadData always has a category id to send.
        if (filterId == null) {
            filterId = 0;
        }

        // The first build creates an adapter for currentType over fresh empty lists; the rows fill
        // in when the request made by loadData returns.
        if(adapter==null){
            if (currentType.intValue() == typeInfo) {
                events = new ArrayList<>();
                news = null;
                infoList.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
                adapter = new WaterfallAdapter2(context, events, adverts, news, navigator);
                infoList.setAdapter(adapter);
            } else {
                activities = new ArrayList<>();
                infoList.setLayoutManager(new LinearLayoutManager(context));
                adapter = new ActivityInfoAdapter(context, activities, navigator);
                infoList.setAdapter(adapter);
            }
        }else{
            // On a rebuilt view the existing adapter and its data are kept, but the new
            // RecyclerView still needs a layout manager that matches the adapter's kind.
            if(adapter instanceof WaterfallAdapter2){
                infoList.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
            }else if(adapter instanceof ActivityInfoAdapter){
                infoList.setLayoutManager(new LinearLayoutManager(context));
            }

            infoList.setAdapter(adapter);
        }

        // currentType already matches selectType here, so this call only refetches and does not
        // rebuild the adapter.
        loadData(selectType, filterId);

        // Passing no tab closes any drop-down left open and applies the pressed color to the
        // active category tab again.
        toggleFilter(null, null);
    }

    /**
     * Bottom-bar buttons navigate to other screens. The three category tabs open their filter
     * panel, and a tap on the panel or its backdrop closes it.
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
                case R.id.new_info:
                    //toggle newInfo view
                    toggleFilter((TextView) view, FILTER_TYPE_INFORMATION);
                    break;
                case R.id.picks_series:
                    //toggle picksSeries view
                    toggleFilter((TextView) view, FILTER_TYPE_PICK_TOPIC);
                    break;
                case R.id.activities:
                    //toggle activities view
                    toggleFilter((TextView) view, FILTER_TYPE_ACTIVITY);
                    break;
                case R.id.filter_parent_layout:
                case R.id.filter_layout:
                    //hide filter view
                    toggleFilter(null, null);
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

            // Adverts replace the shared list and reach the adapter only in waterfall mode. In
            // activity mode they wait for the next WaterfallAdapter2, which is built from this
            // same static list.
            if (results instanceof AdvertParse[]) {
                AdvertParse[] advertArray = (AdvertParse[]) results;
                adverts = new ArrayList<>();
                for (int i = 0; i < advertArray.length; i++) {
                    adverts.add(advertArray[i]);
                }
                if (adapter instanceof WaterfallAdapter2) {
                    ((WaterfallAdapter2) adapter).setAdverts(adverts);
                    adapter.notifyDataSetChanged();
                }
            }

            if (results instanceof EventParse[]) {
                EventParse[] eventArray = (EventParse[]) results;
                // Refilled in place: the adapter's event holders keep this list and read it on a
                // tap.
                events.clear();
                // a leading news item is shown as the banner, the rest as the event list
                if (eventArray.length > 0) {
                    // Example: [news, e1, e2] gives banner news and events [e1, e2]; [e1, e2]
                    // gives no banner and both items as events; an empty array clears both.
                    if (eventArray[0].isNews()) {
                        news = eventArray[0];
                        if (eventArray.length > 1) {
                            for (int j = 1; j < eventArray.length; j++) {
                                EventParse event = eventArray[j];
                                events.add(event);
                            }
                        }
                    } else {
                        news = null;
                        Collections.addAll(events, eventArray);
                    }
                } else {
                    news = null;
                }

                // If the mode has switched to activities before this result arrives, the events
                // are stored but not shown.
                if (adapter instanceof WaterfallAdapter2) {
                    ((WaterfallAdapter2) adapter).setBannerEvent(news);
                    ((WaterfallAdapter2) adapter).setEvents(events);
                    adapter.notifyDataSetChanged();
                }

            }

            if (results instanceof ActivityParse[]) {
                ActivityParse[] activityArray = (ActivityParse[]) results;
                // A new list object is made here, so the adapter only sees it through
                // setActivities.
                activities = new ArrayList<>();
                Collections.addAll(activities, activityArray);
                if (adapter instanceof ActivityInfoAdapter) {
                    ((ActivityInfoAdapter) adapter).setActivities(activities);
                    // Set again rather than notified, so that no row keeps the activity it was
                    // made with.
                    infoList.setAdapter(adapter);
                }
            }

        }

        @Override
        public void onError(Object error) {
            // Shows the error's text in a dialog; this handler leaves the refresh spinner running.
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
     * Select type 3 selects the activity list and every other value selects the event waterfall.
     * selectType must be non-null since it is unboxed. Going from type 1 to 2 keeps the waterfall
     * adapter and only refetches, while going from 1 to 3 rebuilds it.
     */
    public void loadData(Integer selectType, Integer catId) {

        this.selectType = selectType;
        this.filterId = catId;
        // Example: select type 3 gives typeActivity (2), while 1 or 2 give typeInfo (1).
        Integer type = selectType.intValue() == FILTER_TYPE_ACTIVITY ? typeActivity : typeInfo;

        // Same mode: the adapter and its lists stay, and only a new fetch is made; the results
        // land in the existing lists through dataCallback.
        if (type.equals(currentType)) {//Don't refresh the adapter
            if (type.intValue() == typeInfo) {
                ApiClient.getInstance(context).fetchEventList(selectType, filterId, dataCallback);
            } else {
                ApiClient.getInstance(context).fetchActivityList(filterId, dataCallback);
            }
        } else {//Need Refresh the adapter
            // Switching to the waterfall drops the old events and banner and builds a new
            // WaterfallAdapter2 over the shared adverts before fetching.
            if (type.intValue() == typeInfo) {
                events = new ArrayList<>();
                news = null;
                infoList.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
                adapter = new WaterfallAdapter2(context, events, adverts, news, navigator);
                infoList.setAdapter(adapter);

                ApiClient.getInstance(context).fetchEventList(selectType, filterId, dataCallback);
            } else {
                activities = new ArrayList<>();
                infoList.setLayoutManager(new LinearLayoutManager(context));
                // Stopped before the field is overwritten, because onPause only reaches the
                // adapter held in the field and could no longer stop the old waterfall.
                if (adapter instanceof WaterfallAdapter2) {
                    ((WaterfallAdapter2) adapter).stopAutoScroll();
                }
                adapter = new ActivityInfoAdapter(context, activities, navigator);
                infoList.setAdapter(adapter);
                ApiClient.getInstance(context).fetchActivityList(filterId, dataCallback);
            }
        }
        // Recorded last, so the next call compares against the mode that was just set up.
        currentType = type;
    }

    /**
     * Types 1 and 2 are passed as the first argument of fetchEventList; type 3 switches to the
     * activity list, whose fetch takes only the filter id.
     */
    private final static int FILTER_TYPE_INFORMATION = 1;
    private final static int FILTER_TYPE_PICK_TOPIC = 2;
    private final static int FILTER_TYPE_ACTIVITY = 3;

    /**
     * A null textView closes the open panel. A tab press opens that tab's panel, closes it on a
     * second press of the same tab, or swaps to another tab's panel. type must be non-null
     * whenever textView is, because it is unboxed in the comparison below.
     */
    public void toggleFilter(TextView textView, Integer type) {
        if (textView == null) {
            if (selectedFilter != null) {
                selectedFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down, 0);
                selectedFilter.setTextColor(getResources().getColor(R.color.main_filter_bar_unpress));
                dropDown.toggle();
                selectedFilter = null;
            }
        } else {
            if (selectedFilter == null) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up, 0);
                textView.setTextColor(getResources().getColor(R.color.main_filter_bar_pressed));
                selectedFilter = textView;
            } else {
                // A second press on the open tab unhighlights it; the panel content is still
                // rebuilt below before the single toggle call.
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

            // Only the three known select types get a FilterPanel view, built from this fragment,
            // the pressed tab and the type.
            if (type == FILTER_TYPE_INFORMATION || type == FILTER_TYPE_PICK_TOPIC || type == FILTER_TYPE_ACTIVITY) {
                View v = new FilterPanel(context, this).createFilterView(textView, type);
                dropDown.setContentView(v);
            }
            dropDown.toggle();
        }
        // The unhighlighting above may grey out the tab of the active category, so its pressed
        // color is applied again. selectType must be set before this runs.
        if (selectType == FILTER_TYPE_INFORMATION) {
            newInfoText.setTextColor(getResources().getColor(R.color.main_filter_bar_pressed));
        } else if (selectType == FILTER_TYPE_PICK_TOPIC) {
            picksSeriesText.setTextColor(getResources().getColor(R.color.main_filter_bar_pressed));
        } else if (selectType == FILTER_TYPE_ACTIVITY) {
            activitiesText.setTextColor(getResources().getColor(R.color.main_filter_bar_pressed));
        }
    }

    /**
     * Restores the tab's default label and unpressed color; the drop-down and selectedFilter are
     * left as they are.
     */
    public void resetNewInfoTab() {
        newInfoText.setTextColor(getResources().getColor(R.color.main_filter_bar_unpress));
        newInfoText.setText(getResources().getText(R.string.new_info));
    }

    public void resetPicksSeriesTab() {
        picksSeriesText.setTextColor(getResources().getColor(R.color.main_filter_bar_unpress));
        picksSeriesText.setText(getResources().getText(R.string.picks_series));
    }

    public void resetActivitiesTab(){
        activitiesText.setTextColor(getResources().getColor(R.color.main_filter_bar_unpress));
        activitiesText.setText(getResources().getText(R.string.activities));
    }

    /**
     * Null until initViews first runs; after that it holds whatever loadData last received.
     */
    public Integer getSelectType() {
        return selectType;
    }

    public Integer getFilterId() {
        return filterId;
    }
}
