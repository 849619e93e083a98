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
    private int exchangeCount;
    private Fragment fragment;

    public ExchangeConfirmDialog(Context context, ExchangeParse exchange, int exchangeCount, String itemName) {
        this.context = context;
        this.exchange = exchange;
        this.point = exchange.getPoint();
        this.itemName = itemName;
        this.exchangeCount = exchangeCount;
        this.fragment = null;
    }

    public ExchangeConfirmDialog(Context context, ExchangeParse exchange, int exchangeCount, String itemName, Fragment fragment) {
        this.context = context;
        this.exchange = exchange;
        this.point = exchange.getPoint();
        this.itemName = itemName;
        this.exchangeCount = exchangeCount;
        this.fragment = fragment;
    }

    public void showConfirmDialog() {
        dialog = new Dialog(context, R.style.TagFoodType);
        dialog.setContentView(R.layout.dialog_exchange);
        dialog.setCancelable(false);


        TextView messageView = (TextView) dialog.findViewById(R.id.message);

        String string1 = context.getString(R.string.confirm_exchange),
                string2 = context.getString(R.string.confirm_exchange_point),
                string3 = context.getString(R.string.confirm_exchange_ma);
        messageView.setText(string1 + point + string2 + ",\n" + itemName + string3);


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
                    ApiClient.getInstance(context).drawExchange(2, exchange.getExchangeID(), exchangeCount, callback);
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
            if (object instanceof ExchangeParse) {
                if( fragment!=null && fragment instanceof StoreDetailFragment ){
                    ((StoreDetailFragment) fragment).startCamera();
                }
            }
        }

        @Override
        public void onResults(Object[] object) {
        }

        @Override
        public void onError(Object object) {
            new ErrorDialog().showErrorMessage(context, "" + object.toString());
        }

        @Override
        public void onCancel() {
        }
    };
}
