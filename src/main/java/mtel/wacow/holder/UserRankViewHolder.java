/*
 * Makes the same four lookups against the same view ids as the rank item holder, with no click
 * handling and no root view field; the inherited itemView still refers to the row.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.view.NetworkCircleImageView;

public class UserRankViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public NetworkCircleImageView userImage;
    public TextView rankNumber;
    public TextView userName;
    public TextView shares;

    public UserRankViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;

        userImage = (NetworkCircleImageView) itemView.findViewById(R.id.img_user);
        rankNumber = (TextView) itemView.findViewById(R.id.rank_number);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        shares = (TextView) itemView.findViewById(R.id.shares);

    }
}
