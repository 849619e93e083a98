/*
 * Builds a screen made of a single row that nests two lists: popular categories above store
 * results. Binding that row creates a PopularCategoryAdapter over the current categories and a
 * SearchResultStoreAdapter over the stores, each with its own vertical LinearLayoutManager. It
 * also wires the more-categories button to open a CategoryDialog and send an analytics click
 * event. The category list and the dialog share one FilterListener, and the ScreenNavigator is
 * handed down to the store list.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.dialog.CategoryDialog;
import mtel.wacow.holder.StoreCategoryViewHolder;
import mtel.wacow.listener.FilterListener;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.PopularCategoryParse;
import mtel.wacow.parse.SearchResultStoreParse;

public class SearchResultInitialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SearchResultStoreParse> stores = new ArrayList<>();
    private LayoutInflater inflater;
    private ScreenNavigator listener;
    private ArrayList<PopularCategoryParse> categories;
    private FilterListener categoryListener;

    public SearchResultInitialAdapter(Context context, List<SearchResultStoreParse> stores, ArrayList<PopularCategoryParse> categories, FilterListener categoryListener, ScreenNavigator listener){
        this.context = context;
        this.stores = stores;
        this.listener = listener;
        this.categoryListener = categoryListener;
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreCategoryViewHolder(inflater.inflate(R.layout.item_search_result_initial, parent, false), context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StoreCategoryViewHolder){
            ((StoreCategoryViewHolder)holder).categoryList.setLayoutManager(new LinearLayoutManager(context));
            ((StoreCategoryViewHolder)holder).categoryList.setAdapter(new PopularCategoryAdapter(context, categories, categoryListener));
            ((StoreCategoryViewHolder)holder).moreCategoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets the same listener as the inline category list, so a choice
                    // made in either place reaches the same handler.
                    new CategoryDialog(context, categoryListener).showCategoryDialog();
                    AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_more_category, AnalyticsTracker.clickActionText, null);
                }
            });
            ((StoreCategoryViewHolder)holder).storeList.setLayoutManager(new LinearLayoutManager(context));
            ((StoreCategoryViewHolder)holder).storeList.setAdapter(new SearchResultStoreAdapter(stores, context, listener));
        }
    }

    @Override
    public int getItemCount() {
        // The whole screen is a single row; the nested RecyclerViews hold the actual items.
        return 1;
    }

    /**
     * Only replaces the field. The new list appears once the row is bound again.
     */
    public void setCategories (ArrayList<PopularCategoryParse> categories){
        this.categories = categories;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
