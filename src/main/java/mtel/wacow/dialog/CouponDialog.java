/*
 * Loads one coupon's details by id and shows them in a dialog that only its own dismiss button can
 * close. One ResultCallback serves both requests. A CouponDetailParse result fills the views and
 * stores the coupon, and an ExchangeParse result from a later exchange request refreshes the host
 * fragment when it is a StoreDetailFragment or MessageCenterFragment. Until the details arrive,
 * coupon stays null and both action buttons only show a loading toast. The store button navigates
 * through the ScreenNavigator to the store detail screen.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import mtel.wacow.R;
import mtel.wacow.fragment.main.MessageCenterFragment;
import mtel.wacow.fragment.main.StoreDetailFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.CouponDetailParse;
import mtel.wacow.parse.ExchangeParse;
import mtel.wacow.view.NetworkImageView;

public class CouponDialog {
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView dateView;
    private TextView ruleView;
    private TextView storeNameView;
    private Button exchangeButton;
    private Button storeInfoButton;
    private NetworkImageView imageView;
    private int couponId;
    /**
     * Null until fetchCouponDetail succeeds; both action buttons check it before use.
     */
    private CouponDetailParse coupon;
    private ScreenNavigator listener;
    /**
     * Its type decides which refresh runs after an exchange, and whether the store button
     * navigates at all.
     */
    private Fragment fragment;


    public CouponDialog(Context context, int couponId, ScreenNavigator listener, Fragment fragment) {
        this.context = context;
        this.couponId = couponId;
        this.listener = listener;
        this.fragment = fragment;
    }

    /**
     * 打開折價卷
     */
    public void show() {
        dialog = new Dialog(context, R.style.DiscountDialog);
        dialog.setContentView(R.layout.dialog_coupon);
        dialog.setCancelable(false);

        // The request goes out before the view fields below are assigned. onResult writes to those
        // fields, so they must be set by the time it runs.
        ApiClient.getInstance(context).fetchCouponDetail(couponId, callback);

        imageView = (NetworkImageView) dialog.findViewById(R.id.img_coupon);

        Button exitDialog = (Button) dialog.findViewById(R.id.btn_dialog_dismiss);
        titleView = (TextView) dialog.findViewById(R.id.coupon_title);
        dateView = (TextView) dialog.findViewById(R.id.coupon_date);
        ruleView = (TextView) dialog.findViewById(R.id.coupon_rule);
        storeNameView = (TextView) dialog.findViewById(R.id.coupon_store_name);
        exchangeButton = (Button) dialog.findViewById(R.id.btn_confirm_exchange);
        storeInfoButton = (Button) dialog.findViewById(R.id.btn_go_store_info);

        exitDialog.setOnClickListener(clickListener);
        exchangeButton.setOnClickListener(clickListener);
        storeInfoButton.setOnClickListener(clickListener);

        dialog.show();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_dismiss:
                    dialog.dismiss();
                    break;
                case R.id.btn_confirm_exchange:
                    if(coupon != null) {
                        // The same callback handles the exchange reply. The dialog closes and a
                        // waiting message appears right away; on success the host fragment is
                        // refreshed, and on failure an ErrorDialog appears.
                        ApiClient.getInstance(context).drawExchange(1, coupon.getCouponID(), coupon.getStoreID(), callback);
                        dialog.dismiss();
                        new ExchangeErrorDialog(context,context.getResources().getString(R.string.exchange_waiting)).showErrorDialog();

                    }else{
                        Toast.makeText(context, "資料Loading中...", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btn_go_store_info:
                    if(coupon != null) {
                        // No navigation happens when there is no host fragment or when it is
                        // already a StoreDetailFragment; the dialog is dismissed either way.
                        if(fragment != null && !(fragment instanceof StoreDetailFragment)) {
                            Bundle args = new Bundle();
                            args.putInt("storeID", coupon.getStoreID());
                            args.putString("storeName", coupon.getStoreName());
                            listener.navigateWithArgs(Screen.MAIN_STOREDETAIL, args);
                        }
                        dialog.dismiss();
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
                CouponDialog.this.coupon = (CouponDetailParse) obj;

                titleView.setText(CouponDialog.this.coupon.getTitle());

                dateView.setText(context.getString(R.string.expiration_date) + CouponDialog.this.coupon.getExpireDate());

                ruleView.setText(CouponDialog.this.coupon.getExplain());
                storeNameView.setText(CouponDialog.this.coupon.getStoreName());
                // Picasso shows default_dish while the picture at the coupon's URL loads.
                com.squareup.picasso.Picasso.with(context).load(Uri.parse(CouponDialog.this.coupon.getPicture())).placeholder(R.mipmap.default_dish).into(imageView);
            }
            // Results matching neither type are ignored.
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
            // Errors from both requests end here. A failed detail fetch leaves coupon null, so the
            // buttons keep showing the loading toast.
            new ErrorDialog().showErrorMessage(context, "" + obj.toString());
        }

        @Override
        public void onCancel() {

        }
    };
}
