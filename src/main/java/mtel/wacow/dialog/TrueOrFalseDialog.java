/*
 * Shows a two-choice prompt the moment it is constructed and reports the answer through an
 * OpenCloseListener. The constructor builds the dialog, wires both buttons to one listener, fills
 * or hides each text view through the four setters, and then shows it; there is no separate show
 * method. The dialog is not cancelable, so the buttons are its only way to close.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.listener.OpenCloseListener;

public class TrueOrFalseDialog {
    private Dialog dialog;
    private TextView titleView;
    private TextView contentView;
    private Button trueButton;
    private Button falseButton;
    private OpenCloseListener callback;



    public TrueOrFalseDialog(Context context, String title, String content,
                             String trueText, String falseText, OpenCloseListener callback) {
        dialog = new Dialog(context, R.style.TagFoodType);
        dialog.setContentView(R.layout.dialog_true_or_false);
        dialog.setCancelable(false);

        titleView = (TextView) dialog.findViewById(R.id.title);
        contentView = (TextView) dialog.findViewById(R.id.content);
        trueButton = (Button) dialog.findViewById(R.id.btn_true);
        falseButton = (Button) dialog.findViewById(R.id.btn_false);

        //Set click listener for True and False Button
        trueButton.setOnClickListener(clickListener);
        falseButton.setOnClickListener(clickListener);

        //set callback and call setTitle(), SetContent(), SetTrueButtonText(), SetFalseButtonText() methods
        this.callback = callback;
        // Each setter hides its view when given null or an empty text and otherwise makes it
        // visible with that text. A caller passing an empty falseText therefore gets a dialog with
        // only the true button.
        setTitle(title);
        setContent(content);
        setTrueButtonText(trueText);
        setFalseButtonText(falseText);

        dialog.show();
    }


    private void setTitle(String title) {
        if(title == null || title.length() == 0){
            // GONE rather than INVISIBLE, so a hidden title takes no space in the layout.
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    private void setContent(String content) {
        if(content == null || content.length() == 0){
            contentView.setVisibility(View.GONE);
        }else{
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_false:
                    // The dialog is dismissed before the callback runs; with a null callback the
                    // click only closes the dialog.
                    dialog.dismiss();
                    if(callback != null) {
                        callback.onClose();
                    }
                    break;
                case R.id.btn_true:
                    dialog.dismiss();
                    if(callback != null) {
                        callback.onOpen();
                    }
                    break;
            }
        }
    };

    private void setTrueButtonText(String trueText) {
        if(trueText == null || trueText.length() == 0){
            trueButton.setVisibility(View.GONE);
        }else{
            trueButton.setVisibility(View.VISIBLE);
            trueButton.setText(trueText);
        }

    }

    private void setFalseButtonText(String falseText) {
        if(falseText == null || falseText.length() == 0){
            falseButton.setVisibility(View.GONE);
        }else{
            falseButton.setVisibility(View.VISIBLE);
            falseButton.setText(falseText);
        }
    }

}
