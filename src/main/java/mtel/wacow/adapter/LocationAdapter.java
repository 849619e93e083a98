/*
 * Shows a list of place names headed by a fixed current-location row, and reports the chosen entry
 * as text to a FilterListener. The adapter position is offset by one into the given array, so the
 * list has one more row than the array. A click sends either the current-location string resource
 * or the array element to onTextChanged.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mtel.wacow.R;
import mtel.wacow.holder.LocationHolder;
import mtel.wacow.listener.FilterListener;

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private FilterListener listener;
    private String[] locations;

    public LocationAdapter(Context context, String[] locations, FilterListener listener){
        this.context = context;
        this.locations = locations;
        this.listener = listener;

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new LocationHolder(inflater.inflate(R.layout.item_recommend_location, viewGroup, false), context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Position 0 is the current location; the given locations follow it
        if(position == 0){
            ((LocationHolder) viewHolder).locateIcon.setVisibility(View.VISIBLE);
            ((LocationHolder) viewHolder).locationText.setText(R.string.current_location);
            ((LocationHolder) viewHolder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the localized label text itself, so the listener gets the same string
                    // the row displays.
                    listener.onTextChanged(context.getString(R.string.current_location));
                }
            });
        } else {
            ((LocationHolder) viewHolder).locateIcon.setVisibility(View.GONE);
            ((LocationHolder) viewHolder).locationText.setText(locations[position - 1]);
            ((LocationHolder) viewHolder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTextChanged(locations[position - 1]);
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Each position is a separate view type, so holders are reused only for the same row.
        return position;
    }

    @Override
    public int getItemCount() {
        // Plus one for the current-location row, so an empty array still yields a single row.
        return locations.length + 1;
    }
}
