/*
 * Shows records as rows with store title, product name, price and a picture loaded by Picasso,
 * with alternating row backgrounds. Because getItemViewType returns the position, each holder is
 * created with the record for its row and the navigator. Tapping a row opens the store detail
 * screen with the record's store id and title.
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
import mtel.wacow.holder.RecordHolder;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.RecordParse;

public class MyMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<RecordParse> records = new ArrayList<>();
    private Context context;
    private ScreenNavigator listener;

    public MyMenuAdapter(List<RecordParse> records, Context context, ScreenNavigator listener) {
        this.records = records;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType equals the position, so this fetches the record of the row being created.
        return new RecordHolder(inflater.inflate(R.layout.item_my_menu, viewGroup, false), context, records.get(viewType), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Even positions get the even drawable, so position 0 uses bg_onclick_item_even.
        if(position%2 == 0){
            ((RecordHolder) viewHolder).rootView.setBackgroundResource(R.drawable.bg_onclick_item_even);
        } else {
            ((RecordHolder) viewHolder).rootView.setBackgroundResource(R.drawable.bg_onclick_item_odd);
        }
        ((RecordHolder) viewHolder).storeNameView.setText(records.get(position).getTitle());
        ((RecordHolder) viewHolder).productNameView.setText(records.get(position).getProductName());
        ((RecordHolder) viewHolder).priceView.setText("\uff04"+ records.get(position).getPrice());
        // default_dish is shown until the picture URL loads.
        com.squareup.picasso.Picasso.with(context).load(Uri.parse(records.get(position).getPicture())).placeholder(R.mipmap.default_dish).into(((RecordHolder) viewHolder).storeImage);

        ((RecordHolder) viewHolder).rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The list is indexed with the bound position at click time, so it must still hold
                // that index when tapped. storeID and storeName are the same keys PointAdapter
                // sends to this screen.
                bundle.putInt("storeID", records.get(position).getStoreID());
                bundle.putString("storeName", records.get(position).getTitle());
                listener.navigateWithArgs(Screen.MAIN_STOREDETAIL, bundle);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A separate view type per position is what lets onCreateViewHolder index records by
        // viewType.
        return position;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
