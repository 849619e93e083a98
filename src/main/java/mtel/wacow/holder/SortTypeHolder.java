/*
 * Binds the sort-order row of three radio buttons. Each button is tagged with its sort code, and
 * ValueListener.onSortTypeChanged receives the tag of whichever button becomes checked. The
 * listener is attached before bindSortType selects the stored type, so the starting selection is
 * also reported once.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import mtel.wacow.R;
import mtel.wacow.listener.ValueListener;
import mtel.wacow.parse.AdvancedFilter;

/**
 * Sort-order row. The tag of the checked radio (0 best, 1 distance, 2 point) is sent through
 * onSortTypeChanged.
 */
public class SortTypeHolder extends RecyclerView.ViewHolder {

    public View view;
    public Context context;

    public RadioButton bestRadio;
    public RadioButton distanceRadio;
    public RadioButton pointRadio;

    private ValueListener listener;

    private CompoundButton.OnCheckedChangeListener sortListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecked events are ignored, so only the newly checked button reports a sort code.
            if (isChecked) {
                // The tag is an Integer set in the constructor, and the cast unboxes it.
                listener.onSortTypeChanged((int) buttonView.getTag());
            }
        }
    };

    public SortTypeHolder(View itemView, Context context, ValueListener listener, AdvancedFilter filter){
        super(itemView);
        view = itemView;
        this.context = context;

        this.listener = listener;

        bestRadio = (RadioButton) itemView.findViewById(R.id.sort_type_best);
        distanceRadio = (RadioButton) itemView.findViewById(R.id.sort_type_distance);
        pointRadio = (RadioButton) itemView.findViewById(R.id.sort_type_point);

        // These tags must match the cases in bindSortType: 0 is best, 1 is distance, 2 is point.
        bestRadio.setTag(0);
        distanceRadio.setTag(1);
        pointRadio.setTag(2);

        bestRadio.setOnCheckedChangeListener(sortListener);
        distanceRadio.setOnCheckedChangeListener(sortListener);
        pointRadio.setOnCheckedChangeListener(sortListener);

        bindSortType(filter);
    }

    /**
     * bind Sort type filter
     * @param filter
     */
    private void bindSortType(AdvancedFilter filter) {
        // A missing filter, a null sort type or an unknown code such as 7 all fall back to best
        // (0). One button always ends up checked and reported.
        if (filter != null && filter.getSortType() != null) {
            switch (filter.getSortType()) {
                case 0:
                    //預設
                    bestRadio.setChecked(true);
                    break;
                case 1:
                    distanceRadio.setChecked(true);
                    break;
                case 2:
                    pointRadio.setChecked(true);
                    break;
                default:
                    //預設
                    bestRadio.setChecked(true);
                    break;
            }
        } else {
            bestRadio.setChecked(true);
        }
    }

}
