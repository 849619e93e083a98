/*
 * Hosts the main screens: a drawer page in R.id.fragment_drawer and one content page in
 * R.id.fragment_page, both given pageNavigator so the drawer or any page can move the user by
 * Screen value. Moves without data go to navigateTo and moves with a Bundle to
 * navigateToWithBundle, where several screens first check login and otherwise reroute to
 * LOGIN_LOGIN_SIGN_UP, which opens LoginActivity on top. The launch intent is handled once in
 * onResume and later ones in onNewIntent; deep links, notification extras and scanner results all
 * become navigator calls. Each resume also sends the stored profile of a logged-in user to the
 * server.
 */
package mtel.wacow.activity;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import mtel.wacow.R;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.dialog.ImageUrlDialog;
import mtel.wacow.fragment.drawer.DrawerFragment;
import mtel.wacow.fragment.main.ActivityDetailFragment;
import mtel.wacow.fragment.main.AdvancedSearchFragment;
import mtel.wacow.fragment.main.ArticleFragment;
import mtel.wacow.fragment.main.CollectFragment;
import mtel.wacow.fragment.main.CommentDetailFragment;
import mtel.wacow.fragment.main.CommentListFragment;
import mtel.wacow.fragment.main.CommentWriteFragment;
import mtel.wacow.fragment.main.EditCommentFragment;
import mtel.wacow.fragment.main.ExchangeRecordFragment;
import mtel.wacow.fragment.main.InformationFragment;
import mtel.wacow.fragment.main.MainFragment;
import mtel.wacow.fragment.main.MemberCardFragment;
import mtel.wacow.fragment.main.MenuFragment;
import mtel.wacow.fragment.main.MessageCenterFragment;
import mtel.wacow.fragment.main.MyMenuFragment;
import mtel.wacow.fragment.main.MyPocketFragment;
import mtel.wacow.fragment.main.MyPointRecordFragment;
import mtel.wacow.fragment.main.PointFragment;
import mtel.wacow.fragment.main.RedeemRecordFragment;
import mtel.wacow.fragment.main.SettingFragment;
import mtel.wacow.fragment.main.ShareFragment;
import mtel.wacow.fragment.main.StoreBranchFragment;
import mtel.wacow.fragment.main.StoreCommentFragment;
import mtel.wacow.fragment.main.StoreDetailFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.log.LogUtils;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.storedetail.InfinityDrawable;
import mtel.wacow.util2.AppHelper;
import mtel.wacow.view.TitleBarLayout;

/**
 * Main activity
 */
public class MainActivity extends BaseActivity {
    private final static String TAG = MainActivity.class.getSimpleName();

    private DrawerLayout drawerLayout;
    private TitleBarLayout titleBar;
    private ImageView drawerIndicator;
    private ImageView wacowLogo;
    private ImageView scanButton;
    /**
     * Typed as Fragment, so every use checks instanceof DrawerFragment before calling its refresh
     * methods.
     */
    private Fragment drawerFragment;

    // Drawer indicator animator
    private InfinityDrawable drawerArrowDrawable;

    // Current page
    private Screen currentPage;
    /**
     * This is set after onNewIntent so that the next onResume does not handle getIntent().
     */
    private boolean newIntentReceived = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pages keep context and navigator in plain fields, so saved pages are not restored;
        // setupViews adds the drawer and main page again.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        // Bind views, setup view information
        bindViews();
        // setupViews uses the views bound just before and adds both fragments, so this order must
        // stay.
        setupViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent(), so the new intent is handled directly here
        // rather than in onResume.
        handleIntent(intent);

        // onNewIntent runs before onResume when the activity is reused, so the flag set here is
        // consumed by the onResume that follows.
        newIntentReceived = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the server gets the stored profile each time the activity
        // returns to the front, including after LoginActivity finishes.
        uploadMemberInfo();

