/*
 * Shows filter Conditions as checkboxes. A box starts checked if its id is in the AdvancedFilter's
 * conditions or in selectedIds. Each toggle updates selectedIds and reports the whole list to the
 * ValueListener. While not expanded, rows after index 4 get zero height, so only the first five
 * are visible; setExpanded changes the flag for later binds.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.holder.ConditionHolder;
import mtel.wacow.listener.ValueListener;
import mtel.wacow.parse.AdvancedFilter;
import mtel.wacow.parse.Condition;

public class SearchFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Condition[] conditions;
    /**
     * Only selectedIds gets the inline empty list; filterConditionIds comes from the filter in the
     * constructor and may be null, which the bind loop checks.
     */
    private ArrayList<Integer> filterConditionIds, selectedIds = new ArrayList<Integer>();
    private LayoutInflater inflater;
    private ValueListener selectionListener;
    private Boolean expanded;

    public SearchFilterAdapter(Context context, Condition[] conditions, ValueListener selectionListener, AdvancedFilter filter, Boolean expanded) {
        this.context = context;
        this.conditions = conditions;
        // filter must be non-null; its condition list is read once here.
        filterConditionIds = filter.getConditions();
        inflater = LayoutInflater.from(this.context);
        this.selectionListener = selectionListener;
        this.expanded = expanded;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ConditionHolder(inflater.inflate(R.layout.item_search_filter_condition, parent, false), context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ConditionHolder) {
            final CheckBox check = ((ConditionHolder)holder).conditionCheck;
            check.setText(conditions[position].getTitle());
            // The listener is attached before the setChecked calls below, so a box that starts
            // checked fires it during binding and adds its id to selectedIds. Setting a fresh
            // listener on each bind also stops a recycled box from reporting for its old position.
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                    if (checked) {
                        Integer id = conditions[position].getConditionID();
                        // The contains checks keep ids unique and skip notifying when nothing
                        // changed.
                        if (!selectedIds.contains(id)) {
                            selectedIds.add(id);
                            selectionListener.onConditionsChanged(selectedIds);
                        }
                    } else {
                        Integer id = conditions[position].getConditionID();
                        if (selectedIds.contains(id)) {
                            // id is an Integer, so this is remove(Object) and deletes the matching
                            // value, not the element at that index.
                            selectedIds.remove(id);
                            selectionListener.onConditionsChanged(selectedIds);
                        }
                    }
                }
            });

            if (filterConditionIds != null && filterConditionIds.size() > 0) {
                for(int i=0; i<filterConditionIds.size(); i++) {
                    // Compares int values so that equal Integers that are distinct objects still
                    // match.
                    if (filterConditionIds.get(i).intValue() == conditions[position].getConditionID()) {
                        check.setChecked(true);
                    }
                }
            }

            if (selectedIds != null && selectedIds.size() > 0) {
                for(int i=0; i<selectedIds.size(); i++) {
                    if (selectedIds.get(i).intValue() == conditions[position].getConditionID()) {
                        check.setChecked(true);
                    }
                }
            }

            // context must be a MainActivity; the cast fails for any other Context.
            DisplayMetrics metrics = new DisplayMetrics();
            ((MainActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

            ViewGroup.LayoutParams params = ((ConditionHolder)holder).view.getLayoutParams();
            if (!expanded) {
                // Collapsed mode keeps positions 0 to 4 at 47dp. E.g. at densityDpi 480 that is
                // 480 * 47 / 160 = 141 px; later rows get 0.
                if (position > 4) {
                    params.height = 0;
                } else {
                    // 47dp converted to pixels
                    params.height = metrics.densityDpi * 47 / 160;
                }
            } else {
                params.height = metrics.densityDpi * 47 / 160;
            }
            ((ConditionHolder)holder).view.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {

        return conditions.length;
    }

    /**
     * Takes effect only when rows are bound again; no notify call is made here.
     */
    public void setExpanded(Boolean expanded) {
        this.expanded = expanded;
    }
}
