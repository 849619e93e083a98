/*
 * Binds a menu search row. Tapping it opens the owning store's detail, and the like box toggles
 * the menu item's favorite flag by product id through ApiClient. The model is changed first; the
 * callback then applies the reply's value, or reverses the change on error, and sets the box to
 * match. The holder keeps the one menu passed to its constructor, so every tap and reply acts on
 * that item.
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

import mtel.wacow.R;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.dialog.LikeMessageDialog;
import mtel.wacow.util2.AppHelper;
import mtel.wacow.parse.FavoriteParse;
import mtel.wacow.parse.SearchResultMenuParse;
import mtel.wacow.parse.SearchResultStoreParse;

public class SearchResultMenuViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public View itemView;
    public ImageView image;
    public TextView name;
    public TextView storeName;
    public TextView likeCount;
    public TextView businessType;
    public CheckBox favoriteCheckBox;
    public TextView distance;
    public ImageView distanceIcon;

    private SearchResultMenuParse menu;

    public SearchResultMenuViewHolder(View itemView, Context context, final SearchResultMenuParse menu, final ScreenNavigator navigator) {
        super(itemView);

        this.context = context;
        this.itemView = itemView;
        this.menu = menu;

        image = (ImageView) itemView.findViewById(R.id.img);
        storeName = (TextView) itemView.findViewById(R.id.store_name);
        name = (TextView) itemView.findViewById(R.id.name);
        likeCount = (TextView) itemView.findViewById(R.id.like_count);
        businessType = (TextView) itemView.findViewById((R.id.business_type));
        distance = (TextView) itemView.findViewById(R.id.distance);
        distanceIcon = (ImageView) itemView.findViewById(R.id.distance_icon);
        favoriteCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox_like);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                SearchResultStoreParse store = menu.getStore();

                args.putInt("storeID", store.getStoreID());
                args.putString("storeName", store.getStoreName());

                // Example: a menu with a non-empty image also passes itself and guide type 1; with
                // an empty image, only the store id and name go along.
                if (!menu.getImg().equals("")) {
                    args.putSerializable("menu", menu);
                    args.putInt("internalGuideType", 1);
                }

                navigator.navigateWithArgs(Screen.MAIN_STOREDETAIL, args);
            }
        });

        // This is set before the listener is attached, so showing the stored state sends no
        // request.
        favoriteCheckBox.setChecked(this.menu.isFavorites());

        favoriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (AppHelper.isUserLoggedIn(context)) {

                    // Skips the echo from the callback's setChecked, which always leaves the model
                    // and the box equal.
                    if (isChecked != menu.isFavorites()) {

                        menu.setFavorites(isChecked);
                        // The product id goes in the second slot with null in the first, the
                        // reverse of the store list row, which sends a store id.
                        ApiClient.getInstance(context).collect(null, menu.getProductID(), isChecked, favoriteCallback);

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

    /**
     * One callback serves every request from this row, and because the row holds a single menu, it
     * always updates that item.
     */
    private ResultCallback favoriteCallback = new ResultCallback() {
        @Override
        public void onEmpty() {

        }

        @Override
        public void onResult(Object r) {
            if (r instanceof FavoriteParse) {
                FavoriteParse parse = (FavoriteParse) r;
                // The reply's flag wins over the optimistic value, whichever way it goes; the box
                // is then set to match, and the listener sees no change to send.
                menu.setFavorites(parse.isFavorite());
                favoriteCheckBox.setChecked(menu.isFavorites());
            }
        }

        @Override
        public void onResults(Object[] r) {

        }

        @Override
        public void onError(Object o) {
            // revert the optimistic favorite change
            menu.setFavorites(!menu.isFavorites());
            // The model was flipped first, so the listener sees a match and sends nothing new.
            favoriteCheckBox.setChecked(menu.isFavorites());
            Toast.makeText(context, R.string.http_response_msg_unknown, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {

        }
    };
}
