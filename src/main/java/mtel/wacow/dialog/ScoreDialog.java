/*
 * Asks the user to rate a store with a star rating and a price rating, then either submits both
 * ratings or carries them over to the write-comment screen. show() builds a new dialog on each
 * call and connects all three buttons to buttonListener. Submitting goes through ApiClient with
 * resultCallback, which dismisses only on a Boolean true and shows an ErrorDialog on error. The
 * comment button puts the store id, store name and both ratings in a Bundle, navigates, and closes
 * the dialog straight away.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import mtel.wacow.R;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;

public class ScoreDialog {
    private Context context;
    private ScreenNavigator navigator;
    private Dialog dialog;

    private RatingBar starRating;
    private RatingBar moneyRating;

    private int storeId;
    private String storeName;

    public ScoreDialog(Context context, ScreenNavigator navigator, int storeId, String storeName) {
        this.context = context;
        this.navigator = navigator;
        this.storeId = storeId;
        this.storeName = storeName;
    }

    public void show() {
        dialog = new Dialog(context, R.style.DiscountDialog);
        dialog.setContentView(R.layout.dialog_score_price);
        // The back key does not dismiss this dialog. Only the dismiss button, the comment button
        // or a successful submit close it.
        dialog.setCancelable(false);

        starRating = (RatingBar) dialog.findViewById(R.id.rating_star);
        moneyRating = (RatingBar) dialog.findViewById(R.id.rating_money);
        Button definedScore = (Button) dialog.findViewById(R.id.define_score);
        Button myComment = (Button) dialog.findViewById(R.id.write_my_comment);
        Button dismissButton = (Button) dialog.findViewById(R.id.btn_dialog_dismiss);
        definedScore.setOnClickListener(buttonListener);
        myComment.setOnClickListener(buttonListener);
        dismissButton.setOnClickListener(buttonListener);

        dialog.show();
    }

    // Button click listener
    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.define_score:
                    // Each float rating becomes a Double through its string form, which gives the
                    // decimal the float prints as. For example, 0.1f becomes 0.1 rather than the
                    // widened 0.10000000149011612.
                    ApiClient.getInstance(context).setStoreScore(storeId, Double.valueOf(starRating.getRating() + ""),
                            Double.valueOf(moneyRating.getRating() + ""), resultCallback);
                    break;
                case R.id.write_my_comment:
                    // Here the ratings are passed as raw floats, unlike the Double values sent to
                    // the API. The key names must match what the MAIN_WRITECOMMENT screen reads.
                    Bundle bundle = new Bundle();
                    bundle.putInt("storeID", storeId);
                    bundle.putString("storeName", storeName);
                    bundle.putFloat("starRating", starRating.getRating());
                    bundle.putFloat("moneyRating", moneyRating.getRating());
                    navigator.navigateWithArgs(Screen.MAIN_WRITECOMMENT, bundle);
                    dialog.dismiss();
                    break;
                case R.id.btn_dialog_dismiss:
                    dialog.dismiss();
                    break;
            }
        }
    };

    // webAPI result listener
    private ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onResult(Object result) {
            // A false result or a result that is not a Boolean leaves the dialog open, so the user
            // can submit again.
            if (result instanceof Boolean) {
                if ((boolean) result) {
                    dialog.dismiss();
                }
            }
        }

        @Override
        public void onResults(Object[] results) {

        }

        @Override
        public void onError(Object error) {
            // The error's string form is shown and the rating dialog stays open.
            new ErrorDialog().showErrorMessage(context, "" + error.toString());
        }

        // Empty, cancelled and multi-result outcomes do nothing, so the dialog stays open.
        @Override
        public void onEmpty() {

        }

        @Override
        public void onCancel() {

        }
    };
}
