/*
 * Lists popular categories as buttons in a RecyclerView and reports a tap on one to a
 * FilterListener. Each row shows a category name. Its click handler looks the name up again by the
 * bound position and passes it to onTextToggled together with false.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mtel.wacow.R;
import mtel.wacow.holder.CategoryViewHolder;
import mtel.wacow.listener.FilterListener;
import mtel.wacow.parse.PopularCategoryParse;

public class PopularCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PopularCategoryParse> categories;
    private FilterListener listener;

    public PopularCategoryAdapter(Context context, ArrayList<PopularCategoryParse> categories, FilterListener listener){
        this.context = context;
        this.listener = listener;
        this.categories = categories;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so the view type from getItemViewType has no effect on
        // what is created.
        return new CategoryViewHolder(inflater.inflate(R.layout.item_search_result_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryViewHolder){
            ((CategoryViewHolder)holder).categoryButton.setText(categories.get(position).getCategoryName());
            ((CategoryViewHolder)holder).categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the list at the position captured during binding, so it reports
                    // whatever name sits at that index when the tap happens.
                    listener.onTextToggled(categories.get(position).getCategoryName(), false);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows instead of a NullPointerException.
        return categories ==null? 0:categories.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }
}
