/*
 * Shows the distance filter row. Tapping the row opens a choice dialog that is given
 * distanceChoice, and a text watcher turns whatever text that view holds into a Float for
 * ValueListener.onDistanceChanged. The constructor attaches the watcher before bindDistance writes
 * the starting text, so the starting value is also reported once. Text that does not parse as a
 * number counts as 0 and hides the mile label.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.dialog.SettingChoiceDialog;
import mtel.wacow.listener.ValueListener;
import mtel.wacow.parse.AdvancedFilter;

public class DistanceHolder extends RecyclerView.ViewHolder {

    public View view;
    public Context context;

    public RelativeLayout distanceLayout;
    public TextView distanceChoice;
    public TextView mileLabel;

    private ValueListener callback;

    /**
     * This 0 is both the fallback for unparsable text in the watcher and the value that
     * bindDistance maps to the zero-distance string resource.
     */
    private final Float defaultDistance = 0f;


    public DistanceHolder(View itemView, Context context, ValueListener callback, AdvancedFilter filter){
        super(itemView);
        view = itemView;
        this.context = context;

        this.callback = callback;

        distanceLayout = (RelativeLayout)itemView.findViewById(R.id.distance_layout);
        distanceChoice = (TextView) itemView.findViewById(R.id.distance_choice);
        mileLabel = (TextView)itemView.findViewById(R.id.mile);

        distanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingChoiceDialog choiceDialog = new SettingChoiceDialog(context, SettingChoiceDialog.distanceOptions, distanceChoice);
                choiceDialog.showChoiceList();
            }
        });

        // The watcher is attached before bindDistance so that the bound text reaches the callback
        // as well.
        distanceChoice.addTextChangedListener(distanceWatcher);

        bindDistance(filter);
    }

    private TextWatcher distanceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The listener is called on every text change, parsed or not. For example, "5" gives
            // 5.0f and shows the mile label, while text that Float.valueOf rejects throws, reports
            // 0 and hides the label.
            Float distance = defaultDistance;
            try {
                distance = Float.valueOf(s.toString());
                mileLabel.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                //兩者異常結果預設為 0
                distance = defaultDistance;
                mileLabel.setVisibility(View.GONE);
            }
            callback.onDistanceChanged(distance);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * bind Distance filter
     * @param filter
     */
    private void bindDistance(AdvancedFilter filter) {
        // With no filter or no stored distance, the zero-distance resource is shown.
        if (filter == null || filter.getDistance() == null) {
            distanceChoice.setText(R.string.distance_0);
        } else {
            // Float.equals compares by value, so a stored 0f also shows the resource. Any other
            // value, such as 2.5f, is written as "2.5", which the watcher then parses back to 2.5
            // and reports.
            if (filter.getDistance().equals(defaultDistance)) {
                distanceChoice.setText(R.string.distance_0);
            } else {
                distanceChoice.setText(String.valueOf(filter.getDistance()));
            }
        }
    }
}
