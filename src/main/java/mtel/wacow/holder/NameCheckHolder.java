/*
 * Holds a row with a name and a check icon, and passes clicks anywhere on the row to the listener
 * supplied by the caller. The holder keeps no selection state of its own.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mtel.wacow.R;

public class NameCheckHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public Context context;
    public TextView nameView;
    public ImageView checkIcon;

    public NameCheckHolder(View itemView, Context context, View.OnClickListener listener) {
        super(itemView);
        this.rootView = itemView;
        this.context = context;
        nameView = (TextView) itemView.findViewById(R.id.name);
        checkIcon = (ImageView) itemView.findViewById(R.id.icon_check);
        this.rootView.setOnClickListener(listener);
    }


}
