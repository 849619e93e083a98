/*
 * Builds a fixed four-row advanced-search panel: sort order, a general filter, distance, and a
 * list of extra conditions. getItemViewType maps positions 0 to 3 to ordinals of a private enum,
 * and onCreateViewHolder turns each ordinal back into its holder. The first three holders get the
 * value listener and the filter in their constructors, and onBindViewHolder does nothing for them.
 * Only the conditions row is bound here, by nesting a SearchFilterAdapter. The expanded flag is
 * shared with that nested adapter; the more button sets it to true and nothing here sets it back.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mtel.wacow.R;
import mtel.wacow.holder.DistanceHolder;
import mtel.wacow.holder.GeneralFilterHolder;
import mtel.wacow.holder.MoreConditionHolder;
import mtel.wacow.holder.SortTypeHolder;
import mtel.wacow.listener.ValueListener;
import mtel.wacow.parse.AdvancedFilter;
import mtel.wacow.parse.Condition;

public class AdvancedSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null or empty, and in that case the conditions row is hidden.
     */
    private Condition[] conditions = null;
    private ValueListener listener;
    private AdvancedFilter filter;
    /**
     * Kept on the outer adapter so that a later rebind creates the nested adapter already expanded
     * after the more button has been pressed.
     */
    private Boolean expanded = false;

    public AdvancedSearchAdapter(Context context, Condition[] conditions, ValueListener listener, AdvancedFilter filter) {
        this.context = context;
        this.conditions = conditions;
        this.listener = listener;
        this.filter = filter;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These ordinals must match the values getItemViewType returns for the same positions.
        if (viewType == AdvancedViewType.ITEM_TYPE_ORDER_BY.ordinal()) {
            return new SortTypeHolder(inflater.inflate(R.layout.item_advanced_search_orderby, parent, false), context, listener, filter);
        } else if (viewType == AdvancedViewType.ITEM_TYPE_GENERAL.ordinal()) {
            return new GeneralFilterHolder(inflater.inflate(R.layout.item_advanced_search_general, parent, false), context, listener, filter);
        } else if (viewType == AdvancedViewType.ITEM_TYPE_DISTANCE.ordinal()) {
            return new DistanceHolder(inflater.inflate(R.layout.item_advanced_search_distance, parent, false), context, listener, filter);
        } else if (viewType == AdvancedViewType.ITEM_TYPE_CHARACTERISTIC.ordinal()) {
            return new MoreConditionHolder(inflater.inflate(R.layout.item_advanced_search_characteristic, parent, false), context);
        }

        // Only reached for ITEM_TYPE_NULL, which getItemViewType returns only for positions 4 and
        // above. getItemCount is 4, so those positions are never requested.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The other three rows need no binding because their holders were given the listener and
        // filter when they were created.
        if (holder instanceof MoreConditionHolder) {
            if (conditions == null || conditions.length == 0) {
                // Hide this view
                ((MoreConditionHolder) holder).view.setVisibility(View.GONE);
            } else {
                ((MoreConditionHolder) holder).view.setVisibility(View.VISIBLE);

                // Max 5 data, no more button
                if (conditions.length <= 5) {
                    ((MoreConditionHolder) holder).moreButton.setVisibility(View.GONE);
                }

                // A fresh nested adapter is built on every bind and takes the current expanded
                // value, so a rebind does not lose the expanded state.
                final SearchFilterAdapter filterAdapter = new SearchFilterAdapter(context, conditions, listener, filter, expanded);
                ((MoreConditionHolder) holder).conditionList.setLayoutManager(new LinearLayoutManager(context));
                ((MoreConditionHolder) holder).conditionList.setAdapter(filterAdapter);

                // Visibility is set on both branches because the holder view may be recycled. For
                // example, 6 conditions show the more button, while 5 or fewer hide it.
                if (conditions.length > 5) {
                    ((MoreConditionHolder) holder).moreButton.setVisibility(View.VISIBLE);
                } else {
                    ((MoreConditionHolder) holder).moreButton.setVisibility(View.GONE);
                }
                ((MoreConditionHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here v is the more button itself, so its own layout params are changed,
                        // not the list's.
                        ViewGroup.LayoutParams params = v.getLayoutParams();
                        // Zeroes the button's height in its layout params.
                        params.height = 0;
                        // Stored on the outer adapter as well as passed down, so that later binds
                        // keep the expanded list.
                        expanded = true;
                        filterAdapter.setExpanded(expanded);
                        // The nested adapter redraws its rows with the new expanded value.
                        filterAdapter.notifyDataSetChanged();
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        // Always four rows, one for each section, whatever the number of conditions.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The row order is fixed: sort order, general filter, distance, then conditions.
        if (position == 0) {
            return AdvancedViewType.ITEM_TYPE_ORDER_BY.ordinal();
        } else if (position == 1) {
            return AdvancedViewType.ITEM_TYPE_GENERAL.ordinal();
        } else if (position == 2) {
            return AdvancedViewType.ITEM_TYPE_DISTANCE.ordinal();
        } else if (position == 3) {
            return AdvancedViewType.ITEM_TYPE_CHARACTERISTIC.ordinal();
        }

        return AdvancedViewType.ITEM_TYPE_NULL.ordinal();
    }

    /**
     * The ordinals serve as the int view types, so the order of these constants must stay in step
     * with onCreateViewHolder and getItemViewType.
     */
    private enum AdvancedViewType {
        ITEM_TYPE_ORDER_BY,
        ITEM_TYPE_GENERAL,
        ITEM_TYPE_DISTANCE,
        ITEM_TYPE_CHARACTERISTIC,
        ITEM_TYPE_NULL
    }


}
