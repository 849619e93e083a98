/*
 * Collects a report of wrong store details in a full-screen form and sends it. The constructor
 * creates the dialog, and showReportDialog sets the store name and binds the four input fields.
 * The send button runs submitReport, which requires a name and a phone number before calling the
 * API. A successful reply dismisses the form with a confirmation toast; a failure opens an
 * ErrorDialog and leaves the form open.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import mtel.wacow.R;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.util2.AppHelper;

public class ReportStoreDialog {

    private Context context;
    private Dialog dialog;
    /**
     * Assigned in showReportDialog and read by submitReport, so sending needs the dialog to have
     * been shown first.
     */
    private EditText nameInput, telInput, emailInput, descriptionInput;
    private int storeId;
    private String storeName;

    public ReportStoreDialog(Context context, int storeId, String storeName) {
        this.context = context;
        this.storeId = storeId;
        this.storeName = storeName;

        dialog = new Dialog(this.context, R.style.StoreImagePagerDialog);
    }

    public void showReportDialog() {
        dialog.setContentView(R.layout.dialog_report_store_detail_error);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ImageView btnBack = (ImageView) dialog.findViewById(R.id.btn_back);
        TextView btnSend = (TextView) dialog.findViewById(R.id.btn_send);
        TextView storeNameTextView = (TextView) dialog.findViewById(R.id.store_name);

        storeNameTextView.setText(storeName);
        nameInput = (EditText) dialog.findViewById(R.id.partner_name);
        telInput = (EditText) dialog.findViewById(R.id.partner_tel);
        emailInput = (EditText) dialog.findViewById(R.id.partner_email);
        descriptionInput = (EditText) dialog.findViewById(R.id.problem_description);

        btnBack.setOnClickListener(clickListener);
        btnSend.setOnClickListener(clickListener);

        dialog.show();
        AppHelper.makeFullScreen(dialog);
    }

    private void submitReport() {
        // Email and description are optional and are sent as typed, even when empty.
        if (isFilled(nameInput) && isFilled(telInput)) {
            ApiClient.getInstance(context).reportStoreDetailError(
                    nameInput.getText().toString(),
                    telInput.getText().toString(),
                    emailInput.getText().toString(),
                    descriptionInput.getText().toString(),
                    storeId, callback);
        } else {
            // Builds a list of the missing required fields: the name alone, the phone alone, or
            // both. Example: if both are empty, the toast reads please_input + " " + name hint +
            // "、" + tel hint.
            String requireInputFields = "";
            if (!isFilled(nameInput)) {
                requireInputFields = context.getString(R.string.hint_partner_name);
            }
            if (!isFilled(telInput)) {
                // The separator is added only when a name entry already comes before the phone
                // entry.
                if (!requireInputFields.equals("")) {
                    requireInputFields += "、";
                }
                requireInputFields += context.getString(R.string.hint_partner_tel);
            }
            Toast.makeText(context, context.getString(R.string.please_input) + " " + requireInputFields, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isFilled(EditText field) {
        // Whitespace counts as filled, because the text is compared with "" without trimming.
        return field != null && !field.getText().toString().equals("");
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    dialog.dismiss();
                    break;
                case R.id.btn_send:
                    submitReport();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Reply handler for the report request; only onResult and onError act.
     */
    private ResultCallback callback = new ResultCallback() {
        @Override
        public void onEmpty() {
        }

        @Override
        public void onResult(Object data) {
            // Success dismisses the form whatever the type of the result object.
            dialog.dismiss();
            Toast.makeText(context, R.string.send_store_detail_error_message_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResults(Object[] data) {
        }

        @Override
        public void onError(Object data) {
            // The form stays open on error, so the entered text is kept.
            new ErrorDialog().showErrorMessage(context, "" + data.toString());
        }

        @Override
        public void onCancel() {
        }
    };
}
