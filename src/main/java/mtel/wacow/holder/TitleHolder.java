/*
 * Holds a single title text view found by id in the item view, and keeps the item view and context
 * for whatever binds the title.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mtel.wacow.R;

public class TitleHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public View rootView;
    public Context context;

    public TitleHolder(View itemView, Context context) {
        super(itemView);
        this.rootView = itemView;
        this.context = context;
        titleView = (TextView) itemView.findViewById(R.id.title);
    }


}
