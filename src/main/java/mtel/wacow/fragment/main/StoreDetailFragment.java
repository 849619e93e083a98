/*
 * Shows one store's detail page: the store ID and optional flags come from the fragment arguments,
 * loadDetail or reloadDetail asks ApiClient for the detail, and detailCallback fills the header,
 * rating bars, menu and phone rows and the RecyclerView adapter. Fields set in that callback
 * (menuType, phoneNumber, location, coordinates, address, shareUrl) are later read by the click
 * handlers, which ignore menu, map, phone and share taps while loading is true. The like checkbox
 * sends favorite changes through collect, and favoriteCallback syncs or reverts the box. The
 * storeTips and internalGuideType arguments trigger dialogs, scrolls or delayed navigation.
 */
package mtel.wacow.fragment.main;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.adapter.StoreDetailAdapter;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.dialog.CouponDialog;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.dialog.GameDialog;
import mtel.wacow.dialog.LikeMessageDialog;
import mtel.wacow.dialog.LoadingDialog;
import mtel.wacow.dialog.ScoreDialog;
import mtel.wacow.dialog.StoreImageDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.CouponParse;
import mtel.wacow.parse.FavoriteParse;
import mtel.wacow.parse.LocationParse;
import mtel.wacow.parse.PointParse;
import mtel.wacow.parse.SearchResultMenuParse;
import mtel.wacow.parse.StoreDetailParse;
import mtel.wacow.parse.StoreInfoParse;
import mtel.wacow.util2.AppHelper;

public class StoreDetailFragment extends PageReportingFragment {

    private String tag = StoreDetailFragment.class.getSimpleName();

    private Context context;
    private ScreenNavigator navigator;

    private TextView storeNameText;
    private RecyclerView detailList;
    private ImageView backButton;
    private CheckBox likeCheckBox;
    private Button rateEditButton;
    private Button menuButton;
    private Button mapButton;
    private Button phoneButton;
    private Button shareButton;
    private RatingBar ratingScore;
    private RatingBar ratingPrice;
    private LinearLayout scorePriceLayout;
    private RelativeLayout menuLayout;
    private RelativeLayout phoneLayout;
    private TextView distanceText;
    private ImageView backgroundImage;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Rating values from the last successful load, passed straight to setRatings.
     */
    private float score;
    private float priceScore;
    /**
     * A value of 1 shows menuLayout and lets btn_menu open MAIN_MENU; any other value hides the
     * row and makes the button show a toast.
     */
    private int menuType = 0;
    /**
     * Null or empty hides the phone row, both in detailCallback and when the view is rebuilt from
     * cachedDetail.
     */
    private String phoneNumber = "";
    private String address = "";
    private double latitude;
    private double longitude;
    private boolean favorite;
    /**
     * Built from the store coordinates in detailCallback and reused by showDistance when the view
     * is rebuilt from the cache without a new request.
     */
    private LocationParse location;
    private String storeName;
    /**
     * Stays null until a detail load succeeds; it is also copied onto the store summary as its QR
     * code value.
     */
    private String shareUrl = null;
    /**
     * Gate for the menu, map, phone and share buttons. It starts true so taps before the first
     * response do nothing, and becomes false when detail arrives or the view is rebuilt from
     * cachedDetail.
     */
    private boolean loading = true;
    /**
     * Created once by loadDetail and reused for later loads; dismissed on result, error, cancel
     * and in onDestroy.
     */
    private Dialog progressDialog = null;

    /**
     * Held per instance of this fragment. onCreate clears it, so it only carries
     * state when the view is rebuilt on the same instance, for example after coming back from the
     * back stack.
     */
    private StoreDetailParse cachedDetail = null;

