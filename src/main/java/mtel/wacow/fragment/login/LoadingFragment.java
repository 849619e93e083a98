/*
 * Shows a splash layout and, two seconds after it appears, asks the navigator for the language
 * choice screen. A single Handler and Runnable are shared by all calls. scheduleNavigation clears
 * any pending post before posting again, and onPause removes it. As a result, at most one
 * navigation is pending, and none fires while the fragment is paused.
 */
package mtel.wacow.fragment.login;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mtel.wacow.R;
import mtel.wacow.activity.LoginActivity;
import mtel.wacow.fragment.CommonFragment;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenListener;

public class LoadingFragment extends CommonFragment {
    private String tag = LanguageChoiceFragment.class.getSimpleName();

    private Context context;
    private ScreenListener navigator;

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * fragment, so the runnable runs on that thread.
     */
    private Handler handler = new Handler();

    public static Fragment newInstance(Context context, ScreenListener navigator) {
        LoadingFragment fragment = new LoadingFragment();

        fragment.context = context;
        fragment.navigator = navigator;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_loading, container, false);

        scheduleNavigation(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((LoginActivity) context).setLogoVisibility(View.GONE);
        // Because onCreateView has already posted, this repost restarts the full 2000 ms delay.
        // For example, leaving after 1.5 s and coming back waits another 2 s.
        scheduleNavigation(getView());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a pending navigation while the screen is not in front.
        handler.removeCallbacks(delayedNavigation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private Runnable delayedNavigation = new Runnable() {
        @Override
        public void run() {
            navigator.onNavigate(Screen.LOGIN_CHOICELANGUAGE);
        }
    };

    // Moves on to the language choice after a short splash delay
    private void scheduleNavigation(View v) {
        // Posted each time the view is created or the page resumes. The runnable calls navigator,
        // so navigator must be non-null when it fires.
        handler.removeCallbacks(delayedNavigation);
        handler.postDelayed(delayedNavigation, 2000L);
    }
}
