/*
 * Shows a ranking of members for shared food reviews. Each row has a rank number, a nickname, the
 * number of comments followed by the localized reviews word, and an avatar Picasso loads over a
 * placeholder. The rank comes from list order alone: the first item is shown as 1. Rows have no
 * click handling.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.UserRankViewHolder;
import mtel.wacow.parse.ShareFoodParse;

public class ShareFoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<ShareFoodParse> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private Context context;

    public ShareFoodAdapter(List<ShareFoodParse> items, Context context){
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored here, so every row gets the same rank layout.
        return new UserRankViewHolder(inflater.inflate(R.layout.item_share_rank, parent, false), context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((UserRankViewHolder)holder).rankNumber.setText(""+(position+1));
        ((UserRankViewHolder)holder).userName.setText(items.get(position).getMemberNickname());
        ((UserRankViewHolder)holder).shares.setText(items.get(position).getCommentNumber()+" "+context.getString(R.string.reviews));
        // Uri.parse is given the picture string directly, so each item needs a non-null picture
        // value.
        com.squareup.picasso.Picasso.with(context)
                .load(Uri.parse(items.get(position).getPicture()))
                .placeholder(R.mipmap.default_photo_people).into(((UserRankViewHolder)holder).userImage);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so holders are reused only for
        // the same row.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
