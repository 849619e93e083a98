/*
 * Holds the banner row's NetworkImageView, found by id in the item view, and keeps the item view
 * and context for whatever binds the image.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import mtel.wacow.R;
import mtel.wacow.view.NetworkImageView;

public class BannerHolder extends RecyclerView.ViewHolder {
    public NetworkImageView bannerImage;
    public View rootView;
    private Context context;

    public BannerHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        bannerImage = (NetworkImageView) itemView.findViewById(R.id.new_info_banner_img);
        this.rootView = itemView;
    }


}
