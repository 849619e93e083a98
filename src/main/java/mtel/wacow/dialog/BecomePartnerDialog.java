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

/**
 * Partner request form. The store id is sent with the typed fields.
 */
public class BecomePartnerDialog {
    private Context context;
    private Dialog dialog;
    private EditText nameEdit;
    private EditText telEdit;
    private EditText emailEdit;
    private EditText contentEdit;
    private int storeId;


    public BecomePartnerDialog(Context context, int storeId) {
        this.context = context;
        this.storeId = storeId;
        dialog = new Dialog(this.context, R.style.StoreImagePagerDialog);
    }


    //BecomePartnerDialog open method
    public void show2() {
        // The content view is set on every show2 call, so the form starts blank each time.
        dialog.setContentView(R.layout.dialog_become_partner); //BecomePartnerDialog Layout View
        // Back and outside taps close it without sending.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        //Find BecomePartnerDialog Views
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_back);
        TextView btnSubmit = (TextView) dialog.findViewById(R.id.btn_send);
        nameEdit = (EditText) dialog.findViewById(R.id.partner_name);
        telEdit = (EditText) dialog.findViewById(R.id.partner_tel);
        emailEdit = (EditText) dialog.findViewById(R.id.partner_email);
        contentEdit = (EditText) dialog.findViewById(R.id.partner_content);

        //Set onClick Listener
        btnClose.setOnClickListener(clickListener);
        btnSubmit.setOnClickListener(clickListener);

        dialog.show();
        //AppHelper static makeFullScreen method take Dialog parameter
        AppHelper.makeFullScreen(dialog);
    }


    /**
     * After click back close BecomePartnerDialog
     * After click send call submit()
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    dialog.dismiss();
                    break;
                case R.id.btn_send:
                    submit();
                    break;
            }
        }
    };


    //Submit to cooperate

    /**
     * If name and tel are filled send the form with ApiClient,
     * else show a toast with the missing fields.
     */
    private void submit() {
        //If isFilled(EditText) return true
        if (isFilled(nameEdit) && isFilled(telEdit)) {
            // Only name and phone are required. Email and content may be sent as empty strings.
            ApiClient.getInstance(context).becomePartner(
                    nameEdit.getText().toString(), telEdit.getText().toString(),
                    emailEdit.getText().toString(), contentEdit.getText().toString(), storeId,
                    callback);

            //Else
        } else {
            // Missing labels are joined with an ideographic comma, e.g. both empty gives the
            // please_input text, a space, then the name hint, 、, and the tel hint.
            String missingFields = "";

            if (!isFilled(nameEdit)) missingFields = context.getString(R.string.hint_partner_name);
            if (!isFilled(telEdit)) {
                if (!missingFields.equals("")) missingFields = missingFields + "、";
                missingFields = missingFields + context.getString(R.string.hint_partner_tel);
            }

            //Toast show
            Toast.makeText(context, context.getString(R.string.please_input) + " " + missingFields,
                    Toast.LENGTH_SHORT).show();
        }
    }


    // Check EditText is filled
    private boolean isFilled(EditText editText) {
        // A null EditText counts as empty. Text made only of spaces counts as filled.
        return editText != null && !editText.getText().toString().equals("");
    }


    //CallBack ResultCallback

    /**
     * On result close the dialog and show a success toast
     * On error show ErrorDialog
     */
    private ResultCallback callback = new ResultCallback() {
        @Override
        public void onEmpty() {
        }

        @Override
        public void onResult(Object result) {
            // The dialog closes only on success. On error it stays open with the typed values.
            dialog.dismiss();
            Toast.makeText(context,
                    R.string.send_cooperate_message_success,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResults(Object[] results) { }

        @Override
        public void onError(Object error) {
            // error must not be null, since toString is called on it directly.
            new ErrorDialog().showErrorMessage(context, "" + error.toString()); //errorDialog
        }

        @Override
        public void onCancel() { }
    };
}
