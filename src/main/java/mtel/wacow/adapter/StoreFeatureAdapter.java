/*
 * Lists store features as text rows, each marked by a start-side icon that shows whether the
 * feature is enabled. The adapter reads the feature array given at construction and builds a small
 * private holder around each row's title view.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.parse.StoreFeature;

public class StoreFeatureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private final LayoutInflater inflater;
    /**
     * A null array is treated as empty by getItemCount.
     */
    private StoreFeature[] features;

    public StoreFeatureAdapter(Context context, StoreFeature[] features) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.features = features;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeatureViewHolder(inflater.inflate(R.layout.item_store_features, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeatureViewHolder featureHolder = (FeatureViewHolder) holder;
        featureHolder.titleView.setText(features[position].getTitle());

        if (features[position].isEnabled()) {
            // The relative start position puts the icon on the left in left-to-right layouts and
            // on the right in right-to-left ones; the zeros clear the other three sides.
            featureHolder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_spec_check, 0, 0, 0);
        } else {
            featureHolder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_spec_none, 0, 0, 0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared between rows.
        return position;
    }

    @Override
    public int getItemCount() {
        return features != null ? features.length : 0;
    }

    private class FeatureViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView titleView;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
