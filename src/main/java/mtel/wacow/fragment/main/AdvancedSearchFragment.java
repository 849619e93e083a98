/*
 * Runs a search screen with two modes: a result view that shows a keyword and location summary
 * over paged results, and an edit view with keyword and location fields, search history and live
 * suggestions. Typing or focusing a field copies its text into the shared static keyword and
 * location and asks ApiClient for suggestions. Submitting a search, tapping a history row, picking
 * a suggestion or applying the filter dialog each call search(), which saves history, shows a
 * loading dialog and requests results. Every API reply arrives at one ResultCallback, which
 * dispatches on the result's runtime type. setAdvancedMode switches the visible layouts and runs
 * on almost every path.
 */
package mtel.wacow.fragment.main;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.adapter.HistorySearchAdapter;
import mtel.wacow.adapter.LocationAdapter;
import mtel.wacow.adapter.RecommendSearchAdapter;
import mtel.wacow.adapter.SearchResultInfoAdapter;
import mtel.wacow.adapter.SearchResultInitialAdapter;
import mtel.wacow.adapter.SearchResultMenuAdapter;
import mtel.wacow.adapter.SearchResultStoreAdapter;
import mtel.wacow.adapter.SearchResultPagerAdapter;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.localdb.HistorySearchDao;
import mtel.wacow.dialog.AdvancedSearchDialog;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.dialog.LoadingDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.listener.FilterListener;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.holder2.IntTriple;
import mtel.wacow.parse.AdvancedFilter;
import mtel.wacow.parse.AdvancedSearchStoreParse;
import mtel.wacow.parse.Condition;
import mtel.wacow.parse.PopularCategoryParse;
import mtel.wacow.parse.RecommendSearchParse;
import mtel.wacow.parse.SearchResultParse;
import mtel.wacow.parse.SearchResultStoreParse;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.util2.AppHelper;

public class AdvancedSearchFragment extends PageReportingFragment {

	private String tag = AdvancedSearchFragment.class.getSimpleName();

	/**
	 * Set only by newInstance, not from fragment arguments; every API call, resource lookup and
	 * MainActivity cast below goes through this context.
	 */
	private Context context;
	private ScreenNavigator navigator;

	private LinearLayout searchLayout, locationLayout;
	/**
	 * focusedEdit is the field that last gained focus and is never reset to null afterwards;
	 * saveKeyword, showRecommendations and setAdvancedMode branch on it.
	 */
	private EditText searchEdit, locationEdit, focusedEdit;
	/**
	 * Static, so the value is shared across instances; it stays null until resetSearch picks a
	 * default, and the current-location label is sent to the API as an empty string.
	 */
	private static String location = null;
	/**
	 * Static list that the initial result adapter holds by reference; onResults refills it in
	 * place rather than replacing it.
	 */
	private static ArrayList<PopularCategoryParse> popularCategories = new ArrayList<>();
	private RelativeLayout recommendLayout;
	private ScrollView topAndHistoryLayout;
	private RecyclerView historyList;
	private Button cleanHistoryButton;
	private RecyclerView recommendList;

	private RelativeLayout resultLayout;
	private RecyclerView initialResultList;
	private TabLayout resultTabs;
	private ViewPager resultViewPager;
	private SearchResultPagerAdapter resultPagerAdapter;
	private SwipyRefreshLayout refreshLayout;

	/**
	 * pageItems and pageTitles are parallel lists: the title at index i labels the tab for the
	 * adapter at index i, and both are rebuilt on each full search result.
	 */
	private ArrayList<RecyclerView.Adapter> pageItems = new ArrayList<>();
	private ArrayList<String> pageTitles = new ArrayList<>();
	private List<IntTriple> emptyStateItems = new ArrayList<>();

	private Button mainButton, informationButton, searchButton, myPocketButton;
	private TextView searchText, locationText;
	private ImageView cancelButton;
	private Button cleanSearchButton, filterButton;
	private LinearLayout keywordUnfilledLayout, keywordFilledLayout;
	private LinearLayout advancedBar;

	/**
	 * True while the edit fields are shown; setAdvancedMode writes it last so it can compare the
	 * requested mode against the previous one.
	 */
	private boolean advancedMode = false;
	private boolean showMenuOnResult = false;

