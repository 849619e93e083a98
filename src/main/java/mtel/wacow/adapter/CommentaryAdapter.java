package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.CommentaryViewHolder;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.CommentaryParse;

public class CommentaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CommentaryParse> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private Context context;
    private ScreenNavigator listener;
    private int typeOffset = 0;

    public CommentaryAdapter(List<CommentaryParse> items, Context context, ScreenNavigator listener){
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals typeOffset plus the row position (see getItemViewType), so each holder is
        // built with the comment it shows.
        return new CommentaryViewHolder(inflater.inflate(R.layout.item_store_comment, parent, false), context, listener, items.get(viewType - typeOffset));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row backgrounds alternate by position: even rows get one drawable, odd rows the other.
        if(position%2 == 0){
            ((CommentaryViewHolder)holder).itemView.setBackgroundResource(R.drawable.bg_onclick_item_even);
        }else {
            ((CommentaryViewHolder)holder).itemView.setBackgroundResource(R.drawable.bg_onclick_item_odd);
        }
        ((CommentaryViewHolder)holder).author.setText(items.get(position).getMemberNickname());
        ((CommentaryViewHolder)holder).content.setText(items.get(position).getArticle());
        com.squareup.picasso.Picasso.with(context)
                .load(Uri.parse(items.get(position).getPicture()))
                .placeholder(R.mipmap.default_photo_people).into(((CommentaryViewHolder)holder).userImage);
        ((CommentaryViewHolder)holder).ratingScore.setRating((float)items.get(position).getScore());
        ((CommentaryViewHolder)holder).priceRating.setRating((float)items.get(position).getPriceScore());

    }

    /**
     * Returning typeOffset plus the position makes each row of each list its own view type.
     * onCreateViewHolder depends on this to look up the item.
     */
    @Override
    public int getItemViewType(int position) {
        return typeOffset + position;
    }

    /**
     * This replaces the list without notifying, so callers must call notifyDataSetChanged. The view
     * types move past those of the old list, so new holders are built for the new items.
     */
    public void setItems(List<CommentaryParse> comments){
        typeOffset += items.size();
        this.items = comments;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
