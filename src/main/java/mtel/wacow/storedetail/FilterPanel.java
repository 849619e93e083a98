/*
 * Builds a list of information categories for an InformationFragment and applies the user's pick.
 * createFilterView loads the categories for a select type and adds one row per category, with a
 * label in the user's language and a check on the current selection. Each row's type, id and label
 * are stored as tags. Tapping a row makes tabClickListener read those tags and update the title
 * view. It then resets the other tab headers, asks the fragment to load that category and calls
 * toggleFilter; tapping the background only calls toggleFilter. createFilterView must run before
 * any row click, since it sets the title view.
 */
package mtel.wacow.storedetail;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.fragment.main.InformationFragment;
import mtel.wacow.localdb.InfoCategoryDao;
import mtel.wacow.parse.EventFilterParse;
import mtel.wacow.prefs.UserSettings;

public class FilterPanel {

    private LayoutInflater inflater;
    private Context context;
    private InformationFragment fragment;
    private LinearLayout root;
    private TextView selectedTitle;

    public FilterPanel(Context context, InformationFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 產生篩選區塊
     */
    public View createFilterView(TextView title, int selectType) {
        selectedTitle = title;
        root = (LinearLayout) inflater.inflate(R.layout.layout_vertical, null);
        LinearLayout filterLayout = (LinearLayout) root.findViewById(R.id.filter_layout);

        int language = UserSettings.getLanguage(context);
        List<EventFilterParse> categories = InfoCategoryDao.loadInfoCategories(selectType);

        ScrollView scrollView = (ScrollView) root.findViewById(R.id.filter_bg);
        // Rows are taken as 46 dp tall. 9 rows give 414 dp, which reaches the 400 dp mark and sets
        // a white background; 8 rows give 368 dp and a transparent one.
        int height = categories.size() * dpToPx(46);
        int maxHeight = dpToPx(400);
        if (height >= maxHeight) {
            scrollView.setBackgroundResource(R.color.main_white);
        } else {
            scrollView.setBackgroundResource(R.color.bg_transparent);
        }

        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.toggleFilter(null, null);
            }
        });

        for (int i = 0; i < categories.size(); i++) {
            View itemView = inflater.inflate(R.layout.item_info_filter, null);
            TextView tv = (TextView) itemView.findViewById(R.id.name);
            ImageView iv = (ImageView) itemView.findViewById(R.id.icon_check);

            final Integer type = categories.get(i).getSelect_type();
            final Integer categoryId = categories.get(i).getCategory_id();

            String name;
            // Language 2 picks the zh_CN name, 1 the zh_TW name and any other value the en_US
            // name.
            if (language == 2) {
                name = categories.get(i).getCategory_zh_CN();
            } else if (language == 1) {
                name = categories.get(i).getCategory_zh_TW();
            } else {
                name = categories.get(i).getCategory_en_US();
            }
            tv.setText(name);

            // Tags are stored as strings and parsed back with Integer.valueOf in tabClickListener.
            itemView.setTag(R.id.tag_selectType, "" + type);
            itemView.setTag(R.id.tag_categoryId, "" + categoryId);
            itemView.setTag(R.id.tag_title, "" + name);
            // Needs getSelectType() and getFilterId() to be non-null, because equals is called on
            // them.
            if (fragment.getSelectType().equals(type) && fragment.getFilterId().equals(categoryId)) {
                tv.setTextColor(context.getResources().getColor(R.color.item_filter_orange_font));
                iv.setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.item_filter_black_font));
                iv.setVisibility(View.INVISIBLE);
            }
            itemView.setOnClickListener(tabClickListener);
            filterLayout.addView(itemView);
        }
        return root;
    }

    /**
     * Uses integer arithmetic, so fractions are dropped: 46 dp at 480 dpi is 46 * 480 / 160 = 138
     * px. The context must be a MainActivity, or the cast throws ClassCastException.
     */
    private int dpToPx(int dp) {
        DisplayMetrics dm = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;
        int pixel = (dp * densityDpi) / DisplayMetrics.DENSITY_DEFAULT;
        return pixel;
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View tab) {
            int selectType = Integer.valueOf(tab.getTag(R.id.tag_selectType).toString());
            int categoryId = Integer.valueOf(tab.getTag(R.id.tag_categoryId).toString());
            String title = tab.getTag(R.id.tag_title).toString();
            selectedTitle.setText(title);
            selectedTitle.setTextColor(context.getResources().getColor(R.color.main_filter_bar_pressed));
            refreshFilterTabs(selectedTitle.getId());
            fragment.loadData(selectType, categoryId);
            fragment.toggleFilter(null, null);
        }
    };

    /**
     * Resets each of the three tab headers whose id differs from the title view's id, so the tab
     * just chosen keeps its pressed colour. A title with none of those ids resets all three.
     */
    private void refreshFilterTabs(int currentSelectedId) {
        if (currentSelectedId != R.id.new_info) {
            fragment.resetNewInfoTab();
        }

        if (currentSelectedId != R.id.picks_series) {
            fragment.resetPicksSeriesTab();
        }

        if (currentSelectedId != R.id.activities) {
            fragment.resetActivitiesTab();
        }
    }
}