        // Skip the launch intent when a new intent was already handled
        if (!newIntentReceived) {
            // The launch intent is handled once; an empty intent replaces it so that later
            // resumes do not navigate to its target again.
            handleIntent(getIntent());
            setIntent(new Intent());
        } else {
            // Reset so the resume after the next pause takes the launch-intent branch again, which
            // by then holds the empty intent and does nothing.
            newIntentReceived = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bind main activity view
     */
    private void bindViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        drawerIndicator = (ImageView) findViewById(R.id.drawer_indicator);
        titleBar = (TitleBarLayout) findViewById(R.id.title_bar);
        wacowLogo = (ImageView) findViewById(R.id.wacow_logo);
        scanButton = (ImageView) findViewById(R.id.btn_scan);
        wacowLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Setup view information
     */
    private void setupViews() {
        // Drawer arrow drawable
        drawerArrowDrawable = new InfinityDrawable(getResources());
        drawerArrowDrawable.setColor(getResources().getColor(R.color.font_white));
        drawerIndicator.setImageDrawable(drawerArrowDrawable);

        // Set drawer arrow listener, reset drawer list
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset runs from 0 (closed) to 1 (open). The drawable flips only near the
                // ends, at 0.995 and above or 0.005 and below, so during a slide it keeps its last
                // orientation and the arrow turns back the way it came.
                if (slideOffset >= 0.995)
                    drawerArrowDrawable.setMirrored(true);
                else if (slideOffset <= 0.005)
                    drawerArrowDrawable.setMirrored(false);

                drawerArrowDrawable.setProgress(slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // Drawer contents and badge are reloaded on each open rather than once, so they
                // reflect changes made on other pages; each open is also sent as an analytics
                // event.
                if (drawerFragment != null
                        && drawerFragment instanceof DrawerFragment) {
                    ((DrawerFragment) drawerFragment).refreshDrawer();
                    ((DrawerFragment) drawerFragment).updateBadge();

                    AnalyticsTracker.getInstance(MainActivity.this)
                            .sendEvent(R.string.ga_drawer_list,
                                    AnalyticsTracker.clickActionText, null);
                }
            }
        });


