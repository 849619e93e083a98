/*
 * Holds a row's store name, date and point text views, found by id in the item view, along with
 * the item view and context. It sets no listeners, so filling and wiring the row are left to the
 * caller.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mtel.wacow.R;

public class StorePointHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView storeNameView, dateView, pointView;
    public Context context;

    public StorePointHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        storeNameView = (TextView) itemView.findViewById(R.id.store_name);
        dateView = (TextView) itemView.findViewById(R.id.date);
        pointView = (TextView) itemView.findViewById(R.id.point);
        this.rootView = itemView;
    }


}
