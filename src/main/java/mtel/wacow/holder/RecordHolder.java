/*
 * Binds one favourite-record row: store image, store name, product name, price, and a checkbox for
 * removing or re-adding the favourite. Unlike the menu and activity holders, this holder keeps the
 * favourite state in its own isFavorite field, which starts true with the box checked. When a
 * logged-in user changes the box, the listener updates that field, sends it through
 * ApiClient.collect with the record id, and lets favoriteCallback confirm or revert it. When a
 * logged-out user checks the box, it is unchecked and the login screen opens.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import mtel.wacow.R;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.dialog.LikeMessageDialog;
import mtel.wacow.parse.FavoriteParse;
import mtel.wacow.parse.RecordParse;
import mtel.wacow.util2.AppHelper;
import mtel.wacow.view.NetworkImageView;

public class RecordHolder extends RecyclerView.ViewHolder {
    public NetworkImageView storeImage;
    public TextView storeNameView;
    /**
     * Holds this row's favourite state. The listener compares against it, so setChecked calls made
     * by the callback send nothing.
     */
    private boolean isFavorite = true;
    private RecordParse record = null;
    public TextView productNameView;
    public TextView priceView;
    public CheckBox favoriteCheckBox;
    public View rootView;
    public Context context;
    private ScreenNavigator navigator;

    public RecordHolder(View itemView, Context context, RecordParse recordParse, ScreenNavigator navigator) {
        super(itemView);
        this.context = context;
        storeImage = (NetworkImageView) itemView.findViewById(R.id.img_store);
        storeNameView = (TextView) itemView.findViewById(R.id.store_name);
        productNameView = (TextView) itemView.findViewById(R.id.product_name);
        priceView = (TextView) itemView.findViewById(R.id.price);
        this.rootView = itemView;
        this.navigator = navigator;
        record = recordParse;
        favoriteCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox_like);
        isFavorite = true;
        // This is set before the listener is attached, so the starting state sends no request.
        favoriteCheckBox.setChecked(true);
        favoriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (AppHelper.isUserLoggedIn(RecordHolder.this.context)) {
                    // For example, unchecking a fresh row gives false != true, so the field
                    // becomes false and a removal is sent. A repeated call with false is then
                    // ignored.
                    if (isChecked != isFavorite) {
                        isFavorite = isChecked;
                        ApiClient.getInstance(RecordHolder.this.context).collect(null, RecordHolder.this.record.getRecordID(), RecordHolder.this.isFavorite, favoriteCallback);
                        if (isChecked) {
                            LikeMessageDialog.showLikeMessage(RecordHolder.this.context, 1000L);
                        }
                    }
                } else {
                    if(isChecked){
                        // Unchecking here runs the listener again with false, which this branch
                        // ignores.
                        RecordHolder.this.favoriteCheckBox.setChecked(false);
                        RecordHolder.this.navigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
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
                // The server's answer replaces the local value, and the box follows it without a
                // new request because the guard sees no difference.
                isFavorite = favoriteParse.isFavorite();
                favoriteCheckBox.setChecked(isFavorite);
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
            // Flips the field back to undo the failed change; for example, a failed uncheck
            // restores true and checks the box again.
            isFavorite = !isFavorite;
            favoriteCheckBox.setChecked(isFavorite);
            Toast.makeText(context, R.string.http_response_msg_unknown, Toast.LENGTH_SHORT).show();
        }
    };

}
