/*
 * Holds the same store name, date and point text views as the text-only point row, plus a store
 * image view, all found by id in the item view. The item view and context are kept, and no
 * listeners are set, so binding is left to the caller.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mtel.wacow.R;

public class StorePointImageHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView storeImage;
    public TextView storeNameView, dateView, pointView;
    public Context context;

    public StorePointImageHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        storeImage = (ImageView) itemView.findViewById(R.id.img_store);
        storeNameView = (TextView) itemView.findViewById(R.id.store_name);
        dateView = (TextView) itemView.findViewById(R.id.date);
        pointView = (TextView) itemView.findViewById(R.id.point);
        this.rootView = itemView;
    }


}
