/*
 * Builds the user's pocket screen: a profile header read from UserSettings, three counts, two
 * optional lists drawn by PocketListBuilder, and menu buttons that navigate through the
 * ScreenNavigator. initViews first binds the last PocketParse held in the static cachedPocket so
 * earlier data appears at once, then calls fetchPocket; dataCallback.onResult binds the reply and
 * replaces the cache. Pulling the SwipeRefreshLayout repeats the same fetch with the same
 * callback. The refresh indicator is turned off only in onCancel, and the context must be a
 * MainActivity because onResume casts it.
 */
package mtel.wacow.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.PocketParse;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.storedetail.PocketListBuilder;
import mtel.wacow.view.NetworkCircleImageView;
import mtel.wacow.view.NetworkImageView;

public class MyPocketFragment extends PageReportingFragment {
    /**
     * Assigned only in newInstance; used for ApiClient, UserSettings, Picasso, the list builders
     * and the MainActivity cast.
     */
    private Context context;

    private ScreenNavigator navigator;
    private String tag = MyPocketFragment.class.getSimpleName();

    /**
     * Its pull gesture starts fetchPocket; dataCallback.onCancel is the one place that stops the
     * spinner.
     */
    private SwipeRefreshLayout refreshLayout;

    // menu
    private Button mainButton;
    private Button searchButton;
    private Button informationButton;
    private Button myPocketButton;
    private Button myMenuButton;
    private Button redeemButton;
    private Button exchangeButton;
    private LinearLayout myCriticLayout;
    private LinearLayout collectStoreLayout;
    private LinearLayout collectStoreButtonLayout;
    private LinearLayout myPointButtonLayout;
    private LinearLayout myCommentButtonLayout;
    // header
    private NetworkCircleImageView userImage;
    private NetworkImageView backgroundImage;
    private TextView userName;
    private TextView collectStoreTimes;
    private TextView myPointTimes;
    private TextView myCommentTimes;
    // layout
    private LinearLayout myCriticBlock;
    private LinearLayout collectStoreBlock;

    /**
     * Static, so one cached pocket is shared by every instance for the life of the process;
     * bindPocket writes it and initViews reads it before any fetch returns.
     */
    private static PocketParse cachedPocket;

    /**
     * Context and navigator go into plain fields, not the arguments Bundle, so only an instance
     * built here has them.
     */
    public static Fragment newInstance(Context context, ScreenNavigator navigator) {
        MyPocketFragment fragment = new MyPocketFragment();
        fragment.context = context;
        fragment.navigator = navigator;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_my_pocket, container, false);

        initViews(rootView);

        AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_my_pocket, AnalyticsTracker.clickActionText, null);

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

    /**
     * Order matters: views are looked up, listeners attached and the profile filled before the
     * cached bind and the fetch, because bindPocket writes into the count views and the list
     * blocks.
     */
    public void initViews(View rootView) {

        // menu
        mainButton = (Button) rootView.findViewById(R.id.btn_main);
        informationButton = (Button) rootView.findViewById(R.id.btn_information);
        searchButton = (Button) rootView.findViewById(R.id.btn_search);
        myPocketButton = (Button) rootView.findViewById(R.id.btn_my_pocket);
        myMenuButton = (Button) rootView.findViewById(R.id.btn_my_menu);
        redeemButton = (Button) rootView.findViewById(R.id.btn_record_redeem);
        exchangeButton = (Button) rootView.findViewById(R.id.btn_record_exchange);

        // layout
        myCriticLayout = (LinearLayout) rootView.findViewById(R.id.layout_my_critic);
        collectStoreLayout = (LinearLayout) rootView.findViewById(R.id.layout_collect_store);
        myCriticBlock = (LinearLayout) rootView.findViewById(R.id.my_critic_block);
        collectStoreBlock = (LinearLayout) rootView.findViewById(R.id.collect_store_block);

        collectStoreButtonLayout = (LinearLayout) rootView.findViewById(R.id.btn_collect_store);
        myPointButtonLayout = (LinearLayout) rootView.findViewById(R.id.btn_my_point);
        myCommentButtonLayout = (LinearLayout) rootView.findViewById(R.id.btn_my_comment);

        // header
        userImage = (NetworkCircleImageView) rootView.findViewById(R.id.img_user);
        backgroundImage = (NetworkImageView) rootView.findViewById(R.id.img_user_background);
        userName = (TextView) rootView.findViewById(R.id.user_name);
        collectStoreTimes = (TextView) rootView.findViewById(R.id.times_collect_store);
        myPointTimes = (TextView) rootView.findViewById(R.id.times_my_point);
        myCommentTimes = (TextView) rootView.findViewById(R.id.times_my_comment);

        // swipe refresh
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        // A refresh uses the same dataCallback as the first load, so a successful reply rebinds
        // the whole pocket and updates cachedPocket.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ApiClient.getInstance(context).fetchPocket(dataCallback);
            }
        });

        mainButton.setOnClickListener(buttonClickListener);
        informationButton.setOnClickListener(buttonClickListener);
        searchButton.setOnClickListener(buttonClickListener);
        myPocketButton.setOnClickListener(buttonClickListener);
        myMenuButton.setOnClickListener(buttonClickListener);
        redeemButton.setOnClickListener(buttonClickListener);
        exchangeButton.setOnClickListener(buttonClickListener);
        collectStoreButtonLayout.setOnClickListener(buttonClickListener);
        myPointButtonLayout.setOnClickListener(buttonClickListener);
        // All ten views share buttonClickListener, which tells them apart by view id.
        myCommentButtonLayout.setOnClickListener(buttonClickListener);

        // user profile
        String url = UserSettings.getString(context, UserSettings.memberPhotoKey);

        // The nickname and photo come from stored settings, not from the pocket reply, so a
        // refresh does not change them.
        userName.setText(UserSettings.getString(context, UserSettings.nickNameKey));
        // The same photo URL feeds both the round avatar and the header background; the
        // placeholder shows until the image loads, on both.
        com.squareup.picasso.Picasso.with(context)
                .load(Uri.parse(url))
                .placeholder(R.mipmap.default_photo_people)
                .into(userImage);

        com.squareup.picasso.Picasso.with(context)
                .load(Uri.parse(url))
                .placeholder(R.mipmap.default_photo_people)
                .into(backgroundImage);

        // With no earlier pocket in this process nothing is bound here, and the counts and blocks
        // keep their layout defaults until the fetch answers.
        if (cachedPocket != null) {
            bindPocket(cachedPocket);
        }

        // Always fetches, even when cached data was just bound, so the cached values are shown
        // only until the reply arrives.
        ApiClient.getInstance(context).fetchPocket(dataCallback);
    }

    /**
     * Stores the pocket as the shared cache first, then writes the three counts and rebuilds each
     * list block.
     */
    private void bindPocket(PocketParse pocket) {

        cachedPocket = pocket;

        // times
        collectStoreTimes.setText(pocket.getCollectStore() + "");
        myPointTimes.setText(pocket.getMyPoint() + "");
        myCommentTimes.setText(pocket.getMyCritic() + "");

        // A null or empty list hides the whole collect-store block; otherwise the block is shown
        // and a new builder renders the entries into collectStoreLayout.
        List<PocketParse.MyPacketInfoEntity> collectStoreList = pocket.getCollectStoreInfo();
        if (collectStoreList != null && collectStoreList.size() > 0) {
            collectStoreBlock.setVisibility(View.VISIBLE);
            PocketListBuilder builder = new PocketListBuilder(context, collectStoreLayout, collectStoreList, PocketListBuilder.ItemMode.ITEM_COLLECT_STORE, navigator);
            builder.render();
        } else {
            collectStoreBlock.setVisibility(View.GONE);
        }

        // Same rule for the critic list, drawn in ITEM_MY_COMMENT mode into myCriticLayout.
        List<PocketParse.MyPacketInfoEntity> criticList = pocket.getMyCriticInfo();
        if (criticList != null && criticList.size() > 0) {
            myCriticBlock.setVisibility(View.VISIBLE);
            PocketListBuilder builder = new PocketListBuilder(context, myCriticLayout, criticList, PocketListBuilder.ItemMode.ITEM_MY_COMMENT, navigator);
            builder.render();
        } else {
            myCriticBlock.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each menu view id to a Screen; btn_my_pocket targets this screen's own entry, and
     * unknown ids do nothing.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_main:
                    navigator.navigate(Screen.MAIN);
                    break;
                case R.id.btn_information:
                    navigator.navigate(Screen.MAIN_INFORMATION);
                    break;
                case R.id.btn_search:
                    navigator.navigate(Screen.MAIN_ADVANCED_SEARCH);
                    break;
                case R.id.btn_my_pocket:
                    navigator.navigate(Screen.MAIN_MY_POCKET);
                    break;
                case R.id.btn_my_menu:
                    navigator.navigate(Screen.MAIN_MY_MENU);
                    break;
                case R.id.btn_my_comment:
                    navigator.navigate(Screen.MAIN_COMMENT);
                    break;
                case R.id.btn_record_redeem:
                    navigator.navigate(Screen.MAIN_RECORD_REDEEM);
                    break;
                case R.id.btn_record_exchange:
                    navigator.navigate(Screen.MAIN_RECORD_EXCHANGE);
                    break;
                case R.id.btn_collect_store:
                    navigator.navigate(Screen.MAIN_COLLECT);
                    break;
                case R.id.btn_my_point:
                    navigator.navigate(Screen.MAIN_MY_POINT);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only onResult binds data; onEmpty and onResults ignore their replies, leaving the current or
     * cached pocket on screen.
     */
    private ResultCallback dataCallback = new ResultCallback() {

        @Override
        public void onResult(Object object) {
            // The instanceof check skips null and any non-pocket object, so only a PocketParse
            // reaches bindPocket.
            if (object instanceof PocketParse) {
                bindPocket((PocketParse) object);
            }
        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onResults(Object[] array) {
        }

        @Override
        public void onError(Object error) {
            // Shows the error's text in a dialog; the screen keeps the data it already shows.
            new ErrorDialog().showErrorMessage(context, "" + error.toString());
        }

        @Override
        public void onCancel() {
            // Stop the refresh indicator if it is still showing
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                // refreshLayout is assigned only in initViews, hence the null check before
                // touching it.
                refreshLayout.setRefreshing(false);
            }
        }
    };
}
