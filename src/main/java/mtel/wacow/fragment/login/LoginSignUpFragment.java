/*
 * Collects a phone number and starts registration, or lets the user skip to the main screen.
 * signUp normalises and validates the number, shows a reused loading dialog and calls
 * ApiClient.register with requestCallback. It then saves the number under
 * UserSettings.memberPhoneKey, where SmsFragment later reads it. requestCallback moves to
 * Screen.LOGIN_SMS on onResults, shows an ErrorDialog on onError and dismisses the loading dialog
 * on onCancel. onPause hides the keyboard, and onDestroy dismisses any dialog still showing.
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
import android.widget.Toast;

import mtel.wacow.R;
import mtel.wacow.activity.LoginActivity;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.dialog.LoadingDialog;
import mtel.wacow.fragment.CommonFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenListener;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.util.PhoneNumberValidator;

public class LoginSignUpFragment extends CommonFragment {
    private String tag = LoginSignUpFragment.class.getSimpleName();

    private Context context;
    private ScreenListener navigator;

    private EditText phoneInput;
    private Button signUpButton;
    private Button skipButton;

    private Dialog loadingDialog;

    public static Fragment newInstance(Context context, ScreenListener navigator) {
        LoginSignUpFragment fragment = new LoginSignUpFragment();

        fragment.context = context;
        fragment.navigator = navigator;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_sign_up, container, false);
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
        // Uses phoneInput's window token, so bindViews must have run before the fragment pauses.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is created lazily in signUp, so it is still null if the user never submitted
        // a valid number.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void bindViews(View v) {
        phoneInput = v.findViewById(R.id.phone_number);
        signUpButton = v.findViewById(R.id.btn_login_sign_up);
        skipButton = v.findViewById(R.id.to_experience);
        signUpButton.setOnClickListener(clickListener);
        skipButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.to_experience:
                    navigator.onNavigate(Screen.MAIN);
                    break;
                case R.id.btn_login_sign_up:
                    signUp();
                    break;

            }
        }
    };

    private void signUp() {
        // Spaces and hyphens are removed before validation, so "12 34-56" is checked and sent as
        // "123456". Other characters, such as parentheses, are kept and left to
        // PhoneNumberValidator.
        String phoneNumber = phoneInput.getText().toString().replace(" ", "").replace("-", "");
        if (PhoneNumberValidator.isValid(phoneNumber)) {
            // The view or its window token can be null when the fragment is not attached to a
            // window, so the keyboard is hidden only when both exist.
            if (getView() != null && getView().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // Created on the first valid submit and reused for later attempts.
            if (loadingDialog == null) loadingDialog = new LoadingDialog().create(context);

            loadingDialog.show();

            ApiClient.getInstance(context).register(phoneNumber, requestCallback);
            // The number is saved as soon as the request is issued, before any callback runs, so
            // later screens read it whatever the outcome.
            UserSettings.setString(context, UserSettings.memberPhoneKey, phoneNumber);

        } else {
            // An invalid number only shows a toast. No dialog is shown and no request is sent.
            Toast.makeText(context, R.string.phone_number_error, Toast.LENGTH_SHORT).show();
        }
    }

    private ResultCallback requestCallback = new ResultCallback() {

        @Override
        public void onResult(Object result) {

        }

        // Only onResults advances the flow. onResult and onEmpty leave the screen as it is.
        @Override
        public void onResults(Object[] results) {
            navigator.onNavigate(Screen.LOGIN_SMS);
        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onError(Object error) {
            // error must be non-null, because its toString() text is shown directly in the dialog.
            new ErrorDialog().showErrorMessage(context, error.toString());
        }

        @Override
        public void onCancel() {
            if (loadingDialog != null) loadingDialog.dismiss();
        }
    };
}