        // Drawer indicator listener
        drawerIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });

        // Scan listener
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScanner(MainActivity.this);

                // GA
                AnalyticsTracker.getInstance(MainActivity.this)
                        .sendEvent(R.string.ga_scanning,
                                AnalyticsTracker.clickActionText, null);
            }
        });

        // Add drawer and main page fragments
        drawerFragment = DrawerFragment.newInstance(this, pageNavigator);
        // drawerFragment is kept so the drawer listener and MAIN_UPDATE_DRAWER_LIST can reach the
        // same instance later.
        addFragment(R.id.fragment_drawer, drawerFragment);
        addFragment(R.id.fragment_page, MainFragment.newInstance(this, pageNavigator));

        updateCityLogo();
    }

    /**
     * Upload member info to server
     */
    private void uploadMemberInfo() {
        // Update user information
        if (AppHelper.isUserLoggedIn(this)) {
            // All values come from local UserSettings. Every callback below is empty, so the
            // server reply, including an error, is ignored and the same values are simply sent
            // again on the next resume.
            String nickName = UserSettings.getString(this,
                    UserSettings.nickNameKey);
            String birthday = UserSettings.getString(this,
                    UserSettings.birthdayKey);
            int language = UserSettings.getLanguage(this);
            int gender = UserSettings.getInt(this,
                    UserSettings.genderKey);
            int city = UserSettings.getLocationCityId(this);

            ApiClient.getInstance(MainActivity.this)
                    .setMemberInfo(nickName, gender,
                            birthday, language, city, new ResultCallback() {
                        @Override
                        public void onEmpty() {

                        }

                        @Override
                        public void onResult(Object object) {

                        }

                        @Override
                        public void onResults(Object[] objects) {

                        }

                        @Override
                        public void onError(Object object) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * Set title bar visibility
     * @param visibility View.VISIBLE / View.GONE
     */
    public void setTitleBarVisibility(int visibility) {
        if ((visibility == View.GONE || visibility == View.VISIBLE)
                && this.titleBar != null) {
            titleBar.setVisibility(visibility);

            // The city theme is applied only when the bar ends up visible; values other than
            // VISIBLE and GONE change nothing, and a call before bindViews is ignored.
            if (titleBar.getVisibility() == View.VISIBLE)
                titleBar.applyCityTheme();
        }
    }

    /**
     * Update city logo based on current location city
     */
    private void updateCityLogo() {
        int city = UserSettings.getLocationCityId(this);

        // Each city id 1, 2 or 3 selects its own logo; any other id keeps whatever image the logo
        // view already shows.
        if (city == 1)
            wacowLogo.setImageResource(R.mipmap.logo_ny);
        else if (city == 2)
            wacowLogo.setImageResource(R.mipmap.logo_la);
        else if (city == 3)
            wacowLogo.setImageResource(R.mipmap.logo_sf);
    }

    /**
     * Open / close drawer layout
     */
    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    // Pop the top fragment
    public void popBackStack() {
        fragmentManager.popBackStack();
    }

    /**
     * Pop all fragments, clean page stack
     */
    private void popAllFragments() {
        // FragmentManager.popBackStack is asynchronous, so the entry count would not drop inside
        // the loop; it is read once and that many pops are queued.
        int backStackCount = fragmentManager.getBackStackEntryCount();

        while (backStackCount > 0) {
            popBackStack();
            backStackCount--;
        }
    }

    /**
     * Handle intent data and notification extras
     */
    private void handleIntent(Intent intent) {
        // Uri intent handler
        if (intent.getData() != null) {
            // A deep link with path "/store" and query storeID=42 opens store detail 42. A missing
            // or non-numeric storeID makes parseInt throw, which is logged and skips the move;
            // other paths are ignored.
            Uri uri = intent.getData();
            String path = uri.getPath();

            switch (path) {
                case "/store":
                    try {
                        Bundle storeBundle = new Bundle();
                        storeBundle.putInt("storeID",
                                Integer.parseInt(uri.getQueryParameter("storeID")));
                        pageNavigator.navigateWithArgs(Screen.MAIN_STOREDETAIL, storeBundle);
                    } catch (Exception ex) {
                        LogUtils.logException("changePage", "error : ", ex);
                    }
                    break;
                default:
                    break;
            }
        }

        // Notification extras handler
        if (intent.getExtras() != null) {
            // Extras are checked even when a deep link was already handled, so one intent can
            // trigger both moves.
            Bundle bundle = intent.getExtras();

            // Check notification type first
            if (bundle.containsKey("notificationType")) {
                int type = bundle.getInt("notificationType");

                // A type of 0, or any value without a case below, leaves the current page as it
                // is.
                if (type != 0) {
                    Bundle intentBundle = new Bundle();

                    switch (type) {
                        case 1 :
                            // Store tips
                            if (bundle.containsKey("storeTips"))
                                intentBundle.putInt("storeTips", bundle.getInt("storeTips"));

                            // The notification's "id" is put under "storeID", the same key the
                            // deep link path uses; storeTips is copied only when the notification
                            // carries it.
                            intentBundle.putInt("storeID", bundle.getInt("id"));
                            pageNavigator.navigateWithArgs(Screen.MAIN_STOREDETAIL, intentBundle);
                            break;

                        // Type 4 shows a dialog with the given image and link and does not change
                        // the page.
                        case 4 :
                            // Show dialog
                            new ImageUrlDialog().showImageUrl(this, bundle.getString("img"), bundle.getString("link"));
                            break;

                        case 5 :
                            pageNavigator.navigate(Screen.MAIN_RECORD_EXCHANGE);
                            break;
                        case 2 :
                            // Article
                            intentBundle.putString("link", bundle.getString("link"));
                            intentBundle.putString("title", bundle.getString("title"));
                            pageNavigator.navigateWithArgs(Screen.MAIN_ARTICLE_WEB, intentBundle);
                            break;
                        case 6 :
                            // Here the notification's "id" is put under "activityID" for the
                            // activity detail page.
                            intentBundle.putInt("activityID", bundle.getInt("id"));
                            pageNavigator.navigateWithArgs(Screen.MAIN_ACTIVITY_DETAIL, intentBundle);
                            break;
                        case 7 :
                            pageNavigator.navigate(Screen.MAIN_MESSAGE_CENTER);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // From scanner
        if (requestCode == REQUEST_SCAN) {
            // data is null when the scanner returns nothing, for example after back is pressed,
            // and then no page opens; otherwise its "ScanResult" bundle is handed to store detail
            // as it is.
            if (data != null) {
                Bundle bundle = data.getBundleExtra("ScanResult");
                pageNavigator.navigateWithArgs(Screen.MAIN_STOREDETAIL, bundle);
            }
        }
    }

    /**
     * Pages report the screen they show here; navigateTo compares against it to ignore a move to
     * that screen. Until a page calls this it is null and nothing is skipped.
     */
    public void setCurrentPage(Screen currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Navigate page
     */
    private ScreenNavigator pageNavigator = new ScreenNavigator() {
        // The drawer and every page get this object; it only forwards, so all routing rules live
        // in navigateTo and navigateToWithBundle.
        @Override
        public void navigate(Screen screen) {
            navigateTo(screen);
        }

        @Override
        public void navigateWithArgs(Screen screen, Bundle args) {
            navigateToWithBundle(screen, args);
        }
    };

    /**
     * Handle pages without bundle
     * @param screen current screen
     */
    private void navigateTo(Screen screen) {
        // Moves to the screen already shown are dropped. navigateToWithBundle has no such check,
        // so store detail can be reopened with a different storeID.
        if (screen == currentPage) {
            return;
        }

        switch (screen) {
            case MAIN: {
                // Back stack entries are cleared before a fresh main page replaces the current
                // one, so MAIN acts as a reset to the root page.
                popAllFragments();
                replaceFragment(R.id.fragment_page,
                        MainFragment.newInstance(this, pageNavigator));
                break;
            }
        case MAIN_MY_POCKET :
            // Login-gated screens, here and below, send a logged-out user to LOGIN_LOGIN_SIGN_UP
            // through the navigator, which re-enters this method and opens LoginActivity.
            if(AppHelper.isUserLoggedIn(getApplicationContext()))
                replaceFragment(R.id.fragment_page,
                        MyPocketFragment.newInstance(this, pageNavigator));
            else
                pageNavigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
            break;
        case MAIN_INFORMATION :
            replaceFragment(R.id.fragment_page,
                    InformationFragment.newInstance(this, pageNavigator));
            break;
        case MAIN_ADVANCED_SEARCH :
            replaceFragment(R.id.fragment_page,
                    AdvancedSearchFragment.newInstance(this, pageNavigator));
            break;
        case MAIN_MEMBERCARD :
            if(AppHelper.isUserLoggedIn(getApplicationContext()))
                replaceFragmentWithBackStack(R.id.fragment_page,
                        MemberCardFragment.newInstance(this, pageNavigator));
            else
                pageNavigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
            break;
            case MAIN_SETTING :
                if(AppHelper.isUserLoggedIn(getApplicationContext()))
                    replaceFragmentWithBackStack(R.id.fragment_page,
                            SettingFragment.newInstance(this, pageNavigator));
                else
                    pageNavigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                break;
            case MAIN_MESSAGE_CENTER :
                if (AppHelper.isUserLoggedIn(getApplicationContext()))
                    replaceFragmentWithBackStack(R.id.fragment_page,
                            MessageCenterFragment.newInstance(this, pageNavigator));
                else
                    pageNavigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                break;
            case MAIN_COMMENT :
                if (AppHelper.isUserLoggedIn(getApplicationContext()))
                    replaceFragmentWithBackStack(R.id.fragment_page,
                            CommentListFragment.newInstance(this, pageNavigator));
                else
                    pageNavigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                break;
            case MAIN_RECORD_EXCHANGE :
                replaceFragmentWithBackStack(
                        R.id.fragment_page,
                        ExchangeRecordFragment.newInstance(this, pageNavigator));
                break;
            case MAIN_RECORD_REDEEM :
                replaceFragmentWithBackStack(R.id.fragment_page,
                        RedeemRecordFragment.newInstance(this, pageNavigator));
                break;
            case MAIN_MY_MENU :
                replaceFragmentWithBackStack(R.id.fragment_page,
                        MyMenuFragment.newInstance(this, pageNavigator));
                break;
            case MAIN_MY_POINT :
                replaceFragmentWithBackStack(R.id.fragment_page,
                        MyPointRecordFragment.newInstance(this, pageNavigator));
                break;
            case MAIN_SHARE : {
                replaceFragmentWithBackStack(R.id.fragment_page,
                        ShareFragment.newInstance(this, pageNavigator));
            } break;
            case MAIN_COLLECT : {
                replaceFragmentWithBackStack(R.id.fragment_page,
                        CollectFragment.newInstance(this, pageNavigator));
            } break;
            case LOGIN_LOGIN_SIGN_UP : {
                // LoginActivity matches this ordinal, starts at its sign-up page and sets its
                // flag, so a finished login only closes it and brings the user back here. Both
                // sides read the ordinal from the same Screen enum, so reordering the enum keeps
                // them in step.
                Bundle bundle = new Bundle();
                bundle.putInt("changePage", Screen.LOGIN_LOGIN_SIGN_UP.ordinal());

                openActivityWithExtras(LoginActivity.class, bundle);
            } break;
            // Refreshes the parts that depend on stored data: the drawer list, the title bar theme
            // when the bar is shown, and the city logo.
            case MAIN_UPDATE_DRAWER_LIST : {
                // Get drawer list info
                if (drawerFragment != null && drawerFragment instanceof DrawerFragment) {
                    ((DrawerFragment) drawerFragment).refreshDrawer();
                }

                // Update title bar
                if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
                    titleBar.applyCityTheme();
                }
                updateCityLogo();
            } break;
            default:
                break;
        }
    }

    /**
     * Handle pages with bundle
     * @param screen current screen
     * @param bundle info needed by fragments
     */
    private void navigateToWithBundle(Screen screen, Bundle bundle) {
        // The caller's bundle goes to the new page unchanged, for example the "storeID" bundle
        // built in handleIntent for MAIN_STOREDETAIL.
        switch (screen) {
            case MAIN_STOREDETAIL : {
                replaceFragmentWithArgs(R.id.fragment_page,
                        StoreDetailFragment.newInstance(this, pageNavigator),
                        bundle);
            } break;
            case MAIN_MENU : {
                replaceFragmentWithArgs(R.id.fragment_page,
                        MenuFragment.newInstance(this, pageNavigator), bundle);
            } break;
            case MAIN_WRITECOMMENT : {
                // Writing and editing comments and the points page are gated on login as in
                // navigateTo; on reroute the bundle is dropped, so the user returns to the earlier
                // page, not the one asked for.
                if (AppHelper.isUserLoggedIn(getApplicationContext())) {
                    replaceFragmentWithArgs(R.id.fragment_page,
                            CommentWriteFragment.newInstance(this, pageNavigator), bundle);
                } else {
                    pageNavigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                }
            } break;
            case MAIN_COMMENT_DETAIL : {
                replaceFragmentWithArgs(R.id.fragment_page,
                        CommentDetailFragment.newInstance(this, pageNavigator), bundle);
            } break;
            case MAIN_STORE_COMMENT : {
                replaceFragmentWithArgs(R.id.fragment_page,
                        StoreCommentFragment.newInstance(this, pageNavigator), bundle);
            } break;
            case MAIN_EDITCOMMENT :
                if (AppHelper.isUserLoggedIn(getApplicationContext())) {
                    replaceFragmentWithArgs(R.id.fragment_page,
                        EditCommentFragment.newInstance(this, pageNavigator), bundle);
                } else {
                    pageNavigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                }
                break;
            case MAIN_ARTICLE_WEB :
                replaceFragmentWithArgs(R.id.fragment_page,
                        ArticleFragment.newInstance(this, pageNavigator), bundle);
                break;
            case MAIN_POINT :
                if(AppHelper.isUserLoggedIn(getApplicationContext())) {
                    replaceFragmentWithArgs(R.id.fragment_page,
                            PointFragment.newInstance(this, pageNavigator), bundle);
                }else
                    pageNavigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                break;
            case MAIN_STOREBRANCH :
                replaceFragmentWithArgs(R.id.fragment_page,
                        StoreBranchFragment.newInstance(this, pageNavigator), bundle);
                break;
            case MAIN_ACTIVITY_DETAIL :
                replaceFragmentWithArgs(R.id.fragment_page,
                        ActivityDetailFragment.newInstance(this, pageNavigator), bundle);
                break;
            default:
                break;
        }
    }
}
