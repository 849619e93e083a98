/*
 * Looks up the views of a deletable row: a top and a bottom layer, a separate click area, a delete
 * icon, and the image, title and date. No listeners are attached here, so the click area and
 * delete icon must be wired by the caller.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mtel.wacow.R;

public class DeletableItemHolder extends RecyclerView.ViewHolder {
    public View topView,bottomView, clickView;
    public ImageView deleteIcon;
    public Context context;
    public ImageView imageView;
    public TextView titleView;
    public TextView dateView;

    public DeletableItemHolder(View itemView, Context context) {
        super(itemView);
        topView = itemView.findViewById(R.id.top_view);
        bottomView = itemView.findViewById(R.id.bottom_view);
        clickView = itemView.findViewById(R.id.click_view);
        deleteIcon = (ImageView) itemView.findViewById(R.id.img_delete);
        this.context = context;
        imageView = (ImageView) itemView.findViewById(R.id.img);
        titleView = (TextView) itemView.findViewById(R.id.title);
        dateView = (TextView) itemView.findViewById(R.id.date);

    }
}
