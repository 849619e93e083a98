/*
 * Binds one menu product row: an image, a name, a price and a favourite checkbox kept in step with
 * the server. When a logged-in user changes the box, the listener updates the product flag first,
 * sends it through ApiClient.collect, and lets favoriteCallback confirm or revert it. When a
 * logged-out user checks the box, it is unchecked and the login screen opens. The checkbox and the
 * ProductEntity flag are shared state written by both the listener and the callback.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import mtel.wacow.R;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.dialog.LikeMessageDialog;
import mtel.wacow.parse.FavoriteParse;
import mtel.wacow.parse.MenuParse;
import mtel.wacow.util2.AppHelper;

public class MenuHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public Context context;
    public CheckBox favoriteCheckBox;
    public ImageView imageView;
    public TextView nameView, priceView;
    private MenuParse.ProductEntity product = new MenuParse.ProductEntity();
    private ScreenNavigator navigator;

    public MenuHolder(View itemView, Context context, MenuParse.ProductEntity product, ScreenNavigator navigator) {
        super(itemView);
        this.rootView = itemView;
        this.product = product;
        this.context = context;
        favoriteCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox_like);
        imageView = (ImageView) itemView.findViewById(R.id.img_menu);
        nameView = (TextView) itemView.findViewById(R.id.menu_name);
        priceView = (TextView) itemView.findViewById(R.id.price);
        this.navigator = navigator;
        // No starting check state is set here. Any later setChecked runs this listener, which
        // sends a request only when the new value differs from the product flag.
        favoriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (AppHelper.isUserLoggedIn(MenuHolder.this.context)) {
                    if (isChecked != MenuHolder.this.product.isFavorites()) {
                        // The flag is updated before the server answers, so the guard above
                        // already treats this value as current while the request is in flight.
                        MenuHolder.this.product.setFavorites(isChecked);
                        ApiClient.getInstance(MenuHolder.this.context).collect(null, MenuHolder.this.product.getProductID(), MenuHolder.this.product.isFavorites(), favoriteCallback);
                        if (isChecked) {
                            LikeMessageDialog.showLikeMessage(MenuHolder.this.context, 1000L);
                        }
                    }
                } else {
                    if (isChecked) {
                        MenuHolder.this.favoriteCheckBox.setChecked(false);
                        MenuHolder.this.navigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                    }
                }
            }
        });
    }

    private ResultCallback favoriteCallback = new ResultCallback() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onResult(Object result) {
            if (result instanceof FavoriteParse) {
                FavoriteParse favoriteParse = (FavoriteParse) result;
                // The server's value replaces the local flag. The following setChecked re-enters
                // the listener with an equal value, so no new request is sent.
                product.setFavorites(favoriteParse.isFavorite());
                favoriteCheckBox.setChecked(product.isFavorites());
            }
        }

        @Override
        public void onResults(Object[] results) {

        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onError(Object error) {
            // Undoes the local change; for example, a failed check turns the flag from true back
            // to false. The matching setChecked then passes the listener's guard without sending a
            // request.
            product.setFavorites(!product.isFavorites());
            favoriteCheckBox.setChecked(product.isFavorites());
            Toast.makeText(context, R.string.http_response_msg_unknown, Toast.LENGTH_SHORT).show();
        }
    };

}
