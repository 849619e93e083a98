/*
 * Asks the user to confirm exchanging points for an item, then sends the exchange request.
 * showConfirmDialog builds a non-cancelable dialog whose message combines the exchange's point
 * cost and the item name. Pressing exchange calls drawExchange, closes the dialog straight away
 * and shows a waiting notice, without waiting in the click handler for the reply. The reply
 * reaches the ResultCallback, which reloads the store detail when the owning fragment is a
 * StoreDetailFragment, or shows an ErrorDialog on error.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.fragment.main.StoreDetailFragment;
import mtel.wacow.parse.ExchangeParse;

public class ExchangeConfirmDialog {

    private ExchangeParse exchange;
    private Context context;
    private Dialog dialog;
    private int point;
    private String itemName;
    private int storeId;
    private Fragment fragment;

    /**
     * This three-argument form leaves fragment null, so a successful exchange triggers no reload.
     */
    public ExchangeConfirmDialog(Context context, ExchangeParse exchange, int storeId, String itemName) {
        this.context = context;
        this.exchange = exchange;
        // point is read once here; later changes to the exchange object do not alter the message.
        this.point = exchange.getPoint();
        this.itemName = itemName;
        this.storeId = storeId;
        this.fragment = null;
    }

    public ExchangeConfirmDialog(Context context, ExchangeParse exchange, int storeId, String itemName, Fragment fragment) {
        this.context = context;
        this.exchange = exchange;
        this.point = exchange.getPoint();
        this.itemName = itemName;
        this.storeId = storeId;
        this.fragment = fragment;
    }

    public void showConfirmDialog() {
        dialog = new Dialog(context, R.style.TagFoodType);
        dialog.setContentView(R.layout.dialog_exchange);
        dialog.setCancelable(false);


        TextView messageView = (TextView) dialog.findViewById(R.id.message);

        String confirmText = context.getString(R.string.confirm_exchange),
                pointText = context.getString(R.string.confirm_exchange_point),
                questionText = context.getString(R.string.confirm_exchange_ma);
        // Example: with point 50 and item "Tea", the text is confirmText + "50" + pointText +
        // ",\n" + "Tea" + questionText, which puts the item on a second line.
        messageView.setText(confirmText + point + pointText + ",\n" + itemName + questionText);


        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel),
                exchangeBtn = (Button) dialog.findViewById(R.id.btn_exchange);
        cancelBtn.setOnClickListener(clickListener);
        exchangeBtn.setOnClickListener(clickListener);

        dialog.show();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    dialog.dismiss();
                    break;
                case R.id.btn_exchange:
                    // call api
                    ApiClient.getInstance(context).drawExchange(2, exchange.getExchangeID(), storeId, callback);
                    dialog.dismiss();
                    new ExchangeErrorDialog(context, context.getResources().getString(R.string.exchange_waiting)).showErrorDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private ResultCallback callback = new ResultCallback() {
        @Override
        public void onEmpty() {

        }

        @Override
        public void onResult(Object object) {
            // Only an ExchangeParse result counts as success; results of other types are ignored.
            if (object instanceof ExchangeParse) {
                // The reload applies only when the fragment is a StoreDetailFragment.
                if( fragment!=null && fragment instanceof StoreDetailFragment ){
                    ((StoreDetailFragment) fragment).reloadDetail();
                }
            }
        }

        @Override
        public void onResults(Object[] object) {
        }

        @Override
        public void onError(Object object) {
            // The error object's toString text becomes the message of a plain ErrorDialog with no
            // callback.
            new ErrorDialog().showErrorMessage(context, "" + object.toString());
        }

        @Override
        public void onCancel() {
        }
    };
}
