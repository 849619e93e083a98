/*
 * Offers to bind the account to a social login, or to skip to the main screen. Unlike the other
 * login screens, it extends Fragment directly rather than CommonFragment. One click listener
 * serves all three views. layout_facebook hands off to LoginActivity.loginWithFacebook,
 * layout_wechat only shows a fixed toast, and text_skip asks the navigator for Screen.MAIN.
 */
package mtel.wacow.fragment.login;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import mtel.wacow.R;
import mtel.wacow.activity.LoginActivity;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenListener;

public class SocialBindingFragment extends Fragment {
    private String tag = SocialBindingFragment.class.getSimpleName();

    private Context context;
    private ScreenListener navigator;

    private LinearLayout facebookLayout;
    private LinearLayout wechatLayout;
    private TextView skipText;

    /**
     * The context must be the LoginActivity host, because onResume and the layout_facebook click
     * both cast it.
     */
    public static Fragment newInstance(Context context, ScreenListener navigator) {
        SocialBindingFragment fragment = new SocialBindingFragment();

        fragment.context = context;
        fragment.navigator = navigator;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sociallybinding, container, false);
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The two option rows are LinearLayouts, so the click listener is set on the whole row rather
     * than on a button inside it.
     */
    public void bindViews(View v) {
        facebookLayout = v.findViewById(R.id.layout_facebook);
        wechatLayout = v.findViewById(R.id.layout_wechat);
        skipText = v.findViewById(R.id.text_skip);

        facebookLayout.setOnClickListener(clickListener);
        wechatLayout.setOnClickListener(clickListener);
        skipText.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The login runs in the host activity. This fragment neither waits for nor
                // receives its outcome.
                case R.id.layout_facebook:
                    ((LoginActivity) context).loginWithFacebook();
                    break;
                case R.id.layout_wechat:
                    showWechatUnavailable();
                    break;
                case R.id.text_skip:
                    navigator.onNavigate(Screen.MAIN);
                    break;
            }
        }
    };

    private void showWechatUnavailable() {
        // Shows a fixed message for a short time. No binding request is made, and the user stays
        // on this screen.
        Toast.makeText(context, "暫不開放WeChat帳號綁定", Toast.LENGTH_SHORT).show();
    }

}
