/*
 * Shows a non-cancelable message dialog that only its cross or confirm button can close.
 * showErrorMessage is the no-callback form of showErrorMessageWithCallback. Each show builds a new
 * Dialog and replaces the stored dialog and callback, and the shared click listener reads both
 * when a button is pressed.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import mtel.wacow.R;

public class ErrorDialog {

    /**
     * Optional: when it is null, closing the dialog only dismisses it.
     */
    private DismissCallback callback;
    private Dialog dialog;

    public void showErrorMessage(Context context, String message) {
        this.showErrorMessageWithCallback(context, message, null);
    }

    public void showErrorMessageWithCallback(Context context, String message, DismissCallback callback) {
        // Reusing one instance for a second show makes the listener act on the newest dialog and
        // callback.
        dialog = new Dialog(context, R.style.TagFoodType);
        dialog.setContentView(R.layout.dialog_error_message);
        dialog.setCancelable(false);

        this.callback = callback;

        TextView messageView = (TextView) dialog.findViewById(R.id.message);
        ImageView closeView = (ImageView) dialog.findViewById(R.id.btn_cross);
        messageView.setText(message);

        Button defineBtn = (Button) dialog.findViewById(R.id.btn_define);
        defineBtn.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);

        dialog.show();
    }

    /**
     * Both buttons behave alike: the dialog is dismissed first, and then onConfirm runs if a
     * callback was given.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cross:
                case R.id.btn_define:
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface DismissCallback {
        void onConfirm();
    }
}