	/**
	 * Static; an empty string means no keyword, which both the summary bar and the cancel and back
	 * handling test for.
	 */
	private static String searchKeyword = "";
	/**
	 * Filled by the fetchSearchConditions reply and handed to the filter dialog.
	 */
	private static Condition[] conditions;
	private AdvancedFilter filter;
	/**
	 * Page index for advancedSearchPaged: resetSearch sets it to 1 and each bottom swipe adds one.
	 */
	private int pageNumber = 1;
	/**
	 * Created lazily on the first search and reused afterwards; dismissed in onCancel and
	 * onDestroy.
	 */
	private Dialog loadingDialog;

	/**
	 * Backing list of the initial store adapter; paged replies append to it and resetSearch clears
	 * it.
	 */
	private List<SearchResultStoreParse> storeResults = new ArrayList<>();
	private SearchResultInitialAdapter storeResultAdapter;

	/**
	 * Result tabs
	 * SearchResultStoreAdapter : 店家看板
	 * SearchResultMenuAdapter : 菜單看板
	 * SearchResultInfoAdapter : 資訊看板
	 */

	public static Fragment newInstance(Context context, ScreenNavigator navi) {
		// Fields are assigned directly instead of through a Bundle, so an instance is usable only
		// when built through this factory.
		AdvancedSearchFragment advancedSearchFragment = new AdvancedSearchFragment();
		advancedSearchFragment.context = context;
		advancedSearchFragment.navigator = navi;
		return advancedSearchFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One filter per fragment, reused by every search until the dialog hands back a new one
		// through onFilterChanged.
		filter = new AdvancedFilter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState ) {
		View view = inflater.inflate(R.layout.fragment_advanced_search, container, false);
		// bindViews also sends the first paged request and the fetches for conditions and
		// categories.
		bindViews(view);
		AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_advanced_search, AnalyticsTracker.clickActionText, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) context).setTitleBarVisibility(View.GONE);
		// Watchers are attached here and removed in onPause so each field holds exactly one
		// watcher across resume cycles. The setText calls made in bindViews run before this point,
		// so they do not trigger edit mode or suggestion requests.
		searchEdit.addTextChangedListener(searchTextWatcher);
		locationEdit.addTextChangedListener(locationTextWatcher);
	}

	@Override
	public void onPause() {
		super.onPause();
		// hideSoftInputFromWindow needs a window token, and the token is null once the field is
		// detached.
		if (focusedEdit != null && focusedEdit.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusedEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		searchEdit.removeTextChangedListener(searchTextWatcher);
		locationEdit.removeTextChangedListener(locationTextWatcher);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void bindViews(View view) {
		mainButton = (Button) view.findViewById(R.id.btn_main);
		informationButton = (Button) view.findViewById(R.id.btn_information);
		searchButton = (Button) view.findViewById(R.id.btn_search);
		myPocketButton = (Button) view.findViewById(R.id.btn_my_pocket);
		cleanSearchButton = (Button) view.findViewById(R.id.btn_clean_search_edit);
		filterButton = (Button) view.findViewById(R.id.btn_filter);
		cancelButton = (ImageView) view.findViewById(R.id.cancel_advanced_search);
		resultLayout = (RelativeLayout) view.findViewById(R.id.result_layout);
		topAndHistoryLayout = (ScrollView) view.findViewById(R.id.top_and_history_layout);
		recommendLayout = (RelativeLayout) view.findViewById(R.id.recommend_layout);
		advancedBar = (LinearLayout) view.findViewById(R.id.advanced_bar);
		searchText = (TextView) view.findViewById(R.id.search_text);
		locationText = (TextView) view.findViewById(R.id.location_text);
		searchLayout = (LinearLayout) view.findViewById(R.id.layout_search);
		locationLayout = (LinearLayout) view.findViewById(R.id.layout_location);
		keywordUnfilledLayout = (LinearLayout) view.findViewById(R.id.search_keyword_unfilled_layout);
		keywordFilledLayout = (LinearLayout) view.findViewById(R.id.search_keyword_filled_layout);
		searchEdit = (EditText) view.findViewById(R.id.edit_search);
		locationEdit = (EditText) view.findViewById(R.id.edit_location);
		historyList = (RecyclerView) view.findViewById(R.id.history_search_list);
		cleanHistoryButton = (Button) view.findViewById(R.id.clean_history);
		recommendList = (RecyclerView) view.findViewById(R.id.keyword_recommend_list);
		recommendList.setLayoutManager(new LinearLayoutManager(context));
		refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.refresh_layout);
		// Only the bottom direction is enabled, and it is used for paging.
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
		refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
				if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
					// load the next page
					pageNumber++;
					// Example: after resetSearch pageNumber is 1, so the first bottom swipe
					// requests page 2. The current-location label becomes an empty string here,
					// the same as in resetSearch. The reply comes back as an
					// AdvancedSearchStoreParse and is appended to the list.
					ApiClient.getInstance(context).advancedSearchPaged(searchKeyword, location.equals(context.getString(R.string.current_location)) ? "" : location, filter, pageNumber, apiCallback);
				}
			}
		});
		initialResultList = (RecyclerView) view.findViewById(R.id.initial_result_list);
		initialResultList.setLayoutManager(new LinearLayoutManager(context));
		// The adapter gets the shared storeResults and popularCategories lists, so in-place
		// changes followed by notifyDataSetChanged redraw it.
		storeResultAdapter = new SearchResultInitialAdapter(context, storeResults, popularCategories, searchCallback, navigator);
		initialResultList.setAdapter(storeResultAdapter);
		resultTabs = (TabLayout) view.findViewById(R.id.result_tabs);
		resultViewPager = (ViewPager) view.findViewById(R.id.result_view_pager);
		// Must run before the pager adapter is built, because it replaces emptyStateItems with a
		// new list; an adapter built earlier would keep the old empty list.
		initEmptyState();
		resultPagerAdapter = new SearchResultPagerAdapter(context, pageItems, pageTitles, emptyStateItems, searchKeyword);
		resultViewPager.setAdapter(resultPagerAdapter);
		// Runs before the listeners below are attached. It picks the default location, fills the
		// fields, switches to the result view and requests page 1.
		resetSearch();

		searchEdit.setOnFocusChangeListener(focusListener);
		locationEdit.setOnFocusChangeListener(focusListener);
		searchEdit.setOnEditorActionListener(editorActionListener);
		locationEdit.setOnEditorActionListener(editorActionListener);
		advancedBar.setOnClickListener(clickListener);
		mainButton.setOnClickListener(clickListener);
		informationButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		myPocketButton.setOnClickListener(clickListener);
		cleanSearchButton.setOnClickListener(clickListener);
		filterButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		cleanHistoryButton.setOnClickListener(clickListener);

		// Both replies arrive as arrays in onResults: conditions for the filter dialog and
		// categories for the initial adapter.
		ApiClient.getInstance(context).fetchSearchConditions(apiCallback);
		ApiClient.getInstance(context).fetchPopularCategories(apiCallback);
	}

	private void loadSearchHistory() {

		historyList.setLayoutManager(new LinearLayoutManager(context));

		HistorySearchDao.getDatabase(context);
		Cursor cursor = HistorySearchDao.getSearchHistory();
		ArrayList<String> history = new ArrayList<>();
		// An empty history hides the clear button; INVISIBLE keeps its space in the layout.
		if (cursor.getCount() != 0) {
			cleanHistoryButton.setVisibility(View.VISIBLE);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				// One keyword per row, read from the SearchContent column in cursor order.
				history.add(cursor.getString(cursor.getColumnIndex("SearchContent")));
				cursor.moveToNext();
			}
		}
		else {
			cleanHistoryButton.setVisibility(View.INVISIBLE);
		}
		cursor.close();
		HistorySearchAdapter historyAdapter = new HistorySearchAdapter(history, context, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The row's tag carries the keyword. setText fires the search watcher, which
				// enters edit mode and requests suggestions, and search() then rewrites the fields
				// and returns to the result view.
				searchEdit.setText(view.getTag().toString());
				searchKeyword = view.getTag().toString();
				search(false);
			}
		});
		historyList.setAdapter(historyAdapter);
	}

	private void saveHistory(String keyword) {
		HistorySearchDao.getDatabase(context);
		HistorySearchDao.saveSearch(keyword);
	}

	private void clearHistory() {
		HistorySearchDao.getDatabase(context);
		// Reloading afterwards refreshes the list and the clear button's visibility.
		HistorySearchDao.deleteOldSearches();
		loadSearchHistory();
	}

	private void initEmptyState() {

		List<IntTriple> fragmentItems = new ArrayList<>();
		// Holds a single empty-state entry: an image resource, a title string and a suggestion
		// string.
		IntTriple emptyState = new IntTriple();
		emptyState.setFirst(R.mipmap.state_search_empty);
		emptyState.setSecond(R.string.search_result_title);
		emptyState.setThird(R.string.search_result_suggest);
		fragmentItems.add(emptyState);
		emptyStateItems = fragmentItems;
	}

	/**
	 * Click Listener
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// nav bar buttons
				case R.id.btn_main:
					navigator.navigate(Screen.MAIN);
					break;
				case R.id.btn_information:
					navigator.navigate(Screen.MAIN_INFORMATION);
					break;
				case R.id.btn_search:
					// Navigates to this same screen.
					navigator.navigate(Screen.MAIN_ADVANCED_SEARCH);
					break;
				case R.id.btn_my_pocket:
					navigator.navigate(Screen.MAIN_MY_POCKET);
					break;
				// bars buttons
				case R.id.advanced_bar:
					setAdvancedMode(true);
					break;
				case R.id.cancel_advanced_search:
					// The first press leaves edit mode. In the result view, a press with a keyword
					// set clears it back to the default listing, and a press with no keyword does
					// nothing; handleKey follows the same rule for the back key.
					if (advancedMode) {
						setAdvancedMode(false);
					}
					else if (!searchKeyword.equals("")){
						resetSearch();
					}
					break;
				case R.id.btn_clean_search_edit:
					// Clearing the text fires the watcher, which enters edit mode; resetSearch
					// then returns to the result view with the default listing.
					searchEdit.setText("");
					resetSearch();
					break;
				case R.id.btn_filter:
					AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_store_search_filter, AnalyticsTracker.clickActionText, null);
					// The dialog gets the conditions from the latest fetchSearchConditions reply
					// and the current filter, and its choice comes back through
					// searchCallback.onFilterChanged.
					new AdvancedSearchDialog(context, conditions, searchCallback, filter).show();
					break;
				case R.id.clean_history:
					clearHistory();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Text Watcher
	 */
	private TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The clear button shows only while the field has text.
			if (s == null || s.length() == 0) {
				cleanSearchButton.setVisibility(View.INVISIBLE);
			}
			else {
				cleanSearchButton.setVisibility(View.VISIBLE);
			}
			// Any change to the keyword text while resumed, including setText from code, switches
			// to the edit view.
			setAdvancedMode(true);
			if (searchEdit.getVisibility() == View.VISIBLE) {
				saveKeyword(searchEdit);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextWatcher locationTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The current-location label keeps its own color; any other text is black.
			if (s.toString().equals(context.getString(R.string.current_location))) {
				locationEdit.setTextColor(context.getResources().getColor(R.color.font_current_location));
			}
			else {
				locationEdit.setTextColor(Color.BLACK);
			}
			setAdvancedMode(true);
			if (locationLayout.getVisibility() == View.VISIBLE) {
				saveKeyword(locationEdit);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Focus Listener
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// Remembered so that later suggestion replies go to the list for this field.
				focusedEdit = (EditText) v;
				// Only the keyword field has a clear button, so only it updates the button's
				// visibility.
				if (v.getId() == R.id.edit_search) {
					if (focusedEdit.getText().toString().length() != 0) {
						cleanSearchButton.setVisibility(View.VISIBLE);
					}
					else {
						cleanSearchButton.setVisibility(View.INVISIBLE);
					}
				}
				// Focusing a field stores its text and requests suggestions for it at once.
				saveKeyword((EditText) v);
			}
		}
	};

	/**
	 * Editor Action Listener
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The keyboard is hidden on any editor action, before the action id is checked.
			if (getView() != null && getView().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Only the search action starts a search; returning false for other actions leaves
			// them to default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				search(false);
				return true;
			}
			return false;
		}
	};

	/**
	 * Callback of Advanced Search
	 */
	private FilterListener searchCallback = new FilterListener() {
		@Override
		public void onFilterChanged(AdvancedFilter filter) {
			// The dialog's filter replaces the current one and a search runs at once with it.
			AdvancedSearchFragment.this.filter = filter;
			search(false);
		}

		@Override
		public void onTextToggled(String text, boolean isMenuItem) {
			// Analytics is sent only for a category the user picked, not when the toggle comes
			// from a menu suggestion.
			if (!isMenuItem) {
				AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_popular_category, AnalyticsTracker.clickActionText, text);
			}
			// The tapped category or suggestion text becomes the keyword; a true isMenuItem makes
			// the Menu tab open once results arrive.
			searchKeyword = text;
			search(isMenuItem);
		}

		@Override
		public void onTextChanged(String text) {
			// Sets the location chosen from the location suggestion list.
			location = text;
			search(false);
		}
	};

	/**
	 * Return result callback
	 */
	private ResultCallback apiCallback = new ResultCallback() {
		@Override
		public void onResult(Object result) {
			// A full search reply: both lists are cleared first so the tab at index i always
			// matches its adapter.
			if (result instanceof SearchResultParse) {
				pageItems.clear();
				pageTitles.clear();
				SearchResultParse searchResultParse = (SearchResultParse) result;
				// Each group adds a page only when it is non-empty, and tabTitles indexes 0, 1 and
				// 2 match store, menu and info. Example: stores and events but no menus give two
				// pages, titled tabTitles[0] and tabTitles[2], with info at index 1.
				if (searchResultParse.getStores() != null &&
						searchResultParse.getStores().size() > 0) {
					pageItems.add(new SearchResultStoreAdapter(searchResultParse.getStores(), context, navigator));
					pageTitles.add(context.getString(SearchResultPagerAdapter.tabTitles[0]));
				}
				if (searchResultParse.getMenus() != null &&
						searchResultParse.getMenus().size() > 0) {
					pageItems.add(new SearchResultMenuAdapter(searchResultParse.getMenus(), context, navigator));
					pageTitles.add(context.getString(SearchResultPagerAdapter.tabTitles[1]));
				}
				if (searchResultParse.getEventActivities() != null &&
						searchResultParse.getEventActivities().size() > 0) {
					pageItems.add(new SearchResultInfoAdapter(searchResultParse.getEventActivities(), context, navigator));
					pageTitles.add(context.getString(SearchResultPagerAdapter.tabTitles[2]));
				}

				// A new pager adapter is built for each reply instead of notifying the old one,
				// and it carries the current keyword.
				resultPagerAdapter = new SearchResultPagerAdapter(context, pageItems, pageTitles, emptyStateItems, searchKeyword);
				resultViewPager.setAdapter(resultPagerAdapter);
				// Set by search(showMenuTab); when true, the Menu tab is selected once results
				// arrive, wherever it landed among the pages.
				if (showMenuOnResult) {
					// The loop has no break, but at most one menu page is added above, so it
					// selects that page's index.
					for (int i=0; i<pageItems.size(); i++) {
						if (pageItems.get(i) instanceof SearchResultMenuAdapter) {
							resultViewPager.setCurrentItem(i);
						}
					}
				}

				// The tab strip shows only with at least two pages; with one page or none it is
				// hidden.
				if (pageTitles != null &&
						pageTitles.size() > 1) {
					resultTabs.setVisibility(View.VISIBLE);
					resultTabs.setupWithViewPager(resultViewPager);

					DisplayMetrics displayMetrics = new DisplayMetrics();
					((MainActivity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					// Tab width is the screen width split into one more slot than there are pages,
					// capped at four. Example: 2 pages give 3 slots; 3 pages on a 1080-pixel-wide
					// screen give 1080 / 4 = 270 pixels per tab.
					int tabNums = pageTitles.size() > 3 ? 4 : pageTitles.size() + 1;
					if (pageTitles.size() > 3) {
						resultTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
					}
					else {
						resultTabs.setTabGravity(TabLayout.GRAVITY_FILL);
						resultTabs.setTabMode(TabLayout.MODE_FIXED);
					}
					int tabWidth = displayMetrics.widthPixels / tabNums;
					for (int i = 0; i < resultTabs.getTabCount(); i++) {
						TabLayout.Tab tab = resultTabs.getTabAt(i);
						// Each tab gets a custom view from the pager adapter at the computed
						// width, and tab 0's view starts selected.
						View tabView = resultPagerAdapter.createTabView(i, tabWidth);
						if (i == 0) {
							tabView.setSelected(true);
						}
						if (tab != null) {
							tab.setCustomView(tabView);
						}
					}
				}
				else {
					resultTabs.setVisibility(View.GONE);
				}
			}
			// A paged store reply, from resetSearch or a bottom swipe, is appended to storeResults
			// rather than replacing it.
			if (result instanceof AdvancedSearchStoreParse) {
				AdvancedSearchStoreParse storeSearchParse = (AdvancedSearchStoreParse) result;
				if (storeSearchParse.getData() != null &&
						storeSearchParse.getData().size() > 0) {
					for (SearchResultStoreParse lightStore: storeSearchParse.getData()) {
						storeResults.add(lightStore);
						storeResultAdapter.notifyDataSetChanged();
					}
				}
			}
		}

		@Override
		public void onResults(Object[] models) {
			// filter conditions
			if (models instanceof Condition[]) {
				conditions = (Condition[]) models;
			}
			// recommendations for the focused field
			if (models instanceof RecommendSearchParse[]  ||
					models instanceof String[]) {
				showRecommendations(models);
			}
			// popular categories
			if (models instanceof PopularCategoryParse[]) {
				// The list is refilled in place, so the adapter's reference to it stays valid.
				popularCategories.clear();
				PopularCategoryParse[] popRecords = (PopularCategoryParse[]) models;
				for (int i = 0; i < popRecords.length; i++) {
					popularCategories.add(popRecords[i]);
				}
				storeResultAdapter.setCategories(popularCategories);
				storeResultAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onEmpty() {
		}

		@Override
		public void onError(Object exception) {
			ErrorDialog errorDialog = new ErrorDialog();
			// The exception's toString text is shown in an error dialog.
			errorDialog.showErrorMessage(context, "" + exception.toString());
		}

		@Override
		public void onCancel() {
			// Stops both the loading dialog and the bottom-refresh spinner.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (refreshLayout != null) {
				refreshLayout.setRefreshing(false);
			}
		}
	};

	private void resetSearch() {
		pageNumber = 1;
		storeResults.clear();
		// A default location is chosen only when none is set; once set, it is kept across resets.
		if (AppHelper.isLocationEnabled(context)) {
			if (location == null) {
				location = context.getString(R.string.current_location);
			}
		}
		else {
			if (location == null) {
				// With location services off, the stored city id picks a fixed code. Example: id 2
				// sets location to "LA".
				int cityId = UserSettings.getLocationCityId(context);
				if (cityId == 1) {
					location = "NA";
				}
				else if (cityId == 2) {
					location = "LA";
				}
				else if (cityId == 3) {
					location = "SF";
				}
			}
		}
		// Resetting always clears the keyword and requests page 1 of the unfiltered-keyword
		// listing.
		searchKeyword = "";
		String realLoc = location;
		// The current-location label means no explicit location, so the API receives an empty
		// string.
		if (location.equals(context.getString(R.string.current_location))) {
			realLoc = "";
		}

		setSearchFields(searchKeyword, location);
		setAdvancedMode(false);
		ApiClient.getInstance(context).advancedSearchPaged("", realLoc, filter, pageNumber, apiCallback);
	}

	private void search(boolean showMenuTab) {
		setSearchFields(searchKeyword, location);
		// This must come after setSearchFields: setting text fires the watchers, which switch into
		// edit mode, and this call restores the result view.
		setAdvancedMode(false);
		// An empty keyword is not saved to history.
		if (searchKeyword != null && !searchKeyword.equals("")) {
			saveHistory(searchKeyword);
		}
		// Kept until the results come back, when it chooses whether the Menu tab is opened.
		showMenuOnResult = showMenuTab;
		String realLoc = location;
		if (location.equals(context.getString(R.string.current_location))) {
			realLoc = "";
		}
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog().createDialog(context);
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		// The pager adapter receives the same keyword, resolved location and filter as the
		// request.
		resultPagerAdapter.setSearchParams(searchKeyword, realLoc, filter);
		// The unpaged search; its reply is a SearchResultParse that rebuilds the tabs.
		ApiClient.getInstance(context).advancedSearch(searchKeyword, realLoc, filter, apiCallback);
	}

	private void setSearchFields(String str_search, String str_location) {
		searchEdit.setText(str_search);
		locationEdit.setText(str_location);
		searchText.setText(str_search);
		locationText.setText(str_location);
	}

	private void setAdvancedMode(boolean needAdvancedMode) {
		if (needAdvancedMode) {

			// Animations run only on the change from the result view to the edit view, so repeated
			// calls while typing do not restart them.
			if (!advancedMode) {
				cancelButton.clearAnimation();
				Animation animationX = AnimationUtils.loadAnimation(context, R.anim.translate_left_in);
				animationX.setDuration(200);
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setAnimation(animationX);

				locationLayout.clearAnimation();
				Animation animationY = AnimationUtils.loadAnimation(context, R.anim.translate_top_in);
				animationY.setDuration(200);
				locationLayout.setVisibility(View.VISIBLE);
				locationLayout.setAnimation(animationY);
			}

			searchEdit.setVisibility(View.VISIBLE);
			advancedBar.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);

			// History shows when the keyword field is focused, or nothing is, and the keyword is
			// empty; otherwise suggestions show. Example: focusing the location field with an
			// empty keyword shows suggestions.
			if ((focusedEdit == null || focusedEdit == searchEdit) && searchEdit.getText().toString().length() == 0) {
				topAndHistoryLayout.setVisibility(View.VISIBLE);
				recommendLayout.setVisibility(View.GONE);
				loadSearchHistory();
			}
			else {
				topAndHistoryLayout.setVisibility(View.GONE);
				recommendLayout.setVisibility(View.VISIBLE);
			}
		}
		else {
			cancelButton.setVisibility(View.GONE);
			locationLayout.setVisibility(View.GONE);
			searchEdit.setVisibility(View.GONE);
			advancedBar.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.VISIBLE);
			topAndHistoryLayout.setVisibility(View.GONE);
			recommendLayout.setVisibility(View.GONE);
			// The summary bar picks its filled or unfilled layout from the keyword.
			if (searchKeyword.equals("")) {
				keywordUnfilledLayout.setVisibility(View.VISIBLE);
				keywordFilledLayout.setVisibility(View.GONE);
			}
			else {
				keywordUnfilledLayout.setVisibility(View.GONE);
				keywordFilledLayout.setVisibility(View.VISIBLE);
			}
			// The keyboard is hidden and focus is cleared, but focusedEdit keeps pointing at the
			// last field.
			if (focusedEdit != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(focusedEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				focusedEdit.clearFocus();
			}
		}
		// Written last so the transition check above sees the previous mode.
		advancedMode = needAdvancedMode;
	}

	private void showRecommendations(Object[] models) {
		// With no field ever focused, suggestion replies are ignored.
		if (focusedEdit != null) {
			switch (focusedEdit.getId()) {
				case R.id.edit_search:
					if (models instanceof RecommendSearchParse[]) {
						recommendList.setAdapter(new RecommendSearchAdapter(context, (RecommendSearchParse[]) models, searchCallback, navigator));
					}
					break;
				case R.id.edit_location:

					if (models instanceof String[]) {
						recommendList.setAdapter(new LocationAdapter(context, (String[]) models, searchCallback));
					}
					break;
				default:
					break;
			}
		}
	}

	private void saveKeyword(EditText editText) {
		// Nothing is stored or requested until some field has been focused.
		if (focusedEdit != null && editText != null) {
			switch (editText.getId()) {
				case R.id.edit_search:
					searchKeyword = searchEdit.getText().toString();
					ApiClient.getInstance(context).searchKeyword(searchKeyword, apiCallback);
					break;
				case R.id.edit_location:
					location = locationEdit.getText().toString();
					ApiClient.getInstance(context).autocompleteLocation(location, apiCallback);
					break;
			}
		}
	}

	@Override
	public boolean handleKey(int key, KeyEvent event) {
		// The back key mirrors the cancel button: it leaves edit mode first, then clears a set
		// keyword; otherwise the key goes to the parent handler.
		if (key == KeyEvent.KEYCODE_BACK) {
			if (advancedMode) {
				setAdvancedMode(false);
				return true;
			}
			else if (!searchKeyword.equals("")) {
				resetSearch();
				return true;
			}
		}
		return super.handleKey(key, event);
	}
}
