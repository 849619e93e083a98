/*
 * Binds commentary records to rows showing store name, overall score, price score and article
 * text, with row backgrounds alternating between two drawables. getItemViewType returns the
 * position, and onCreateViewHolder reads that value back as an index. This lets each holder be
 * built with the record for its own row, together with the navigator.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.CommentaryHolder;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.CommentaryParse;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<CommentaryParse> comments = new ArrayList<>();
    private Context context;
    private ScreenNavigator listener;

    public CommentAdapter(List<CommentaryParse> comments, Context context, ScreenNavigator listener) {
        this.comments = comments;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType equals the adapter position here, so comments.get(viewType) is the record of
        // the row being created.
        return new CommentaryHolder(inflater.inflate(R.layout.item_comment, viewGroup, false), context, comments.get(viewType), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Even positions get the odd drawable and odd positions the even one, so position 0 uses
        // bg_onclick_item_odd.
        if(position%2 == 0){
            ((CommentaryHolder) viewHolder).rootView.setBackgroundResource(R.drawable.bg_onclick_item_odd);
        } else {
            ((CommentaryHolder) viewHolder).rootView.setBackgroundResource(R.drawable.bg_onclick_item_even);
        }
        ((CommentaryHolder) viewHolder).storeTitleView.setText(comments.get(position).getStoreName());
        ((CommentaryHolder) viewHolder).scoreBar.setRating((float) comments.get(position).getScore());
        ((CommentaryHolder) viewHolder).priceBar.setRating((float) comments.get(position).getPriceScore());
        ((CommentaryHolder) viewHolder).contentView.setText(comments.get(position).getArticle());
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row a separate view type, which the index lookup in
        // onCreateViewHolder depends on.
        return position;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
