/*
 * Asks the user to confirm leaving a comment in progress, in a dialog that neither the back key
 * nor an outside touch can close. show builds a fresh dialog each time and wires both buttons to
 * one listener. That listener reads the dialog field, so show must run before any click.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;

public class AbandonCommentDialog {

    private Context context;
    private Dialog dialog;

    public AbandonCommentDialog(Context context) {
        this.context = context;
    }


    /**
     * After click cancel close Dialog
     * After click abandon close Dialog and notify MainActivity
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.cancel:
                   dialog.dismiss();
                    break;
                case R.id.abandon:
                    // When the host context is not a MainActivity, abandon does nothing and the
                    // dialog stays open. Otherwise the dialog is dismissed before the back stack
                    // is popped.
                    if(context instanceof MainActivity) {
                        dialog.dismiss();
                        ((MainActivity) context).popBackStack();
                    }
                    break;
            }
        }
    };


    /**
     * SetContentView to AbandonCommentDialog
     * SetCancelable to false
     * SetCanceledOnTouchOutside to false
     * OnClick of cancel and abandon
     */
    //AbandonCommentDialog open method
    public void show(){

        dialog = new Dialog(context, R.style.SettingChoiceListDialog);
        dialog.setContentView(R.layout.dialog_abandon_comment);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button abandon = (Button) dialog.findViewById(R.id.abandon);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        abandon.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);

        dialog.show();
    }

}
