/*
 * Runs a store's prize game in a dialog. showGameDialog shows a loading layout and requests a
 * coupon award, and the reply decides which game to reveal: coupon type 1 shows a scratch card and
 * type 2 a fortune wheel. When scratching or spinning ends, a shared Handler waits 500 ms, closes
 * this dialog, and then opens either a DrawCouponDialog for the won coupon or a thank-you message.
 * A request error shows an ErrorDialog whose confirm also closes this dialog.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.DrawCouponAwardParse;
import mtel.wacow.view.ScratchView;
import mtel.wacow.view.WheelOfFortune;

public class GameDialog {

    private Dialog dialog;
    private Context context;
    private Fragment fragment;
    private int storeId;
    /**
     * Created with the object, so it posts to the Looper of the constructing thread; the posted
     * runnables touch views, so that thread must be the UI thread.
     */
    private Handler handler = new Handler();

    public GameDialog(Context context, int storeId, Fragment fragment) {
        this.context = context;
        this.dialog = new Dialog(context, R.style.StoreImagePagerDialog);
        this.storeId = storeId;
        this.fragment = fragment;
    }

    public void showGameDialog() {
        dialog.setContentView(R.layout.dialog_show_game);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The request goes out before the dialog is shown; bindCouponAward fills the views once
        // the reply arrives.
        ApiClient.getInstance(context).drawCouponAward(storeId, callback);

        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        close.setOnClickListener(clickListener);

        dialog.show();

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.close:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passed to ErrorDialog when the request fails, so confirming the error also closes the game
     * dialog.
     */
    ErrorDialog.DismissCallback dismissCallback = new ErrorDialog.DismissCallback() {
        @Override
        public void onConfirm() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    private ResultCallback callback = new ResultCallback() {
        @Override
        public void onEmpty() {
        }

        @Override
        public void onResult(Object object) {
            // A result of any other type never reaches bindCouponAward, so the progress indicator
            // keeps showing.
            if (object instanceof DrawCouponAwardParse) {
                bindCouponAward((DrawCouponAwardParse) object);
            }
        }

        @Override
        public void onResults(Object[] object) {
        }

        @Override
        public void onError(Object object) {
            new ErrorDialog().showErrorMessageWithCallback(context, "" + object.toString(), dismissCallback);
        }

        @Override
        public void onCancel() {
        }
    };

    private void bindCouponAward(final DrawCouponAwardParse award) {
        // INVISIBLE hides the indicator but keeps its space in the layout.
        dialog.findViewById(R.id.progress).setVisibility(View.INVISIBLE);

        TextView tagGame = (TextView) dialog.findViewById(R.id.tag_game);

        // A coupon type other than 1 or 2 hides the progress but reveals no game view.
        switch (award.getCouponType()) {
            case 1:
                tagGame.setVisibility(View.VISIBLE);
                tagGame.setText(R.string.game_scratch);

                ScratchView scratchView = (ScratchView) dialog.findViewById(R.id.stratch_view);
                scratchView.setVisibility(View.VISIBLE);
                scratchView.setCallback(new ScratchView.ScratchCallback() {
                    @Override
                    public void onScratchMove(float x, float y) {
                    }

                    @Override
                    public void onScratchComplete() {
                        // isChange picks the outcome: true leads to the coupon dialog and false to
                        // the thank-you message, each posted 500 ms after scratching completes.
                        if (award.isChange()) {
                            handler.postDelayed(new CouponRedeemRunnable(award.getCouponID()), 500l);
                        } else {
                            handler.postDelayed(new ThanksRunnable(), 500l);
                        }
                    }
                });
                break;
            case 2:
                tagGame.setVisibility(View.VISIBLE);
                tagGame.setText(R.string.game_wheel);

                WheelOfFortune wheelOfFortune = (WheelOfFortune) dialog.findViewById(R.id.wheel_of_fortune);
                wheelOfFortune.setVisibility(View.VISIBLE);
                wheelOfFortune.setCallback(new WheelOfFortune.SpinCallback() {
                    @Override
                    public void onSpinEnd() {
                        // Same branching as the scratch card, triggered when the wheel stops
                        // spinning.
                        if (award.isChange()) {
                            handler.postDelayed(new CouponRedeemRunnable(award.getCouponID()), 500l);
                        } else {
                            handler.postDelayed(new ThanksRunnable(), 500l);
                        }
                    }
                });
                break;
            default:
                break;

        }
    }

    /**
     * Carries the awarded coupon id into the delayed step; run closes the game dialog before
     * opening DrawCouponDialog with the same context and fragment.
     */
    private class CouponRedeemRunnable implements Runnable {

        private int couponId;

        private CouponRedeemRunnable(int couponId) {
            this.couponId = couponId;
        }

        @Override
        public void run() {
            GameDialog.this.dialog.dismiss();
            new DrawCouponDialog(GameDialog.this.context, couponId, GameDialog.this.fragment).show();
        }
    }

    private class ThanksRunnable implements Runnable {

        @Override
        public void run() {
            dialog.dismiss();
            new ErrorDialog().showErrorMessage(GameDialog.this.context, GameDialog.this.context.getString(R.string.thanks_for_patronage));
        }
    }
}
