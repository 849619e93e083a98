/*
 * Lets the user pick one of three interface languages before the introduction screen. bindViews
 * attaches one shared click listener to all three buttons. The listener stores a numeric language
 * code through UserSettings, then asks the navigator for Screen.LOGIN_INTRODUCTION. onResume shows
 * the logo on the hosting LoginActivity.
 */
package mtel.wacow.fragment.login;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import mtel.wacow.R;
import mtel.wacow.activity.LoginActivity;
import mtel.wacow.fragment.CommonFragment;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenListener;
import mtel.wacow.prefs.UserSettings;

public class LanguageChoiceFragment extends CommonFragment {
    private String tag = LanguageChoiceFragment.class.getSimpleName();

    private Context context;
    private ScreenListener navigator;

    private Button simplifiedButton;
    private Button traditionalButton;
    private Button englishButton;

    /**
     * context and navigator are only set here, and both are used by the click handler and
     * onResume, so instances must come from this factory.
     */
    public static Fragment newInstance(Context context, ScreenListener navigator) {
        LanguageChoiceFragment fragment = new LanguageChoiceFragment();

        fragment.context = context;
        fragment.navigator = navigator;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_choicelanguage, container, false);
        bindViews(v);


        return v;
    }

    @Override
    public void onResume() {
        // Shows the logo again after screens that hide it. The host must be a LoginActivity for
        // the cast to succeed.
        super.onResume();

        ((LoginActivity) context).setLogoVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void bindViews(View v) {
        simplifiedButton = v.findViewById(R.id.btn_simplified);
        traditionalButton = v.findViewById(R.id.btn_traditional);
        englishButton = v.findViewById(R.id.btn_english);

        simplifiedButton.setOnClickListener(clickListener);
        traditionalButton.setOnClickListener(clickListener);
        englishButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button maps to a fixed code: btn_traditional stores 1, btn_simplified 2 and
            // btn_english 3. The setting is written before navigation is requested. Any other view
            // id matches no case and does nothing.
            switch (v.getId()) {
                case R.id.btn_simplified:
                    UserSettings.setLanguage(context, 2);
                    navigator.onNavigate(Screen.LOGIN_INTRODUCTION);
                    break;
                case R.id.btn_traditional:
                    UserSettings.setLanguage(context, 1);
                    navigator.onNavigate(Screen.LOGIN_INTRODUCTION);
                    break;
                case R.id.btn_english:
                    UserSettings.setLanguage(context, 3);
                    navigator.onNavigate(Screen.LOGIN_INTRODUCTION);
                    break;
            }
        }
    };

}
