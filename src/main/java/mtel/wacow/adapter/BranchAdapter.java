/*
 * Lists branch stores in a RecyclerView, with backgrounds alternating by row parity. Each row
 * shows name, address and phone, a distance shown only when present, and score and price as star
 * ratings. Each holder is built with its own BranchesParse and the ScreenNavigator. This works
 * because getItemViewType returns the position, so onCreateViewHolder can use the view type as an
 * index into the list.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.BranchViewHolder;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.BranchesParse;

public class BranchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this empty list, so a null list passed in makes getItemCount fail.
     */
    private List<BranchesParse> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private Context context;
    private ScreenNavigator listener;

    public BranchAdapter(List<BranchesParse> items, Context context, ScreenNavigator listener){
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the row position, so items.get(viewType) is the branch of the row being
        // created.
        return new BranchViewHolder(inflater.inflate(R.layout.item_store_branch, parent, false), context, listener, items.get(viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BranchesParse branch = items.get(position);
        // Positions 0, 2 and 4 get the even background, and 1, 3 and 5 get the odd one.
        if(position%2 == 0){
            ((BranchViewHolder)holder).itemView.setBackgroundResource(R.drawable.bg_onclick_item_even);
        }else {
            ((BranchViewHolder)holder).itemView.setBackgroundResource(R.drawable.bg_onclick_item_odd);
        }
        ((BranchViewHolder)holder).name.setText(branch.getStoreName());
        ((BranchViewHolder)holder).address.setText(branch.getAddress());
        ((BranchViewHolder)holder).phone.setText(branch.getNumber());
        // A null or empty distance hides the text as INVISIBLE, which keeps its layout space so
        // the row does not shift.
        if(branch.getDistance()!=null && !branch.getDistance().equals("")){
            ((BranchViewHolder)holder).howFar.setText(branch.getDistance());
            ((BranchViewHolder)holder).howFar.setVisibility(View.VISIBLE);
        }else {
            ((BranchViewHolder)holder).howFar.setVisibility(View.INVISIBLE);
        }
        ((BranchViewHolder)holder).scoreRating.setRating((float)branch.getScore());
        ((BranchViewHolder)holder).priceRating.setRating((float)branch.getPriceScore());

    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position is what makes the viewType lookup in onCreateViewHolder work.
        return position;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
