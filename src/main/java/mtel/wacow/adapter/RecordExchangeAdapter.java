/*
 * Lists exchange records as rows showing store name, date, product name and a fixed
 * successful-exchange status, with row backgrounds alternating by position. Tapping a row opens
 * the store detail screen through the navigator, passing the record's store id and name. The list
 * passed in is used as given, so rows follow its order and size.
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
import mtel.wacow.holder.ExchangeHolder2;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.RecordParse;

public class RecordExchangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RecordParse> records = new ArrayList<>();
    private Context context;
    private final LayoutInflater inflater;
    private ScreenNavigator navigator;

    public RecordExchangeAdapter(List<RecordParse> list, Context context, ScreenNavigator navigator) {
        this.records = list;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.navigator = navigator;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_record_exchange, parent, false);
        return new ExchangeHolder2(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Rows 0, 2 and 4 get the even drawable and rows 1, 3 and 5 the odd one; both branches set
        // a background because holders are reused across rows.
        if (position % 2 == 0) {
            ((ExchangeHolder2) holder).rootView.setBackgroundResource(R.drawable.bg_onclick_item_even);
        } else {
            ((ExchangeHolder2) holder).rootView.setBackgroundResource(R.drawable.bg_onclick_item_odd);
        }
        ((ExchangeHolder2) holder).storeNameView.setText(records.get(position).getTitle());
        ((ExchangeHolder2) holder).dateView.setText(records.get(position).getDate());
        ((ExchangeHolder2) holder).productNameView.setText(records.get(position).getProductName());
        ((ExchangeHolder2) holder).exchangeStatusView.setText(R.string.successful_exchange);
        ((ExchangeHolder2) holder).rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* click view */
                Bundle args = new Bundle();
                // The record is read from the list when the row is tapped, at the position this
                // row was bound with.
                args.putInt("storeID", records.get(position).getStoreID());
                args.putString("storeName", records.get(position).getTitle());
                navigator.navigateWithArgs(Screen.MAIN_STOREDETAIL, args);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type; onCreateViewHolder ignores the type and always
        // inflates the same layout.
        return position;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
