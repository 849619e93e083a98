/*
 * Holds a row with a locate icon and a location text, both found by id in the item view, and keeps
 * the item view and context. No listener is set here.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mtel.wacow.R;

public class LocationHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public ImageView locateIcon;
    public TextView locationText;
    public Context context;

    public LocationHolder(View itemView, Context context) {
        super(itemView);
        this.rootView = itemView;
        this.context = context;
        locateIcon = (ImageView) itemView.findViewById(R.id.icon_locate);
        locationText = (TextView) itemView.findViewById(R.id.text_location);
    }


}
