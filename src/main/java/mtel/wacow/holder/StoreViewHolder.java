/*
 * Binds a store search row that, when tapped, either shows a closed-store error dialog or opens
 * store detail with the store id and name. The store is the one handed to the constructor, which
 * replaces the empty default. The mark is checked at tap time, so a change to that object's mark
 * before the tap still counts.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.parse.SearchResultStoreParse;

public class StoreViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    private SearchResultStoreParse store = new SearchResultStoreParse();
    private ScreenNavigator navigator;
    public View itemView;

    public ImageView image;
    public TextView title;
    public RatingBar priceRating;
    public RatingBar ratingScore;

    public TextView storeType;
    public TextView mark;
    public TextView businessType;
    public TextView distance;
    public ImageView distanceIcon;

    public StoreViewHolder(View itemView, Context context, SearchResultStoreParse store, ScreenNavigator navigator) {
        super(itemView);

        this.itemView = itemView;
        this.context = context;
        this.store = store;
        this.navigator = navigator;
        image = (ImageView) itemView.findViewById(R.id.img_store);
        title = (TextView) itemView.findViewById(R.id.item_store_title);
        ratingScore = (RatingBar) itemView.findViewById(R.id.rating_score);
        priceRating = (RatingBar) itemView.findViewById(R.id.rating_price);

        storeType = (TextView) itemView.findViewById(R.id.store_type);
        mark = (TextView) itemView.findViewById(R.id.mark);
        businessType = (TextView) itemView.findViewById(R.id.business_type);
        distance = (TextView) itemView.findViewById(R.id.distance);
        distanceIcon = (ImageView) itemView.findViewById(R.id.distance_icon);

        this.itemView.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // mark 1 means the store is closed
            if (store.getMark() == 1) {
                // Example: mark 1 shows a new ErrorDialog and stops there, while mark 0 or any
                // other value goes on to detail.
                new ErrorDialog().showErrorMessage(context, context.getString(R.string.store_mark_closed_message));
            }
            else {
                Bundle args = new Bundle();
                args.putInt("storeID", store.getStoreID());
                args.putString("storeName", store.getStoreName());

                // Unlike the store list row, no internalGuideType is sent.
                navigator.navigateWithArgs(Screen.MAIN_STOREDETAIL, args);
            }


        }
    };
}
