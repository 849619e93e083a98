/*
 * Builds the drop-down filter panels for the main screen and reports the user's choice back to the
 * hosting MainFragment. createFilterView picks one of three panels by the tab id it is given: a
 * two-column category menu from the local category table with an "all" entry in front, a
 * one-column area list for the user's location city, or a one-column sort-order list. filterType,
 * selectedParent and categories are shared between the builders and the click handlers. Every
 * selection calls applyFilter, passing the host's current values for the filters it does not
 * change, and then closes the panel through toggleFilter.
 */
package mtel.wacow.storedetail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.adapter.FilterChildAdapter;
import mtel.wacow.fragment.main.MainFragment;
import mtel.wacow.localdb.AreaDao;
import mtel.wacow.localdb.BaseDao;
import mtel.wacow.localdb.CategoryDao;
import mtel.wacow.localdb.OrderDao;
import mtel.wacow.parse.AreaParse;
import mtel.wacow.parse.CategoryParse;
import mtel.wacow.parse.OrderParse;
import mtel.wacow.parse.SubAreaParse;
import mtel.wacow.parse.SubCategoryParse;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.view.ChildMenuRecyclerView;

public class FilterMenu {

    /**
     * Supplies the ids currently applied and receives the label updates, applyFilter and
     * toggleFilter calls.
     */
    private MainFragment filterHost;
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout menuContainer;
    /**
     * Right column of the category menu; it gets a new adapter each time a parent row is chosen.
     */
    private ChildMenuRecyclerView childMenu;
    /**
     * Tab id last passed to createFilterView; itemClickListener branches on its value at click
     * time, so it must match the panel on screen.
     */
    private int filterType;
    /**
     * Parent row currently highlighted; compared by identity so that clicking it again does
     * nothing.
     */
    private View selectedParent;
    /**
     * 2 selects the zh_CN names, 3 the en_US names, and any other value the zh_TW names, here and
     * in every builder below.
     */
    private int language;
    /**
     * Set by createDualMenu; the parent-row click handler indexes it by the position stored in the
     * row's tag.
     */
    private List<CategoryParse> categories = new ArrayList<>();

    public FilterMenu(Context context, MainFragment filterHost) {
        this.context = context;
        this.filterHost = filterHost;
        this.inflater = LayoutInflater.from(this.context);
        this.language = UserSettings.getLanguage(this.context);
    }

