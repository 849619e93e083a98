/*
 * Shows a non-cancelable dialog with a fixed message and one confirm button that dismisses it. The
 * message is given at construction and shown by showErrorDialog. ExchangeConfirmDialog uses it for
 * its waiting notice.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mtel.wacow.R;

public class ExchangeErrorDialog {

    private Context context;
    private String message;
    private Dialog dialog;

    public ExchangeErrorDialog(Context context, String message) {
        this.context = context;
        this.message = message;
    }


    public void showErrorDialog() {
        // Each show builds a new Dialog and replaces the field that the click listener dismisses.
        dialog = new Dialog(context, R.style.TagFoodType);
        dialog.setContentView(R.layout.dialog_exchange_error);
        dialog.setCancelable(false);

        TextView messageView = (TextView) dialog.findViewById(R.id.message);

        messageView.setText(message);

        Button defineBtn = (Button) dialog.findViewById(R.id.btn_define);
        defineBtn.setOnClickListener(clickListener);

        dialog.show();
    }

    /**
     * Only btn_define gets this listener; any other id falls to the default case and does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_define:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
}
