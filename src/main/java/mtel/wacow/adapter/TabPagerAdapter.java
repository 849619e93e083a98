/*
 * Builds ViewPager pages, one per title, each a RecyclerView showing the adapter at the same index
 * of the adapters list. The titles list sets the page count, the page titles and the text of the
 * tab views made by createTabView. The adapters list therefore needs at least as many entries as
 * titles, and a null entry gives an empty page. Pages are added on creation, removed on destroy,
 * and matched by identity.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mtel.wacow.R;

public class TabPagerAdapter extends PagerAdapter {

    private ArrayList<RecyclerView.Adapter> adapters;
    private ArrayList<String> titles;
    private LayoutInflater inflater;
    private Context context;

    public TabPagerAdapter(Context context, ArrayList<RecyclerView.Adapter> adapters, ArrayList<String> titles){
        this.adapters = adapters;
        this.titles = titles;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove page from ViewPager
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) { // Inflate page layout
        View itemView = inflater.inflate(R.layout.view_recycler, null);
        // A null entry leaves the list without a layout manager or adapter, so the page shows
        // nothing.
        if (adapters.get(position) != null) {
            RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_list);
            // LinearLayoutManager built from just a context lays rows out vertically.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapters.get(position));
        }
        // Add page to ViewPager
        container.addView(itemView);

        return itemView;
    }

    @Override
    public int getCount() {
        // The count comes from titles, not from adapters.
        return titles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    /**
     * Inflates a custom tab that shows the page's title. A non-null width sets a minimum width in
     * pixels, and null leaves the layout's own size.
     */
    public View createTabView(int position, Integer width){
        View view = LayoutInflater.from(context).inflate(R.layout.tab_menu, null);
        TextView tab = (TextView) view.findViewById(R.id.tab_title);
        tab.setText(titles.get(position));
        if(width != null){view.setMinimumWidth(width);}
        return view;
    }
}