    /**
     * Returns the panel for the given tab id. For an id that matches none of the three tabs, it
     * returns the previous menuContainer emptied, or null if no panel was built yet.
     */
    public View createFilterView(int type) {
        filterType = type;
        if (menuContainer != null) {
            // Empties the panel of the previous tab; each branch below then inflates a fresh
            // container into menuContainer.
            menuContainer.removeAllViews();
        }

        if (filterType == R.id.all) {
            // The return value is ignored; the call is made only for its side effect before
            // loading.
            CategoryDao.getDatabase(context);   //Init.

            // This local list shadows the categories field; createDualMenu stores it in the field.
            List<CategoryParse> categories = CategoryDao.loadCategories("");

            // Synthetic "all" entry with MainFragment.defaultId as its id and no subcategories,
            // placed at position 0 because createDualMenu expects it first.
            CategoryParse all = new CategoryParse();
            all.setCategoryID(MainFragment.defaultId);
            all.setCategoryName_zh_CN(context.getString(R.string.top_tab_all));
            all.setCategoryName_zh_TW(context.getString(R.string.top_tab_all));
            all.setCategoryName_en_US(context.getString(R.string.top_tab_all));
            all.setSubCategory(new ArrayList<SubCategoryParse>());

            categories.add(0, all);

            return createDualMenu(categories);

        } else if (filterType == R.id.near) {
            // The list always starts with a "near" row whose id is null, meaning no area filter;
            // the city and its subareas follow only when exactly one area matches the stored city
            // id.
            int locationCityID = UserSettings.getLocationCityId(context);

            BaseDao.getDatabase(context);                   //Init.
            // Loads only the area whose AreaID equals the stored location city id.
            List<AreaParse> areas = AreaDao.loadAreas(" WHERE AreaID = " + locationCityID);
            List<SubAreaParse> subAreas = new ArrayList<>();

            ArrayList<HashMap<String, String>> options = new ArrayList<>();
            HashMap<String, String> option = new HashMap<>();

            // This null id becomes the string "null" in the row tag, which itemClickListener turns
            // back into null.
            option.put("id", null);
            option.put("title", context.getResources().getString(R.string.top_tab_near));
            option.put("option", context.getResources().getString(R.string.top_tab_near));
            options.add(option);

            AreaParse cityArea = null;
            // With zero or several matches, subAreas stays empty and only the "near" row is shown.
            if (areas.size() == 1) {
                cityArea = areas.get(0);
                subAreas = areas.get(0).getSubArea();

                HashMap<String, String> cityOption = new HashMap<>();

                // Ids are kept as strings in the maps; createVerticalMenu parses them back with
                // Integer.valueOf.
                cityOption.put("id", "" + cityArea.getAreaID());
                cityOption.put("title", cityArea.getAreaName());
                cityOption.put("option", cityArea.getAreaName());
                options.add(cityOption);
            }

            for (int i = 0; i < subAreas.size(); i++) {
                SubAreaParse subArea = subAreas.get(i);
                HashMap<String, String> map = new HashMap<>();

                map.put("id", "" + subArea.getSubAreaID());
                map.put("title", subArea.getSubAreaName());
                map.put("option", subArea.getSubAreaName());
                options.add(map);
            }
            return createVerticalMenu(options);

        } else if (filterType == R.id.order_by) {
            ArrayList<HashMap<String, String>> options = new ArrayList<>();

            OrderDao.getDatabase(context);  //Init.
            List<OrderParse> orders = OrderDao.loadOrders("");

            for (int i = 0; i < orders.size(); i++) {
                HashMap<String, String> order = new HashMap<>();
                OrderParse parse = orders.get(i);

                order.put("id", "" + parse.getOrderID());
                if (language == 2) {
                    order.put("title", parse.getOrderName_zh_CN());
                    order.put("option", parse.getOrderName_zh_CN());
                } else if (language == 3) {
                    order.put("title", parse.getOrderName_en_US());
                    order.put("option", parse.getOrderName_en_US());
                } else{
                    order.put("title", parse.getOrderName_zh_TW());
                    order.put("option", parse.getOrderName_zh_TW());
                }

                options.add(order);
            }
            return createVerticalMenu(options);
        }
        // Reached only for an unknown tab id.
        return menuContainer;
    }

