/*
 * Builds the store's main information block: introduction, address, business hours, an optional
 * feature list, a branch entry and an optional QR code. createView stores the widgets in fields,
 * fills them from the store summary and hides the parts that have no data. It also registers a
 * pre-draw hook that counts the introduction's lines once, so the more and shrink buttons can
 * collapse the text to three lines or expand it fully. A single shared click listener dispatches
 * by view ID to the introduction toggle, the hosting fragment's map, or the branch list screen
 * with an analytics event.
 */
package mtel.wacow.storedetail;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import mtel.wacow.R;
import mtel.wacow.adapter.StoreFeatureAdapter;
import mtel.wacow.bitmap.QrCodeEncoder;
import mtel.wacow.fragment.main.StoreDetailFragment;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.parse.BranchesParse;
import mtel.wacow.parse.StoreFeature;
import mtel.wacow.parse.StoreSummaryParse;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;

public class StoreInfoSection {

    private LayoutInflater inflater;
    private ScreenNavigator navigator;
    private Fragment fragment;

    private int storeId;
    private String storeName;
    private Context context;
    private LinearLayout rootLayout;
    private StoreSummaryParse store;
    private StoreFeature[] features;

    private LinearLayout qrLayout;
    private ImageView qrImage;
    private TextView introText, addressText, timeText;
    private Button introMoreButton, introShrinkButton, branchesButton;
    private Boolean introMeasured = false; //還未計算文章行數
    private int fullIntroLines = 0; //文章行數

    /**
     * Collapsed line limit for the introduction; when the measured text fits within it, the more
     * button is removed.
     */
    final int maxIntroLines = 3;

    private LinearLayout featuresLayout;
    private RecyclerView featuresList;

