/*
 * Shows reward point records as rows with store title, date, point count and a picture loaded by
 * Picasso, with alternating row backgrounds. What a tap does depends on the record's store status.
 * Status 0 opens the store detail screen with store id, name and storeTips 0. Statuses 1 and 2
 * show an error dialog with a closed or disabled message. Null or any other value does nothing.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.StorePointImageHolder;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.RecordParse;

public class PointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<RecordParse> records = new ArrayList<>();
    private Context context;
    private ScreenNavigator listener;

    public PointAdapter(List<RecordParse> records, Context context, ScreenNavigator listener) {
        this.records = records;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new StorePointImageHolder(inflater.inflate(R.layout.item_my_point, viewGroup, false), context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if(position%2 == 0){
            ((StorePointImageHolder) viewHolder).rootView.setBackgroundResource(R.drawable.bg_onclick_item_even);
        } else {
            ((StorePointImageHolder) viewHolder).rootView.setBackgroundResource(R.drawable.bg_onclick_item_odd);
        }
        // Final so the click handler uses this record, since position itself is not final.
        final RecordParse record = records.get(position);
        ((StorePointImageHolder) viewHolder).storeNameView.setText(record.getTitle());
        ((StorePointImageHolder) viewHolder).dateView.setText(record.getDate());
        ((StorePointImageHolder) viewHolder).pointView.setText(context.getString(R.string.rewards) + " " + record.getPoint());
        com.squareup.picasso.Picasso.with(context).load(Uri.parse(record.getPicture())).placeholder(R.mipmap.default_dish).into(((StorePointImageHolder) viewHolder).storeImage);

        ((StorePointImageHolder) viewHolder).rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked for null first, because comparing a null Integer with 0 would unbox it
                // and throw NullPointerException.
                if(record.getStoreStatus() != null){
                    if(record.getStoreStatus() == 0){
                        Bundle bundle = new Bundle();
                        bundle.putInt("storeID", record.getStoreID());
                        bundle.putString("storeName", record.getTitle());
                        // storeTips is fixed at 0 here, while MessageAdapter sends it only when
                        // the message has a value.
                        bundle.putInt("storeTips", 0);
                        listener.navigateWithArgs(Screen.MAIN_STOREDETAIL, bundle);
                    } else if(record.getStoreStatus() == 1) {
                        // A closed store shows a message instead of navigating.
                        new ErrorDialog().showErrorMessage(context, context.getString(R.string.store_mark_closed_message));
                    } else if(record.getStoreStatus() == 2) {
                        new ErrorDialog().showErrorMessage(context, context.getString(R.string.store_disable_message));
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are reused only for the same row.
        return position;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
