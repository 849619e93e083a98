/*
 * Holds a row's title, detail and distance text views, found by id in the item view, and keeps the
 * item view and context. It sets no listeners, so text and clicks are left to the caller.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mtel.wacow.R;

public class DistanceHolder2 extends RecyclerView.ViewHolder {

    public View rootView;
    public TextView titleView, detailView, distanceView;
    public Context context;

    public DistanceHolder2(View itemView, Context context) {
        super(itemView);
        this.rootView = itemView;
        this.context = context;
        titleView = (TextView) itemView.findViewById(R.id.title);
        detailView = (TextView) itemView.findViewById(R.id.detail);
        distanceView = (TextView) itemView.findViewById(R.id.distance);
    }


}
