/*
 * Lists the rewards a store offers for points and marks each one by whether the user's current
 * points can cover its cost. Affordable rows get an orange circle and orange text, and the rest
 * are grey and black. The store id and current points are passed to every holder. Because the
 * position doubles as the view type, onCreateViewHolder can hand each holder its own
 * ExchangeParse.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.ExchangeHolder;
import mtel.wacow.parse.ExchangeParse;

public class ExchangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private final LayoutInflater inflater;
    private List<ExchangeParse> exchanges = new ArrayList<>();
    private int currentPoint;
    private int storeID;

    public ExchangeAdapter(List<ExchangeParse> exchanges, Context context, int currentPoint, int storeID) {
        this.exchanges = exchanges;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.currentPoint = currentPoint;
        this.storeID = storeID;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Here i is the view type, which equals the position because getItemViewType returns it.
        return new ExchangeHolder(inflater.inflate(R.layout.item_all_point, viewGroup, false), context, storeID, currentPoint, exchanges.get(i));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((ExchangeHolder) holder).view.setBackgroundResource(R.drawable.bg_onclick_history_list);
        ((ExchangeHolder) holder).lineText.setBackgroundResource(R.color.item_history_line);
        ExchangeParse exchange = exchanges.get(i);
        // The cost of this reward is compared below with the points the user holds.
        int point = exchange.getPoint();
        // The comparison includes equality. For example, with currentPoint 10, a reward costing 10
        // turns orange and one costing 11 stays grey.
        if (point <= currentPoint) {
            ((ExchangeHolder) holder).pointText.setBackgroundResource(R.drawable.my_circle_orange);
            ((ExchangeHolder) holder).pointText.setTextColor(context.getResources().getColor(R.color.item_filter_orange_font));
            ((ExchangeHolder) holder).rewardText.setTextColor(context.getResources().getColor(R.color.item_filter_orange_font));
        } else {
            ((ExchangeHolder) holder).pointText.setBackgroundResource(R.drawable.my_circle_gray);
            ((ExchangeHolder) holder).pointText.setTextColor(context.getResources().getColor(R.color.message_black));
            ((ExchangeHolder) holder).rewardText.setTextColor(context.getResources().getColor(R.color.message_black));
        }
        ((ExchangeHolder) holder).pointText.setText("" + point);
        ((ExchangeHolder) holder).rewardText.setText(exchange.getReward());

    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type for each position is what lets onCreateViewHolder index exchanges by its
        // type argument.
        return position;
    }

    @Override
    public int getItemCount() {
        return exchanges.size();
    }
}