    /**
     * Keeps context and navigator as plain fields outside the arguments Bundle; the API client,
     * analytics, dialogs and navigation in every other method read them from here.
     */
    public static Fragment newInstance(Context context, ScreenNavigator navigator) {
        StoreDetailFragment fragment = new StoreDetailFragment();
        fragment.context = context;
        fragment.navigator = navigator;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cachedDetail = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_storedetail, container, false);
        bindViews(view);
        // Sent with a null label when the view is built; detailCallback sends the same event again
        // with the store name once it is known.
        AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_store_detail, AnalyticsTracker.clickActionText, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)context).setTitleBarVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Looks up the views, attaches the listeners, then either starts a load or restores the screen
     * from cachedDetail, and finally handles the argument flags that open a dialog as soon as the
     * view exists rather than after loading.
     */
    private void bindViews(View view) {
        storeNameText = (TextView) view.findViewById(R.id.store_name);
        detailList = (RecyclerView) view.findViewById(R.id.store_detail_list);
        backButton = (ImageView) view.findViewById(R.id.back_page);
        likeCheckBox = (CheckBox) view.findViewById(R.id.checkbox_like);
        rateEditButton = (Button) view.findViewById(R.id.btn_rate_edit);
        menuButton = (Button) view.findViewById(R.id.btn_menu);
        mapButton = (Button) view.findViewById(R.id.btn_map);
        phoneButton = (Button) view.findViewById(R.id.btn_phone);
        shareButton = (Button) view.findViewById(R.id.btn_share);
        ratingScore = (RatingBar) view.findViewById(R.id.rating_score);
        ratingPrice = (RatingBar) view.findViewById(R.id.rating_price);
        scorePriceLayout = (LinearLayout) view.findViewById(R.id.store_score_price);
        menuLayout = (RelativeLayout) view.findViewById(R.id.layout_menu);
        phoneLayout = (RelativeLayout) view.findViewById(R.id.layout_phone);
        distanceText = (TextView) view.findViewById(R.id.how_far);
        backgroundImage = (ImageView) view.findViewById(R.id.img_background);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);

        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The pull spinner is stopped at once; loadDetail shows the LoadingDialog
                        // as the progress indicator instead.
                        refreshLayout.setRefreshing(false);
                        loadDetail();
                    }
                }
        );

        backButton.setOnClickListener(clickListener);
        rateEditButton.setOnClickListener(clickListener);
        menuButton.setOnClickListener(clickListener);
        mapButton.setOnClickListener(clickListener);
        phoneButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        scorePriceLayout.setOnClickListener(clickListener);
        likeCheckBox.setOnCheckedChangeListener(checkedListener);

        // The name passed in the arguments is shown first and is replaced by the server's name
        // when detail arrives.
        storeName = getBundleString("storeName");
        storeNameText.setText(storeName);

        detailList.setLayoutManager(new LinearLayoutManager(context));
        if (context != null) {
            // On a first build cachedDetail is null, so the adapter starts without data;
            // detailCallback installs a new adapter once the response arrives.
            detailList.setAdapter(new StoreDetailAdapter(context, navigator, cachedDetail, this));
        }

        // 沒有快取時重新載入資料，否則沿用快取的畫面狀態
        if (cachedDetail == null) {
            loadDetail();
            loading = true;
        } else {
            // No request is made here: phoneNumber, menuType and location still hold the values
            // from the earlier load on this same instance.
            likeCheckBox.setVisibility(View.VISIBLE);

            showDistance(location);
            storeName = cachedDetail.getStoreInfo().getStoreName();
            storeNameText.setText(storeName);

            if (null != phoneNumber && !phoneNumber.equals("")) {
                phoneLayout.setVisibility(View.VISIBLE);
            } else {
                phoneLayout.setVisibility(View.GONE);
            }

            if (menuType == 1) {
                menuLayout.setVisibility(View.VISIBLE);
            } else {
                menuLayout.setVisibility(View.GONE);
            }

            loading = false;
        }

        // storeTips 2 opens the game dialog right away; values 0 and 1 are handled in
        // detailCallback as scroll targets once the list has data.
        Integer storeTips = getBundleInt("storeTips");

        if (storeTips != null) {
            switch (storeTips) {
                case 2: {
                    new GameDialog(context, getBundleInt("storeID"), this).showGameDialog();
                } break;
            }
        }

        Integer internalGuideType = getBundleInt("internalGuideType");
        if (null != internalGuideType) {
            switch (internalGuideType) {
                case 1: {
                    // The instanceof test also rejects a missing value, so without a menu in the
                    // arguments no dialog opens; this guide type also scrolls the list to position
                    // 3 after loading.
                    Serializable serializable = getBundleSerializable("menu");
                    if (serializable instanceof SearchResultMenuParse) {
                        SearchResultMenuParse menu = (SearchResultMenuParse) serializable;
                        new StoreImageDialog(context, menu, navigator).showStoreImage();
                    }
                } break;
            }
        }
    }

    /**
     * Shows the loading dialog and starts a fetch whose result lands in detailCallback.
     */
    private void loadDetail() {

        boolean fromAd;
        // getBundleBoolean can return null, so the null test comes before unboxing. The flag is
        // then cleared in the arguments, so only the first fetch after opening from an ad passes
        // true, and every refresh afterwards passes false.
        if (null != getBundleBoolean("fromAd") && getBundleBoolean("fromAd")) {
            fromAd = true;
            getArguments().putBoolean("fromAd", false);
        } else {
            fromAd = false;
        }

        if (null == progressDialog) {
            progressDialog = new LoadingDialog().create(context);
        }
        progressDialog.show();
        ApiClient.getInstance(context).fetchStoreDetail(getBundleInt("storeID"), fromAd, detailCallback);
    }

    // Reloads the store detail without showing the loading dialog
    public void reloadDetail() {
        // Always passes false for the ad flag and leaves loading, the arguments and the progress
        // dialog untouched.
        ApiClient.getInstance(context).fetchStoreDetail(getBundleInt("storeID"), false, detailCallback);
    }

    /**
     * Dispatches on the id of the tapped view; rating edit, score and back work even while
     * loading, the other four buttons wait for loaded data.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_rate_edit: {
                    Bundle data = new Bundle();
                    data.putInt("storeID", getBundleInt("storeID"));
                    // Before the first load finishes this is still the name from the arguments.
                    data.putString("storeName", storeName);
                    navigator.navigateWithArgs(Screen.MAIN_WRITECOMMENT, data);
                }
                break;
                case R.id.btn_menu:
                    if (!loading) {
                        if (1 == menuType) {
                            Bundle data = new Bundle();
                            data.putInt("storeID", getBundleInt("storeID"));
                            data.putString("storeName", storeName);
                            navigator.navigateWithArgs(Screen.MAIN_MENU, data);
                        } else {
                            Toast.makeText(context, R.string.not_create_menu, Toast.LENGTH_SHORT).show();
                        }
                        // Logged whether or not the store has a menu.
                        AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_menu, AnalyticsTracker.clickActionText, storeName);
                    }
                    break;
                case R.id.btn_map:
                    if (!loading) {
                        openStoreMap();
                        AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_store_detail_map, AnalyticsTracker.clickActionText, storeName);
                    }
                    break;
                case R.id.btn_phone:
                    if (!loading) {
                        callPhone(context, phoneNumber);
                        AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_store_detail_phone, AnalyticsTracker.clickActionText, storeName);
                    }
                    break;
                case R.id.btn_share:
                    if (!loading) {
                        // Example: store name Cafe and share URL U give the text "Cafe", a
                        // newline, then "U".
                        shareText(storeName + "\n" + shareUrl);
                        AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_store_detail_share, AnalyticsTracker.clickActionText, storeName);
                    }
                    break;
                case R.id.store_score_price:
                    // Opening the score dialog needs a logged-in user; otherwise the login screen
                    // is shown instead.
                    if (AppHelper.isUserLoggedIn(context)) {
                        new ScoreDialog(context, navigator, getBundleInt("storeID"), storeName).show();
                    } else {
                        navigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                    }
                    break;
                case R.id.back_page:
                    ((MainActivity) context).popBackStack();
                    break;
            }
        }
    };

    /**
     * Programmatic setChecked calls from the callbacks update favorite first, so the listener sees
     * isChecked equal to favorite and sends no request; only a user tap that differs from favorite
     * reaches the server.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (AppHelper.isUserLoggedIn(context)) {
                if (isChecked != favorite) {
                    favorite = isChecked;
                    ApiClient.getInstance(context).collect(getBundleInt("storeID"), null, favorite, favoriteCallback);
                    if (isChecked) {
                        // The like message is shown for 1000 ms and only when adding a favorite.
                        LikeMessageDialog.showLikeMessage(context, 1000L);
                    }
                }
            } else {
                // Without a login, checking is undone and the user is sent to log in; the undo
                // itself arrives here unchecked and so does nothing more.
                if (isChecked) {
                    likeCheckBox.setChecked(false);
                    navigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                }
            }
        }
    };

    /**
     * The server's answer wins: favorite takes its value before the box is set, so the listener
     * does not send another request.
     */
    private ResultCallback favoriteCallback = new ResultCallback() {
        @Override
        public void onResult(Object result) {
            if (result instanceof FavoriteParse) {
                FavoriteParse favoriteParse = (FavoriteParse) result;
                favorite = favoriteParse.isFavorite();
                likeCheckBox.setChecked(favorite);
            }
        }

        @Override
        public void onResults(Object[] results) { }

        @Override
        public void onEmpty() { }

        @Override
        public void onError(Object error) {
            // Restores the value from before the tap, for example a tap to true that fails sets
            // favorite back to false and unchecks the box without a new request.
            favorite = !favorite;
            likeCheckBox.setChecked(favorite);
            Toast.makeText(context, R.string.http_response_msg_unknown, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() { }
    };

    /**
     * Receives every store detail fetch; onResult copies the response into fields and views before
     * building the adapter, and only then clears loading and closes the dialog.
     */
    private ResultCallback detailCallback = new ResultCallback() {

        @Override
        public void onResult(Object result) {
            if (result instanceof StoreDetailParse) {
                final StoreDetailParse detailParse = (StoreDetailParse) result;
                final StoreInfoParse storeInfo = detailParse.getStoreInfo();

                favorite = storeInfo.isFavorites();
                likeCheckBox.setVisibility(View.VISIBLE);
                likeCheckBox.setChecked(favorite);

                menuType = storeInfo.getMenuType();
                if (1 == menuType) {
                    menuLayout.setVisibility(View.VISIBLE);
                } else {
                    menuLayout.setVisibility(View.GONE);
                }

                phoneNumber = storeInfo.getNumber();
                if (null != phoneNumber && !phoneNumber.equals("")) {
                    phoneLayout.setVisibility(View.VISIBLE);
                } else {
                    phoneLayout.setVisibility(View.GONE);
                }

                score = (float) storeInfo.getScore();
                priceScore = (float) storeInfo.getPriceScore();
                setRatings(score, priceScore);

                // A new LocationParse is built on each load from the stored coordinates, which
                // openStoreMap also reads.
                location = new LocationParse();
                latitude = storeInfo.getLatitude();
                longitude = storeInfo.getLongitude();
                location.setLat(latitude);
                location.setLng(longitude);
                showDistance(location);

                storeName = storeInfo.getStoreName();
                storeNameText.setText(storeName);
                AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_store_detail, AnalyticsTracker.clickActionText, storeName);

                // The QR code is set on the summary before the adapter below is created, so the
                // adapter receives the summary with it.
                shareUrl = detailParse.getStoreInfo().getShareURL();
                if (null != detailParse.getStoreSummary()) {
                    detailParse.getStoreSummary().setStoreQRCode(shareUrl);
                }

                // A missing address leaves the previous value, which is the empty string before
                // any load.
                if (null != detailParse.getStoreSummary() && null != detailParse.getStoreSummary().getAddress()) {
                    address = detailParse.getStoreSummary().getAddress();
                }

                // 放進快取
                cachedDetail = detailParse;

                if (context != null) {
                    detailList.setAdapter(new StoreDetailAdapter(context, navigator, detailParse, StoreDetailFragment.this));
                }

                // storeTips 0 scrolls to position 1 and 1 scrolls to position 2; value 2 was
                // handled in bindViews.
                Integer storeTips = getBundleInt("storeTips");
                if (null != storeTips) {
                    switch (storeTips) {
                        case 0: {
                            detailList.smoothScrollToPosition(1);
                        }
                        break;
                        case 1: {
                            detailList.smoothScrollToPosition(2);
                        }
                        break;
                    }
                }

                loading = false;
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }

                // Guide type 1 scrolls to position 3, its dialog having opened in bindViews; type
                // 2 picks a point screen or a coupon dialog from the loaded data.
                Integer internalGuideType = getBundleInt("internalGuideType");
                if (null != internalGuideType) {
                    switch (internalGuideType) {
                        case 1: {
                            detailList.smoothScrollToPosition(3);
                        } break;
                        case 2: {
                            final PointParse point = detailParse.getPoint();
                            final CouponParse[] coupons = detailParse.getCoupons();

                            // Points are tried first: a point with a current value above 0 that is
                            // not null-flagged opens the point screen. Otherwise a non-empty
                            // coupon array opens its first coupon; for example a current point of
                            // 0 with three coupons shows coupons[0]. Any other case still opens
                            // the point screen.
                            if ((null != point) && (point.getCurrentPoint() > 0) && !point.isNull()) {
                                detailList.smoothScrollToPosition(1);
                                Runnable task = new Runnable() {
                                    @Override
                                    public void run() {
                                        Bundle data = new Bundle();
                                        data.putSerializable("point", point);
                                        data.putInt("storeID", getBundleInt("storeID"));
                                        navigator.navigateWithArgs(Screen.MAIN_POINT, data);
                                    }
                                };
                                // The navigation is posted 400 ms later so that the scroll has
                                // started before the next screen or dialog appears.
                                handler.postDelayed(task, 400);
                            } else if (null != coupons && coupons.length > 0) {
                                detailList.smoothScrollToPosition(2);
                                Runnable task = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Login is checked when the delayed task runs, not when
                                        // the response arrived.
                                        if (AppHelper.isUserLoggedIn(context)) {
                                            new CouponDialog(context, coupons[0].getCouponID(), navigator, StoreDetailFragment.this).show();
                                        } else {
                                            navigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                                        }
                                    }
                                };
                                handler.postDelayed(task, 400);
                            } else {
                                detailList.smoothScrollToPosition(1);
                                Runnable task = new Runnable() {
                                    @Override
                                    public void run() {
                                        Bundle data = new Bundle();
                                        data.putSerializable("point", point);
                                        data.putInt("storeID", getBundleInt("storeID"));
                                        navigator.navigateWithArgs(Screen.MAIN_POINT, data);
                                    }
                                };
                                handler.postDelayed(task, 400);
                            }
                        } break;
                    }
                }

                // storeTips and internalGuideType are one-shot. They are dropped after the first
                // successful load, so swipe refresh, reloadDetail and rebuilding the view do not
                // replay the guide or the dialogs.
                Bundle bundle = getArguments();
                bundle.remove("storeTips");
                bundle.remove("internalGuideType");
            }
        }

        @Override
        public void onResults(Object[] results) { }

        @Override
        public void onEmpty() { }

        @Override
        public void onError(Object error) {
            // The dialog is closed but loading stays true, so the gated buttons keep ignoring taps
            // until a later load succeeds.
            new ErrorDialog().showErrorMessage(context, "" + error.toString());
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onCancel() {
            // Cancel also stops the pull spinner in case one is still showing.
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Both bars receive the server values as they are, with no scaling.
     */
    private void setRatings(Float score, Float price) {
        ratingScore.setRating(score);
        ratingPrice.setRating(price);
    }

    /**
     * AppHelper builds the text from the location; an empty result hides the label with INVISIBLE,
     * which keeps its space in the layout.
     */
    private void showDistance(LocationParse location) {
        String distance = AppHelper.getDistanceText(location, context);
        if (!distance.equals("")) {
            distanceText.setVisibility(View.VISIBLE);
            distanceText.setText(distance);
        } else {
            distanceText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Created with the fragment on the thread that builds it, and used only for the delayed guide
     * navigation in detailCallback.
     */
    private Handler handler = new Handler();

    /**
     * Uses the coordinates and address from the last load; the map button calls it only after
     * loading is false.
     */
    public void openStoreMap() {
        openMap(latitude, longitude, address);
    }

}
