/*
 * Shows a web page whose address comes from the fragment's bundle under "link", in a WebView with
 * a back button and a share button. newInstance stores the hosting context and navigator, then
 * onCreateView calls initViews, which picks a city logo, loads the link and wires both buttons to
 * one click listener. onResume and the back button cast context to MainActivity, so the fragment
 * must be created with that activity as its context.
 */
package mtel.wacow.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.prefs.UserSettings;

public class ArticleFragment extends PageReportingFragment {

    private String tag = ArticleFragment.class.getSimpleName();

    private Context context;

    private ScreenNavigator listener;
    private ImageView logoView;
    private ImageView backButton;
    private ImageView shareButton;

    private WebView webView;

    /**
     * Sets fields directly rather than using arguments; context must be a MainActivity because
     * onResume and the back button cast it.
     */
    public static Fragment newInstance(Context context, ScreenNavigator listener) {
        ArticleFragment fragment = new ArticleFragment();
        fragment.context = context;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_web, container, false);
        initViews(rootView);

        AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_info_article, AnalyticsTracker.clickActionText, null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) context).setTitleBarVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initViews(View rootView) {

        logoView = (ImageView) rootView.findViewById(R.id.wacow_logo);
        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        shareButton = (ImageView) rootView.findViewById(R.id.btn_share);

        // City ids 1, 2 and 3 each select their own logo; any other id leaves whatever image the
        // layout already sets.
        int currentCity = UserSettings.getLocationCityId(context);
        if (currentCity == 1) {
            logoView.setImageResource(R.mipmap.logo_ny);
        } else if (currentCity == 2) {
            logoView.setImageResource(R.mipmap.logo_la);
        } else if (currentCity == 3) {
            logoView.setImageResource(R.mipmap.logo_sf);
        }

        webView = (WebView) rootView.findViewById(R.id.article_link);

        try {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            String link = getBundleString("link");

            // A null or empty link shows an error dialog instead of loading, so the WebView stays
            // blank.
            if (link != null && !link.equals("")) {
                webView.loadUrl(link);
            } else {
                new ErrorDialog().showErrorMessage(context, context.getString(R.string.http_response_msg_unknown));
            }

        } catch (Exception ex) {
            // Any exception while setting up the WebView is only logged, so the button listeners
            // below are still attached.
            Log.e(tag, "error : ", ex);
        }

        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

    }

    /**
     * One listener serves both buttons by view id: back pops the activity's back stack, and share
     * joins the bundle's title and link with a newline, e.g. title "Deals" gives "Deals" on one
     * line and the link on the next.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:
                    ((MainActivity) context).popBackStack();
                    break;
                case R.id.btn_share:

                    String title = getBundleString("title");
                    String link = getBundleString("link");
                    shareText(title + "\n" + link);

                    break;
            }
        }
    };


}