    /**
     * @param categories Should always have an all entry at the top.
     */
    private View createDualMenu(List<CategoryParse> categories) {
        // Adds one left-column row per category. The row whose id equals the host's parent
        // category id is highlighted, and unless it is the "all" entry its subcategories fill the
        // right column at once.
        this.categories = categories;
        menuContainer = (LinearLayout) inflater.inflate(R.layout.layout_filter_dual_menu, null);
        final RelativeLayout filterDualBg = (RelativeLayout) menuContainer.findViewById(R.id.filter_dual_bg);
        final LinearLayout parentMenu = (LinearLayout) menuContainer.findViewById(R.id.parentMenu);
        final View childViewBg = menuContainer.findViewById(R.id.child_view_bg);
        childMenu = (ChildMenuRecyclerView) menuContainer.findViewById(R.id.childMenu);
        childMenu.setLayoutManager(new LinearLayoutManager(context));

        for (int i = 0; i < this.categories.size(); i++) {
            final View parentMenuItem = inflater.inflate(R.layout.item_filter_parent_menu, null);
            TextView parentName = (TextView) parentMenuItem.findViewById(R.id.parentName);
            ImageView selectCheck = (ImageView) parentMenuItem.findViewById(R.id.icon_check);

            if (language == 2) {
                parentName.setText(this.categories.get(i).getCategoryName_zh_CN());
            } else if (language == 3) {
                parentName.setText(this.categories.get(i).getCategoryName_en_US());
            } else {
                parentName.setText(this.categories.get(i).getCategoryName_zh_TW());
            }

            // Must be non-null, since intValue is called on it below.
            Integer categoryId = filterHost.getParentCategoryId();
            int parentCategoryId = this.categories.get(i).getCategoryID();

            if (parentCategoryId == categoryId.intValue()) {
                List<HashMap<String, String>> childItems = new ArrayList<HashMap<String, String>>();
                // For the "all" entry: no child list, the check mark is shown and the right
                // column's background is hidden.
                if (categoryId.intValue() == MainFragment.defaultId) {
                    childMenu.removeAllViews();
                    selectCheck.setVisibility(View.VISIBLE);
                    childViewBg.setVisibility(View.INVISIBLE);
                } else {
                    // Shows the selected category's children straight away, passing the host's
                    // current category id to the adapter.
                    childItems = buildChildItems(this.categories.get(i), this.categories.get(i).getSubCategory());
                    childMenu.setAdapter(new FilterChildAdapter(childItems, this.filterHost.getCategoryId(), this.context, itemClickListener));
                    childMenu.toggle();
                    childViewBg.setVisibility(View.VISIBLE);
                }

                parentName.setTextColor(this.context.getResources().getColor(R.color.item_filter_orange_font));
                parentMenuItem.setBackgroundResource(R.color.font_white);
                // Remembered so a later click on another row can restore this row's colors.
                selectedParent = parentMenuItem;

                // rowCount is the row count of the taller column. Both columns get the same minimum
                // height so their backgrounds line up. For example, 12 parents and 5 children give
                // rowCount = 12, a height of 12 * 46dp = 552dp.
                int rowCount;
                if (childItems.size() > this.categories.size()) {
                    rowCount = childItems.size();
                } else {
                    rowCount = this.categories.size();
                }

                childViewBg.setMinimumHeight(rowCount * dpToPx(46));
                parentMenu.setMinimumHeight(rowCount * dpToPx(46));

                // Each row is 46dp; with 9 rows the height is 414dp, above 400dp, so the
                // background turns white; with 8 rows it is 368dp and stays transparent.
                if (rowCount * dpToPx(46) > dpToPx(400)) {
                    filterDualBg.setBackgroundResource(R.color.main_white);
                } else {
                    filterDualBg.setBackgroundResource(R.color.bg_transparent);
                }
            }

            // The click handler reads this position back to index categories.
            parentMenuItem.setTag(R.id.tag_filterParentPosition, i);

            if (parentCategoryId == MainFragment.defaultId) {
                // Runs while building, not on click; since "all" sits at position 0, this happens
                // before any later row can fill the child column.
                childMenu.removeAllViews();

                parentMenuItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        childViewBg.setVisibility(View.INVISIBLE);

                        // Choosing "all" resets both category ids to defaultId while keeping the
                        // area and order filters.
                        filterHost.setAllLabel(context.getString(R.string.top_tab_all));
                        filterHost.applyFilter(MainFragment.defaultId, MainFragment.defaultId, filterHost.getAreaId(), filterHost.getOrderId());
                        filterHost.toggleFilter((TextView) null);
                    }
                });
            } else {
                parentMenuItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // A click on the row already selected is ignored, so the child list is
                        // neither rebuilt nor toggled.
                        if (view != selectedParent) {
                            childViewBg.setVisibility(View.VISIBLE);
                            // If the child list reports that it is expanded, it is toggled once
                            // here and once more after the new adapter is set below.
                            if (childMenu.isExpanded()) childMenu.toggle();

                            // The casts below need the parent row's root to be a RelativeLayout
                            // whose first child is the name TextView; a different
                            // item_filter_parent_menu layout would make them fail.
                            if (selectedParent != null) {
                                ((TextView) ((RelativeLayout) selectedParent).getChildAt(0)).setTextColor(context.getResources().getColor(R.color.item_filter_gray_font));
                                selectedParent.setBackgroundResource(R.drawable.bg_onclick_gray_only_color);
                            }

                            ((TextView) ((RelativeLayout) view).getChildAt(0)).setTextColor(context.getResources().getColor(R.color.item_filter_orange_font));
                            view.setBackgroundResource(R.color.font_white);
                            selectedParent = view;

                            // The position tag is stored as an Integer and parsed back through its
                            // string form.
                            int index = Integer.valueOf(view.getTag(R.id.tag_filterParentPosition) + "");
                            List<HashMap<String, String>> childItems = buildChildItems(FilterMenu.this.categories.get(index), FilterMenu.this.categories.get(index).getSubCategory());
                            childMenu.setAdapter(new FilterChildAdapter(childItems, filterHost.getCategoryId(), context, itemClickListener));
                            childMenu.toggle();

                            int rowCount;
                            if (childItems.size() > FilterMenu.this.categories.size()) {
                                rowCount = childItems.size();
                            } else {
                                rowCount = FilterMenu.this.categories.size();
                            }

                            childViewBg.setMinimumHeight(rowCount * dpToPx(46));
                            parentMenu.setMinimumHeight(rowCount * dpToPx(46));

                            // Uses the same 46dp rows and 400dp threshold as the initial layout
                            // above.
                            if (rowCount * dpToPx(46) >= dpToPx(400)) {
                                filterDualBg.setBackgroundResource(R.color.main_white);
                            } else {
                                filterDualBg.setBackgroundResource(R.color.bg_transparent);
                            }
                        }
                    }
                });
            }

            parentMenu.addView(parentMenuItem);
        }

        // Tapping the background around the menu closes the panel without changing any filter.
        filterDualBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                filterHost.toggleFilter((TextView) null);
            }
        });

        return menuContainer;
    }

    /**
     * Builds the one-column panel for the near and order_by tabs. Each row carries its id string
     * and title as tags for itemClickListener, and the row whose id matches the host's current
     * value gets the orange text and the check mark.
     */
    private View createVerticalMenu(ArrayList<HashMap<String, String>> items) {
        menuContainer = (LinearLayout) inflater.inflate(R.layout.layout_vertical, null);
        ScrollView filterBg = (ScrollView) menuContainer.findViewById(R.id.filter_bg);
        LinearLayout filterLayout = (LinearLayout) menuContainer.findViewById(R.id.filter_layout);

        // Example: 9 rows give 414dp, which is at least 400dp, so the background is white; a near
        // list with only its own row gives 46dp and stays transparent.
        if (items.size() * dpToPx(46) >= dpToPx(400)) {
            filterBg.setBackgroundResource(R.color.main_white);
        } else {
            filterBg.setBackgroundResource(R.color.bg_transparent);
        }

        for (int i = 0; i < items.size(); i++) {
            View layoutInfoFilter = inflater.inflate(R.layout.item_info_filter, null);
            TextView name = (TextView) layoutInfoFilter.findViewById(R.id.name);
            ImageView icon_check = (ImageView) layoutInfoFilter.findViewById(R.id.icon_check);

            Integer filterId = null;
            if (items.get(i).get("id") != null) {
                filterId = Integer.valueOf(items.get(i).get("id"));
            }

            String filterTitle = items.get(i).get("title");
            name.setText(items.get(i).get("option"));

            // String concatenation turns a null filterId into the string "null", which the near
            // branch of itemClickListener checks for.
            layoutInfoFilter.setTag(R.id.tag_filterId, filterId + "");
            layoutInfoFilter.setTag(R.id.tag_filterTitle, filterTitle);

            // For other filter types selectedId stays null, so only rows with a null id would be
            // checked.
            Integer selectedId = null;
            if (filterType == R.id.near) {
                selectedId = this.filterHost.getAreaId();
            } else if (filterType == R.id.order_by) {
                selectedId = this.filterHost.getOrderId();
            }

            // Null-aware match: the "near" row, whose id is null, is checked when the host's area
            // id is null.
            if (selectedId == null ? filterId == null : selectedId.equals(filterId)) {
                name.setTextColor(context.getResources().getColor(R.color.item_filter_orange_font));
                icon_check.setVisibility(View.VISIBLE);
            } else {
                name.setTextColor(context.getResources().getColor(R.color.item_filter_black_font));
                icon_check.setVisibility(View.INVISIBLE);
            }

            //Select filter.
            layoutInfoFilter.setOnClickListener(itemClickListener);

            filterLayout.addView(layoutInfoFilter);
        }
        return menuContainer;
    }

    /**
     * Scales dp by densityDpi / 160 in integer arithmetic, for example 480 dpi and 46dp give 480 *
     * 46 / 160 = 138 px. context must be a MainActivity, or the cast fails.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int px = displayMetrics.densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT;
        return px;
    }

    /**
     * The first entry stands for the whole parent: its id and parentId are the parent's id, its
     * title is the parent's name, and its shown option is the "all" label. One entry for each
     * subcategory follows, each tagged with the parent's id. A null subCategory yields only the
     * parent entry.
     */
    private List<HashMap<String, String>> buildChildItems(CategoryParse category, List<SubCategoryParse> subCategory) {
        List<HashMap<String, String>> childMenuItems = new ArrayList<>();

        HashMap<String, String> parentEntry = new HashMap<>();
        parentEntry.put("id", category.getCategoryID() + "");

        if (language == 2) {
            parentEntry.put("title", category.getCategoryName_zh_CN());
        } else if (language == 3) {
            parentEntry.put("title", category.getCategoryName_en_US());
        } else {
            parentEntry.put("title", category.getCategoryName_zh_TW());
        }

        parentEntry.put("option", context.getString(R.string.top_tab_all));
        parentEntry.put("parentId", category.getCategoryID() + "");
        childMenuItems.add(parentEntry);

        if (subCategory != null) {

            for (int j = 0; j < subCategory.size(); j++) {
                HashMap<String, String> map = new HashMap<String, String>();
                SubCategoryParse childCategory = subCategory.get(j);

                map.put("id", childCategory.getCategoryID() + "");
                if (language == 2) {
                    map.put("title", childCategory.getCategoryName_zh_CN());
                    map.put("option", childCategory.getCategoryName_zh_CN());
                } else if (language == 3) {
                    map.put("title", childCategory.getCategoryName_en_US());
                    map.put("option", childCategory.getCategoryName_en_US());
                } else {
                    map.put("title", childCategory.getCategoryName_zh_TW());
                    map.put("option", childCategory.getCategoryName_zh_TW());
                }

                map.put("parentId", "" + category.getCategoryID());

                childMenuItems.add(map);
            }
        }
        return childMenuItems;
    }

    /**
     * Shared by the rows of both panel types. It reads the clicked row's tags according to
     * filterType and replaces only the filter that belongs to that tab. Category rows must carry
     * parent id, id and title tags.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (filterType == R.id.all) {
                Integer parentId = Integer.valueOf(view.getTag(R.id.tag_filterParentId).toString());
                Integer filterId = Integer.valueOf(view.getTag(R.id.tag_filterId).toString());
                String title = view.getTag(R.id.tag_filterTitle).toString();

                filterHost.setAllLabel(title);
                filterHost.applyFilter(parentId, filterId, filterHost.getAreaId(), filterHost.getOrderId());
                filterHost.toggleFilter((TextView) null);

            } else if (filterType == R.id.near) {
                // The "null" tag written by createVerticalMenu becomes a null area id, meaning no
                // area filter.
                Integer filterId = (!view.getTag(R.id.tag_filterId).equals("null")) ? Integer.valueOf(view.getTag(R.id.tag_filterId).toString()) : null;
                String title = view.getTag(R.id.tag_filterTitle).toString();

                filterHost.setNearLabel(title);
                filterHost.applyFilter(filterHost.getParentCategoryId(), filterHost.getCategoryId(), filterId, filterHost.getOrderId());
                filterHost.toggleFilter((TextView) null);

            } else if (filterType == R.id.order_by) {
                // Order rows always carry a numeric id, since every order option gets one from the
                // order table.
                Integer orderId = Integer.valueOf(view.getTag(R.id.tag_filterId).toString());
                String title = view.getTag(R.id.tag_filterTitle).toString();

                filterHost.setOrderByLabel(title);
                filterHost.applyFilter(filterHost.getParentCategoryId(), filterHost.getCategoryId(), filterHost.getAreaId(), orderId);
                filterHost.toggleFilter((TextView) null);
            }
        }
    };
}
