/*
 * Builds the pages of a tabbed ViewPager, one page per RecyclerView adapter, where each page is a
 * recycler list with an empty-state panel. The titles, adapters and optional infoItems lists are
 * parallel by page index, and infoItems supplies each empty-state icon, suggestion text and title.
 * instantiateItem inflates and attaches a page, destroyItem detaches both the page and its
 * adapter, and createTabView builds a custom tab label from the same titles. Because
 * getItemPosition reports every page as gone, a data set change rebuilds all pages.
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

import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder2.IntTriple;

public class TabPagerAdapter2 extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<RecyclerView.Adapter> adapters;
    private List<String> titles;
    /**
     * Null means no empty-state panels; when non-empty it needs an entry for every page index that
     * can show one.
     */
    private List<IntTriple> infoItems = null;

    public TabPagerAdapter2(Context context, List<String> titles,List<RecyclerView.Adapter> adapters, List<IntTriple> infoItems) {

        this.context = context;
        this.adapters = adapters;
        this.titles = titles;
        inflater = LayoutInflater.from(this.context);
        this.infoItems = infoItems;
    }

    /**
     * Without info items, an empty or missing list simply shows nothing.
     */
    public TabPagerAdapter2(Context context, List<String> titles, List<RecyclerView.Adapter> adapters){
        this(context, titles,adapters, null);
    }

    /**
     * String resource IDs for tab labels, three for one tab set and two for share ranking; the
     * adapter itself reads labels only from titles.
     */
    public static int[] tabTitles      = {
        R.string.want_to_go,
        R.string.frequented,
        R.string.activities};

    public static int[] shareRankTitles      = {
                                               R.string.share_food_rank,
                                               R.string.share_travel_rank};

    @Override
    public int getCount() {
        // The page count follows the adapters list, so titles must hold at least as many entries.
        return adapters.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.view_recycler, null);
        LinearLayout background = (LinearLayout) itemView.findViewById(R.id.list_background);
        ImageView icon = (ImageView) itemView.findViewById(R.id.list_background_icon);
        TextView title = (TextView) itemView.findViewById(R.id.list_background_title);
        TextView suggest = (TextView) itemView.findViewById(R.id.list_background_suggest);

        // A null adapter leaves the recycler without an adapter, so only the empty-state panel can
        // show on that page.
        if(adapters.get(position)!=null) {
            RecyclerView.Adapter adapter = adapters.get(position);
            RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            // The panel appears only for an empty list when info items are given; an adapter with
            // 0 items at page 1 uses infoItems.get(1), taking its first value as the icon, its
            // third as the title and its second as the suggestion.
            if (adapter.getItemCount() == 0 && infoItems != null && infoItems.size() != 0) {
                IntTriple infoItem = infoItems.get(position);
                background.setVisibility(View.VISIBLE);
                icon.setImageResource(infoItem.getFirst());
                title.setText(infoItem.getThird());
                suggest.setText(infoItem.getSecond());
            } else {
                background.setVisibility(View.GONE);
            }
        }else {
            if (infoItems != null && infoItems.size() != 0) {
                IntTriple infoItem = infoItems.get(position);
                background.setVisibility(View.VISIBLE);
                icon.setImageResource(infoItem.getFirst());
                title.setText(infoItem.getThird());
                suggest.setText(infoItem.getSecond());
            }else{
                background.setVisibility(View.GONE);
            }
        }

        // The view itself is returned as the page key, which isViewFromObject checks by identity.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged,
        // so replaced adapters or changed counts appear on screen.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Besides removing the page, the adapter is cleared from its recycler so the destroyed
        // view stops observing it.
        container.removeView((View) object);
        ((RecyclerView) ((View) object).findViewById(R.id.recycler_list)).setAdapter(null);
    }

    public View createTabView(final int position, Integer minWidth) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_menu, null);
        TextView tv = ((TextView) view.findViewById(R.id.tab_title));
        // position is a page index into titles.
        tv.setText(titles.get(position));
        // A null minWidth keeps whatever width the tab layout inflates with.
        if(minWidth != null)
            view.setMinimumWidth(minWidth);
        return view;
    }
}
