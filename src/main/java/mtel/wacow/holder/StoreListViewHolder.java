/*
 * Binds a store list row whose tap opens store detail and whose like box toggles the store's
 * favorite flag through ApiClient. The model is flipped before the request goes out, and the reply
 * or an error then brings the model and the box back in line. Guests are sent to the login screen
 * instead, and their box is unchecked again.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import mtel.wacow.R;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.dialog.LikeMessageDialog;
import mtel.wacow.util2.AppHelper;
import mtel.wacow.parse.FavoriteParse;
import mtel.wacow.parse.StoreListParse;

/**
 * Holder for a store list row. It shares the adapter's list and finds its store through the item
 * view tag on every tap and toggle; a reply updates the store that was toggled.
 */
public class StoreListViewHolder extends RecyclerView.ViewHolder{
    public Context context;
    public View itemView;
    /**
     * Keeps the reference the constructor receives, so the row reads the adapter's current
     * contents, not a snapshot; the initial empty list is replaced at once.
     */
    private ArrayList<StoreListParse> stores = new ArrayList<StoreListParse>();

    public CheckBox favoriteCheckBox;
    public ImageView image;
    public TextView storeName;
    public TextView exchangeMessage;
    public TextView businessType;
    public TextView distance;
    public ImageView distanceIcon;

    private ScreenNavigator navigator;

    public StoreListViewHolder(View itemView, Context context, final ArrayList<StoreListParse> stores, ScreenNavigator navigator) {
        super(itemView);
        this.itemView = itemView;
        this.stores = stores;
        this.navigator = navigator;
        this.context = context;

        favoriteCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox_like);
        image = (ImageView) itemView.findViewById(R.id.img_store);
        storeName = (TextView) itemView.findViewById(R.id.store_name);
        exchangeMessage = (TextView) itemView.findViewById(R.id.exchange_message);

        businessType = (TextView) itemView.findViewById(R.id.business_type);
        distance = (TextView) itemView.findViewById(R.id.distance);
        distanceIcon = (ImageView) itemView.findViewById(R.id.distance_icon);

        image.setDrawingCacheBackgroundColor(this.context.getResources().getColor(R.color.bg_transparent));

        this.itemView.setOnClickListener(clickListener);

        // Fires for user taps and for the code's own setChecked calls; the comparison with the
        // model below is what keeps those echoes from sending requests.
        favoriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (AppHelper.isUserLoggedIn(context)) {
                    // the item view's tag holds the index into the store list
                    int position = Integer.valueOf(itemView.getTag().toString());

                    // Example: checking a store whose flag is false sets the model to true, sends
                    // collect with the store id and no product id, and shows the like message;
                    // setting the box later to a value that already matches sends nothing.
                    if (isChecked != stores.get(position).isFavorites()) {

                        stores.get(position).setFavorites(isChecked);
                        int storeID = stores.get(position).getStoreID();
                        ApiClient.getInstance(context).collect(storeID, null, isChecked, favoriteCallback(stores.get(position)));

                        if (isChecked) {
                            LikeMessageDialog.showLikeMessage(context, 1000L);
                        }
                    }
                } else {
                    // guests cannot like; undo the check and ask them to sign in
                    if (isChecked) {
                        // Unchecking re-enters this listener with false, which for a guest does
                        // nothing, so this cannot loop.
                        compoundButton.setChecked(false);
                        navigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                    }

                }

            }
        });


    }




    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The adapter must have set the tag to the row's index, in a form whose toString
            // parses as an int; a null tag or a non-number throws here.
            int position = Integer.valueOf(itemView.getTag().toString());
            Bundle args = new Bundle();
            args.putInt("storeID", stores.get(position).getStoreID());
            args.putString("storeName", stores.get(position).getStoreName());

            // The menu search row sends 1 under this key, and only when its menu has an image;
            // this row always sends 2.
            args.putInt("internalGuideType", 2);
            navigator.navigateWithArgs(Screen.MAIN_STOREDETAIL, args);
        }
    };

    /**
     * Each request gets its own callback tied to one store object, so quick toggles on different
     * rows each settle their own model.
     */
    private ResultCallback favoriteCallback(final StoreListParse store) {
        return new ResultCallback() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void onResult(Object r) {
                if (r instanceof FavoriteParse) {
                    // The reply's flag replaces the optimistic value, whichever way it goes.
                    store.setFavorites(((FavoriteParse) r).isFavorite());
                    syncCheckBox(store);
                }
            }

            @Override
            public void onResults(Object[] r) {
            }

            @Override
            public void onError(Object o) {
                // revert the optimistic favorite change on the store that was toggled. Flipping the
                // model before setting the box means the listener sees a matching value and sends
                // no new request.
                store.setFavorites(!store.isFavorites());
                syncCheckBox(store);
                Toast.makeText(context, R.string.http_response_msg_unknown, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        };
    }

    /**
     * Example: a toggle at index 3 whose reply arrives after the holder was rebound to index 7
     * finds that stores.get(7) is a different object (compared by identity), so only store 3's
     * model changes and the box now showing store 7 is left alone. When it does set the box, the
     * model already matches, so the listener sends nothing.
     */
    private void syncCheckBox(StoreListParse store) {
        int position = Integer.valueOf(itemView.getTag().toString());
        if (stores.get(position) == store) {
            favoriteCheckBox.setChecked(store.isFavorites());
        }
    }
}
