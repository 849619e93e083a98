/*
 * Lists point-collection records, with each row showing store name, date and a collected-points
 * label on alternating backgrounds. Tapping a row opens the store detail screen for that record's
 * store, passing its id, its name and a storeTips value of 0. Rows follow the order and size of
 * the list given to the constructor.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.StorePointHolder;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.RecordParse;

public class RecordRedeemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RecordParse> records    = new ArrayList<>();
    private Context context;
    private final LayoutInflater inflater;
    private ScreenNavigator navigator;

    public RecordRedeemAdapter(List<RecordParse> list, Context context,ScreenNavigator navigator) {

        this.records = list;
        this.context = context;
        inflater               = LayoutInflater.from(this.context);
        this.navigator = navigator;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_record_redeem, parent, false);
        return new StorePointHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The record is captured here so the click listener uses the record bound to this row
        // rather than looking the list up again when tapped.
        final RecordParse record = records.get(position);
        // Even positions get the even background and odd ones the odd background, so row 3 uses
        // bg_onclick_item_odd; both are set because holders are recycled.
        if(position%2 == 0){
            ((StorePointHolder)holder).rootView.setBackgroundResource(R.drawable.bg_onclick_item_even);
        }else{
            ((StorePointHolder)holder).rootView.setBackgroundResource(R.drawable.bg_onclick_item_odd);
        }
        ((StorePointHolder)holder).storeNameView.setText(records.get(position).getTitle());
        ((StorePointHolder)holder).dateView.setText(records.get(position).getDate());

        ((StorePointHolder)holder).pointView.setText(context.getString(R.string.collected)+" "+records.get(position).getPoint());

        ((StorePointHolder)holder).rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* click view */
                Bundle args = new Bundle();
                args.putInt("storeID", record.getStoreID());
                args.putString("storeName", record.getTitle());
                // storeTips is always 0 when store detail is opened from this list.
                args.putInt("storeTips",0);
                navigator.navigateWithArgs(Screen.MAIN_STOREDETAIL, args);
            }
        });
}

    @Override
    public int getItemViewType (int position) {
        // Returning the position makes each row its own view type, while the inflated layout is
        // the same for all of them.
        return position;
    }

    @Override
    public int getItemCount () {
        return records.size();
    }
}
