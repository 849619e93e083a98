/*
 * Binds one favorite-store row in a RecyclerView. Tapping the row either shows a closed-store
 * error or opens the store detail screen. The like check box sends the favorite state to the
 * server through ApiClient.collect. The held CollectStoreInfo is state shared by the check box
 * listener, the row click and the API callback. The listener changes it before the request, and
 * the callback then sets it from the server reply, or flips it back on error. Logged-out users are
 * sent to the login/sign-up screen instead, and a tick is undone.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import mtel.wacow.R;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.dialog.LikeMessageDialog;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.FavoriteParse;
import mtel.wacow.parse.FavoriteStoreParse;
import mtel.wacow.util2.AppHelper;
import mtel.wacow.view.NetworkImageView;

public class StoreHolder extends RecyclerView.ViewHolder {

    public View view;
    public Context context;

    public NetworkImageView storeImage;
    public TextView titleText;
    public TextView markText;
    public TextView businessTypeText;
    public TextView distanceText;
    public ImageView distanceIcon;
    public RatingBar scoreRating;
    public RatingBar priceRating;
    public TextView storeTypeText;
    public CheckBox likeCheck;

    /**
     * The constructor replaces this default with the row's store. The listeners read it when an
     * event fires.
     */
    private FavoriteStoreParse.CollectStoreInfo store = new FavoriteStoreParse.CollectStoreInfo();

    private ScreenNavigator navigator;

    public StoreHolder(View itemView, Context context, FavoriteStoreParse.CollectStoreInfo store, ScreenNavigator navigator) {
        super(itemView);

        view = itemView;
        this.context = context;
        this.store = store;

        this.navigator = navigator;

        storeImage = (NetworkImageView) itemView.findViewById(R.id.img_store);
        titleText = (TextView) itemView.findViewById(R.id.item_store_title);
        markText = (TextView) itemView.findViewById(R.id.mark);
        businessTypeText = (TextView) itemView.findViewById(R.id.business_type);
        distanceText = (TextView) itemView.findViewById(R.id.distance);
        distanceIcon = (ImageView) itemView.findViewById(R.id.distance_icon);
        scoreRating = (RatingBar) itemView.findViewById(R.id.rating_score);
        priceRating = (RatingBar) itemView.findViewById(R.id.rating_price);
        storeTypeText = (TextView) itemView.findViewById(R.id.store_type);
        likeCheck = (CheckBox) itemView.findViewById(R.id.checkbox_like);

        view.setOnClickListener(storeClickListener);

        // The starting state is set before the listener exists, so binding sends no request.
        likeCheck.setChecked(store.isFavorites());
        likeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (AppHelper.isUserLoggedIn(context)) {

                    // This guard keeps callback-driven setChecked calls, which carry a value the
                    // store already holds, from sending another collect request.
                    if (isChecked != StoreHolder.this.store.isFavorites()) {
                        StoreHolder.this.store.setFavorites(isChecked);
                        int storeId = StoreHolder.this.store.getStoreID();

                        // Unlike the activity row, the like dialog here is shown before the
                        // request goes out, and only when the box is ticked.
                        if (isChecked) {
                            LikeMessageDialog.showLikeMessage(context, 1000L);
                        }

                        // store.isFavorites() was just set to isChecked, so the request carries
                        // the new state.
                        ApiClient.getInstance(context).collect(storeId, null, StoreHolder.this.store.isFavorites(), favoriteCallback);
                    }
                } else {
                    // When logged out, a tick is undone and the login screen opens. The resulting
                    // unchecked event lands here again with false and does nothing.
                    if (isChecked) {
                        likeCheck.setChecked(false);
                        navigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                    }
                }

            }
        });
    }

    View.OnClickListener storeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A mark of 1 shows the closed-store message and blocks navigation. Any other mark
            // opens the detail screen with the id and name.
            if (store.getMark() == 1) {
                ErrorDialog dialog = new ErrorDialog();
                dialog.showErrorMessage(context, context.getString(R.string.store_mark_closed_message));
            } else {
                // Go to store detail
                int storeId = store.getStoreID();

                Bundle bundle = new Bundle();
                bundle.putInt("storeID", storeId);
                bundle.putString("storeName",store.getStoreName());
                navigator.navigateWithArgs(Screen.MAIN_STOREDETAIL, bundle);

            }
        }
    };

    /**
     * Handles the collect reply. Only onResult and onError change the store or the box.
     */
    private ResultCallback favoriteCallback = new ResultCallback() {
        @Override
        public void onResult(Object o) {
            if (o instanceof FavoriteParse) {
                FavoriteParse favorite = (FavoriteParse)o;
                // 跟伺服器取得監聽狀況
                store.setFavorites(favorite.isFavorite());

                // The store already holds this value, so the check listener's guard sends no
                // further request.
                likeCheck.setChecked(store.isFavorites());
            }
        }

        @Override
        public void onResults(Object[] objs) {

        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onError(Object o) {
            //如果 API 錯誤回復值與 CheckBox 值，並且顯示回復原因
            store.setFavorites(!store.isFavorites());
            // Negating restores the state from before the tap, assuming the store still holds the
            // value set before the request. The listener then sees matching values and stays
            // quiet.
            likeCheck.setChecked(store.isFavorites());
            Toast.makeText(context, R.string.http_response_msg_unknown, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {

        }
    };
}