    public StoreInfoSection(Context context, StoreSummaryParse store, int storeID, ScreenNavigator navigator, Fragment fragment, String storeName, StoreFeature[] features) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.store = store;
        this.navigator = navigator;
        this.storeId = storeID;
        rootLayout = (LinearLayout) inflater.inflate(R.layout.item_store_detail, null);
        this.fragment = fragment;
        this.storeName = storeName;
        this.features = features;
    }

    public View createView() {
        introText = (TextView) rootLayout.findViewById(R.id.store_introduction);
        addressText = (TextView) rootLayout.findViewById(R.id.store_address);
        timeText = (TextView) rootLayout.findViewById(R.id.store_time);
        introMoreButton = (Button) rootLayout.findViewById(R.id.introduction_more);
        introShrinkButton = (Button) rootLayout.findViewById(R.id.introduction_shrank);
        branchesButton = (Button) rootLayout.findViewById(R.id.btn_branches);

        // Store features
        featuresLayout = (LinearLayout) rootLayout.findViewById(R.id.features_layout);
        featuresList = (RecyclerView) rootLayout.findViewById(R.id.features);
        // The features block is shown only for a non-empty array; null and empty arrays both
        // collapse it with GONE.
        if (features != null && features.length > 0) {
            featuresLayout.setVisibility(View.VISIBLE);
            featuresList.setLayoutManager(new LinearLayoutManager(context));
            featuresList.setAdapter(new StoreFeatureAdapter(context, features));
        } else {
            featuresLayout.setVisibility(View.GONE);
        }

        introText.setOnClickListener(clickListener);
        introMoreButton.setOnClickListener(clickListener);
        introShrinkButton.setOnClickListener(clickListener);
        branchesButton.setOnClickListener(clickListener);

        // getLineCount is only meaningful after layout, so the count is taken in the first
        // pre-draw pass, which comes after the setText below and so measures the store's own
        // introduction. The listener stays registered and returns true so each draw goes ahead.
        introText.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        if (!introMeasured) { // 在绘制之前记录一次行数
                            fullIntroLines = introText.getLineCount();
                            introMeasured = true;

                            // For example, an introduction of 2 lines hides the more button with
                            // GONE, while one of 5 lines keeps it so the text can be expanded.
                            if (fullIntroLines <= maxIntroLines) {
                                introMoreButton.setVisibility(View.GONE);
                            }

                        }
                        return true;
                    }
                }
        );

        // With no store summary only the branch area is hidden; the text views keep what the
        // layout gives them, and the address gets no click handler.
        if (store == null) {
            rootLayout.findViewById(R.id.branches_layout).setVisibility(View.GONE);
        } else {
            introText.setText(store.getIntro());
            addressText.setText(store.getAddress());
            addressText.setOnClickListener(clickListener);

            // Hours are joined with newlines and set once, at the last entry, so {"Mon 9-18","Tue
            // 9-18"} becomes "Mon 9-18\nTue 9-18"; a null or empty array leaves timeText
            // untouched.
            String time = "";
            String[] businessTime = store.getBusinessTime();
            for (int i = 0; businessTime != null && i < businessTime.length; i++) {
                if (i == businessTime.length - 1) {
                    time += businessTime[i];
                    timeText.setText(time);
                } else {
                    time += businessTime[i] + "\n";
                }
            }

            BranchesParse[] branches = store.getBranches();

            if (branches == null || branches.length == 0) {
                rootLayout.findViewById(R.id.branches_layout).setVisibility(View.GONE);
            }
        }

        qrLayout = (LinearLayout) rootLayout.findViewById(R.id.store_qr_code_layout);
        qrImage = (ImageView) rootLayout.findViewById(R.id.store_qr_code);

        if (store != null && store.getStoreQRCode() != null && !store.getStoreQRCode().equals("")) {
            qrLayout.setVisibility(View.VISIBLE);
            try {
                // The bitmap size comes from the image's layout params, which hold pixels only for
                // fixed sizes; match_parent and wrap_content are the negative constants -1 and -2.
                // Any exception while encoding falls back to the default_dish image.
                int childHeight = qrImage.getLayoutParams().height;
                int childWidth = qrImage.getLayoutParams().width;
                QrCodeEncoder encoder = new QrCodeEncoder();
                Bitmap qrCode = encoder.encode(store.getStoreQRCode(), BarcodeFormat.QR_CODE, childWidth, childHeight);
                qrImage.setImageBitmap(qrCode);
            } catch (Exception e) {
                qrImage.setImageResource(R.mipmap.default_dish);
            }

            // Tapping the QR block switches only the code image between VISIBLE and GONE, so the
            // image can be collapsed while the block stays on screen.
            qrLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (qrImage.getVisibility() != View.VISIBLE) {
                        qrImage.setVisibility(View.VISIBLE);
                    } else {
                        qrImage.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            qrLayout.setVisibility(View.GONE);
        }

        return rootLayout;
    }


    /**
     * One listener serves every clickable view in this section and picks its action from the view
     * ID; the more and shrink buttons swap between VISIBLE and INVISIBLE, so each keeps its space.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.store_introduction:
                    // The text toggles only when one button is VISIBLE and the other INVISIBLE.
                    // With 5 lines, the first tap sets maxLines to 5 and shows shrink, and the
                    // next tap sets it back to 3. If more was made GONE, neither branch matches.
                    if (introMoreButton.getVisibility() == View.VISIBLE && introShrinkButton.getVisibility() == View.INVISIBLE) {
                        introText.setMaxLines(fullIntroLines);
                        introMoreButton.setVisibility(View.INVISIBLE);
                        introShrinkButton.setVisibility(View.VISIBLE);
                    } else if (introShrinkButton.getVisibility() == View.VISIBLE && introMoreButton.getVisibility() == View.INVISIBLE) {
                        introText.setMaxLines(maxIntroLines);
                        introMoreButton.setVisibility(View.VISIBLE);
                        introShrinkButton.setVisibility(View.INVISIBLE);
                    }

                    break;
                case R.id.introduction_more:
                    introText.setMaxLines(fullIntroLines);
                    introMoreButton.setVisibility(View.INVISIBLE);
                    introShrinkButton.setVisibility(View.VISIBLE);
                    break;
                case R.id.introduction_shrank:
                    introText.setMaxLines(maxIntroLines);
                    introMoreButton.setVisibility(View.VISIBLE);
                    introShrinkButton.setVisibility(View.INVISIBLE);
                    break;
                // Calls openStoreMap only when hosted by StoreDetailFragment; otherwise the tap
                // is ignored.
                case R.id.store_address:
                    if (fragment instanceof StoreDetailFragment)
                        ((StoreDetailFragment) fragment).openStoreMap();
                    break;
                case R.id.btn_branches:
                    // branchesList carries the store's branch array, read from store at click
                    // time, along with the store ID for the branch screen; the analytics event is
                    // sent before navigating.
                    Bundle input = new Bundle();
                    input.putSerializable("branchesList", store.getBranches());
                    input.putInt("storeID", storeId);
                    AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_store_branch, AnalyticsTracker.clickActionText, storeName);
                    navigator.navigateWithArgs(Screen.MAIN_STOREBRANCH, input);
                    break;
                default:
                    break;
            }
        }
    };
}
