/*
 * Loads one coupon's details by id and offers a single exchange action, in a dialog that the back
 * key cannot close. The shared ResultCallback fills the views and stores the coupon when a
 * CouponDetailParse arrives. After an exchange reply of type ExchangeParse, it refreshes the host
 * fragment if that is a StoreDetailFragment or MessageCenterFragment. Closing without exchanging
 * shows the reserved_awards toast. Unlike CouponDialog, there is no store-info button and no
 * navigator.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import mtel.wacow.R;
import mtel.wacow.fragment.main.MessageCenterFragment;
import mtel.wacow.fragment.main.StoreDetailFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.CouponDetailParse;
import mtel.wacow.parse.ExchangeParse;
import mtel.wacow.view.NetworkImageView;

public class DrawCouponDialog {
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView dateView;
    private TextView ruleView;
    private TextView storeNameView;
    private Button exchangeButton;
    private NetworkImageView imageView;
    private int couponId;
    /**
     * Null until the detail request succeeds; until then the exchange button only shows a loading
     * toast.
     */
    private CouponDetailParse coupon;
    /**
     * Only its type matters. After an exchange, a StoreDetailFragment is reloaded and a
     * MessageCenterFragment refetches messages; any other type, or null, gets no refresh.
     */
    private Fragment fragment;


    public DrawCouponDialog(Context context, int couponId, Fragment fragment) {
        this.context = context;
        this.couponId = couponId;
        this.fragment = fragment;
    }

    /**
     * 打開折價卷
     */
    public void show() {
        dialog = new Dialog(context, R.style.DiscountDialog);
        dialog.setContentView(R.layout.dialog_draw_coupon);
        // The back key cannot close it. Only the dismiss button, or exchange once the details have
        // loaded, closes it.
        dialog.setCancelable(false);

        // Issued before the view fields are assigned. onResult writes to those fields, so they
        // need to be set when it runs.
        ApiClient.getInstance(context).fetchCouponDetail(couponId, callback);

        imageView = (NetworkImageView) dialog.findViewById(R.id.img_coupon);

        Button exitDialog = (Button) dialog.findViewById(R.id.btn_dialog_dismiss);
        titleView = (TextView) dialog.findViewById(R.id.coupon_title);
        dateView = (TextView) dialog.findViewById(R.id.coupon_date);
        ruleView = (TextView) dialog.findViewById(R.id.coupon_rule);
        storeNameView = (TextView) dialog.findViewById(R.id.coupon_store_name);
        exchangeButton = (Button) dialog.findViewById(R.id.btn_confirm_exchange);

        exitDialog.setOnClickListener(clickListener);
        exchangeButton.setOnClickListener(clickListener);
        dialog.show();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_dismiss:
                    dialog.dismiss();
                    // Shown after every dismissal through this button, whether or not the details
                    // loaded.
                    Toast.makeText(context, R.string.reserved_awards,Toast.LENGTH_SHORT).show();
                    break;
                case R.id.btn_confirm_exchange:
                    if(coupon != null) {
                        // The dialog closes and a waiting message appears at once, without waiting
                        // for the reply; the reply reaches the same callback.
                        ApiClient.getInstance(context).drawExchange(1, coupon.getCouponID(), coupon.getStoreID(), callback);
                        dialog.dismiss();
                        new ExchangeErrorDialog(context,context.getResources().getString(R.string.exchange_waiting)).showErrorDialog();

                    }else{
                        Toast.makeText(context, "資料Loading中...", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private ResultCallback callback = new ResultCallback() {
        @Override
        public void onEmpty() {

        }

        @Override
        public void onResult(Object obj) {
            if(obj instanceof CouponDetailParse) {
                DrawCouponDialog.this.coupon = (CouponDetailParse) obj;

                titleView.setText(DrawCouponDialog.this.coupon.getTitle());

                dateView.setText(context.getString(R.string.expiration_date) + DrawCouponDialog.this.coupon.getExpireDate());

                ruleView.setText(DrawCouponDialog.this.coupon.getExplain());
                storeNameView.setText(DrawCouponDialog.this.coupon.getStoreName());
                // Picasso shows default_dish while the picture at the coupon's URL loads.
                com.squareup.picasso.Picasso.with(context).load(Uri.parse(DrawCouponDialog.this.coupon.getPicture())).placeholder(R.mipmap.default_dish).into(imageView);
            }
            if(obj instanceof ExchangeParse){
                if(fragment != null && fragment instanceof StoreDetailFragment) {
                    ((StoreDetailFragment) fragment).reloadDetail();
                }
                if(fragment != null && fragment instanceof MessageCenterFragment) {
                    ((MessageCenterFragment) fragment).fetchMessages();
                }
            }
        }

        @Override
        public void onResults(Object[] objs) {

        }

        @Override
        public void onError(Object obj) {
            // Covers failures of both requests. After a failed detail fetch, coupon stays null.
            new ErrorDialog().showErrorMessage(context, "" + obj.toString());
        }

        @Override
        public void onCancel() {

        }
    };
}
