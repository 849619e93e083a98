/*
 * Holds a row's title and detail text views, found by id in the item view, and keeps the item view
 * and context. Filling the text and wiring clicks are left to the caller.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mtel.wacow.R;

public class TitleDetailHolder extends RecyclerView.ViewHolder {
    public TextView titleView, detailView;
    public View rootView;
    public Context context;

    public TitleDetailHolder(View itemView, Context context) {
        super(itemView);
        this.rootView = itemView;
        this.context = context;
        titleView = (TextView) itemView.findViewById(R.id.title);
        detailView = (TextView) itemView.findViewById(R.id.detail);
    }


}
