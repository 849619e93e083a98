/*
 * Verifies the SMS code for the stored phone number and lets the user request another code. The
 * number comes from UserSettings.memberPhoneKey, written by the sign-up screen. bindViews shows
 * it, and verifySmsCode and resendSmsCode read it again on each click. The sendSms and register
 * calls share one requestCallback, so its handlers react to whichever request answered. A
 * MemberParse result moves to Screen.LOGIN_SOCIALLY, onResults shows an SMS message dialog,
 * onEmpty shows the loading dialog and onCancel hides it.
 */
package mtel.wacow.fragment.login;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import mtel.wacow.R;
import mtel.wacow.activity.LoginActivity;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.dialog.LoadingDialog;
import mtel.wacow.dialog.SmsMessageDialog;
import mtel.wacow.fragment.CommonFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenListener;
import mtel.wacow.parse.MemberParse;
import mtel.wacow.prefs.UserSettings;

public class SmsFragment extends CommonFragment {
    private String tag = SmsFragment.class.getSimpleName();

    private Context context;
    private ScreenListener navigator;

    private EditText smsCodeInput;
    private Button goOnButton;
    private Button resendButton;
    private TextView phoneText;

    private Dialog loadingDialog;

    public static Fragment newInstance(Context context, ScreenListener navigator) {
        SmsFragment fragment = new SmsFragment();

        fragment.context = context;
        fragment.navigator = navigator;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sms, container, false);
        bindViews(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((LoginActivity) context).setLogoVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(smsCodeInput.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void bindViews(View v) {
        // The input is cleared at the end of bindViews, so every newly built view starts with an
        // empty code field.
        smsCodeInput = v.findViewById(R.id.phone_coed);
        goOnButton = v.findViewById(R.id.btn_goon);
        resendButton = v.findViewById(R.id.btn_sent_again);
        phoneText = v.findViewById(R.id.phone_number);
        // Shows the number saved at sign-up. It is read from settings, not passed in, so it
        // reflects the last number registered.
        phoneText.setText(UserSettings.getString(context, UserSettings.memberPhoneKey));
        goOnButton.setOnClickListener(clickListener);
        resendButton.setOnClickListener(clickListener);
        smsCodeInput.setText("");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_goon:
                    verifySmsCode();
                    break;
                case R.id.btn_sent_again:
                    resendSmsCode();
                    break;

            }
        }
    };

    private void verifySmsCode() {
        // Only emptiness is checked, so any non-empty text, even a single character, is sent to
        // sendSms.
        if (smsCodeInput.getText().length() > 0) {
            if (getView() != null && getView().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            String phoneNumber = UserSettings.getString(context, UserSettings.memberPhoneKey);

            // Unlike sign-up, no loading dialog is shown here. It appears only when the callback's
            // onEmpty runs.
            ApiClient.getInstance(context).sendSms(phoneNumber, smsCodeInput.getText().toString(), requestCallback);

        } else {
            Toast.makeText(context, R.string.enter_the_sms_security_code, Toast.LENGTH_SHORT).show();
        }
    }

    private void resendSmsCode() {
        String phoneNumber = UserSettings.getString(context, UserSettings.memberPhoneKey);

        // Repeats the registration call with the same callback, so its answer goes through the
        // same handlers as verification.
        ApiClient.getInstance(context).register(phoneNumber, requestCallback);

    }

    private ResultCallback requestCallback = new ResultCallback() {

        @Override
        public void onResult(Object result) {
            // Results of any other type are ignored, leaving the user on this screen.
            if (result instanceof MemberParse) {
                navigator.onNavigate(Screen.LOGIN_SOCIALLY);
            }
        }

        @Override
        public void onResults(Object[] results) {
            // Any onResults answer, from either request, shows the message dialog instead of
            // navigating.
            SmsMessageDialog.showSmsMessage(context, 1000L);
        }

        @Override
        public void onEmpty() {
            // Created lazily on the first onEmpty and reused afterwards. onDestroy dismisses it if
            // it exists.
            if (loadingDialog == null) loadingDialog = new LoadingDialog().create(context);
            loadingDialog.show();
        }

        @Override
        public void onError(Object error) {
            new ErrorDialog().showErrorMessage(context, "" + error.toString());
        }

        @Override
        public void onCancel() {
            // The null check covers onCancel arriving before onEmpty ever created the dialog.
            if (loadingDialog != null) loadingDialog.dismiss();
        }
    };
}
