/*
 * Shows one commentary in detail: initViews reads the comment ID and store name through the
 * inherited bundle helpers, asks ApiClient for the detail, and detailCallback fills the ratings,
 * text, author photo and a picture pager when it arrives. The same callback handles deletion: a
 * delete result shows a toast and pops the back stack. A Handler runnable advances the pager every
 * three seconds between onResume and onPause, and a page-change listener pauses it while the user
 * drags. Scrolling fades the title bar in over the first 170dp, and once the detail arrives, edit
 * and delete are shown only when it reports the user as owner.
 */
package mtel.wacow.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.adapter.AdvertPagerAdapter;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.params.CommentaryParams;
import mtel.wacow.parse.AdvertParse;
import mtel.wacow.parse.CommentaryDetailParse;
import mtel.wacow.storedetail.DotIndicator;
import mtel.wacow.view.CircleImageView;
import mtel.wacow.view.ObservedScrollView;
import mtel.wacow.view.TitleBarLayout;

public class CommentDetailFragment extends PageReportingFragment {
    private String TAG = CommentDetailFragment.class.getSimpleName();

    private Context context;
    private ScreenNavigator navigator;

    private ImageView backButton, editButton, deleteButton, shareButton;
    private ViewPager adPager;
    private LinearLayout pointLayout;
    private RatingBar scoreBar, priceBar;
    private TextView storeNameView, dateView, authorNameView, contentView;
    private Button myCommentButton;
    private CircleImageView authorImage;
    private ObservedScrollView scrollView;
    private TitleBarLayout titleBar;

    private AdvertPagerAdapter adapter;
    /**
     * Starts empty so the first adapter has no pages; detailCallback replaces this list object
     * rather than filling it, so the adapter built in initViews keeps the old empty list and a new
     * adapter has to be set.
     */
    private List<AdvertParse> adverts = new ArrayList<>();

    private CommentaryDetailParse commentDetail;
    /**
     * Set while the user drags the pager so autoScrollTask skips its step; the task keeps
     * rescheduling itself either way.
     */
    private boolean paused = false;
    private Handler handler = new Handler();
    private String storeName;
    private String shareUrl;

    /**
     * Context and navigator are kept in plain fields, not in the argument bundle; the caller must
     * still supply "commentID" and "storeName" for getBundleInt and getBundleString, which
     * initViews reads.
     */
    public static Fragment newInstance(Context context, ScreenNavigator navigator) {
        CommentDetailFragment fragment = new CommentDetailFragment();
        fragment.context = context;
        fragment.navigator = navigator;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_detail, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        startAutoScroll();
        ((MainActivity) context).setTitleBarVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.btn_back);
        editButton = (ImageView) view.findViewById(R.id.btn_edit_comment);
        deleteButton = (ImageView) view.findViewById(R.id.btn_delete_comment);
        shareButton = (ImageView) view.findViewById(R.id.btn_share);
        adPager = (ViewPager) view.findViewById(R.id.ad_viewpager);
        pointLayout = (LinearLayout) view.findViewById(R.id.point_layout);
        scoreBar = (RatingBar) view.findViewById(R.id.rating_score);
        priceBar = (RatingBar) view.findViewById(R.id.rating_price);
        storeNameView = (TextView) view.findViewById(R.id.store_name);
        dateView = (TextView) view.findViewById(R.id.comment_date);
        authorNameView = (TextView) view.findViewById(R.id.author_name);
        contentView = (TextView) view.findViewById(R.id.comment_content);
        myCommentButton = (Button) view.findViewById(R.id.btn_my_comment);
        authorImage = (CircleImageView) view.findViewById(R.id.img_author);
        scrollView = (ObservedScrollView) view.findViewById(R.id.comment_detail_scroll);
        titleBar = (TitleBarLayout) view.findViewById(R.id.title_bar);

        scrollView.setOnScrollListener(scrollListener);
        backButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        myCommentButton.setOnClickListener(clickListener);

        // An adapter over the still-empty list is set first so the pager has one before the detail
        // arrives.
        adapter = new AdvertPagerAdapter(context, adverts, false, navigator);
        adPager.setAdapter(adapter);

        // The store name from the arguments is shown at once; detailCallback later overwrites this
        // field with the server's store name, which sharing uses.
        storeName = getBundleString("storeName");
        storeNameView.setText(storeName);
        //-- fetch commentary detail --//
        ApiClient.getInstance(context).fetchCommentaryDetail(getBundleInt("commentID"), detailCallback);
    }

    private ObservedScrollView.ScrollListener scrollListener = new ObservedScrollView.ScrollListener() {
        @Override
        public void onScrolled(int l, int t, int oldl, int oldt) {
            int barColor;
            // t is the vertical scroll offset. At t <= 0 the gradient background returns; below
            // 170dp the bar colour's alpha rises linearly, e.g. with a 510px threshold (170dp at
            // 480 dpi), t = 255 gives alpha 255*255/510 = 127; at or past the threshold the solid
            // scrolled-out colour is set.
            if (t <= 0) {
                titleBar.setBackgroundResource(R.drawable.gradient_black_to_white_background);
            } else if (t < dpToPx(170)) {
                // Fade the title bar in over the first 170dp of scrolling
                int baseAlpha = t * 0xff / dpToPx(170);
                barColor = titleBar.getCityWindowBarColor();
                int bgColor = Color.argb(
                        baseAlpha,
                        Color.red(barColor),
                        Color.green(barColor),
                        Color.blue(barColor));
                barColor = titleBar.getCityWindowBarColor();
                // blendColor gets the same progress, t against the 170dp threshold, so the window
                // bar colour changes in step with the background alpha.
                int windowBarColor = titleBar.blendColor(t, dpToPx(170), barColor);
                titleBar.setBackgroundAndWindowColors(bgColor, windowBarColor);
            } else {
                barColor = titleBar.getCityWindowBarColor();
                titleBar.setScrollOutColor(barColor);
            }
        }


    };

    /**
     * Converts dp to whole pixels as densityDpi * dp / 160, truncating: 170dp at 480 dpi gives
     * 480*170/160 = 510. It casts context to MainActivity, so the fragment must be hosted there.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Moves one page forward and wraps to 0 after the last, e.g. with 3 pages position 2 goes to
     * 0; with no pages it calls setCurrentItem(0). It reposts itself every 3000ms whether or not
     * it moved, so only stopAutoScroll ends the loop.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                int currentPos = adPager.getCurrentItem();

                if (currentPos + 1 >= adPager.getAdapter().getCount()) {
                    adPager.setCurrentItem(0);
                } else adPager.setCurrentItem(currentPos + 1);
            }
            handler.postDelayed(autoScrollTask, 3000);
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    ((MainActivity) context).popBackStack();
                    break;
                case R.id.btn_share:
                    // The share link exists only after the detail arrives, so share does nothing
                    // before then; storeName is by then the server's store name.
                    if (shareUrl != null) {
                        shareText(storeName + "\n" + shareUrl);
                    }
                    break;
                case R.id.btn_my_comment:
                    navigator.navigate(Screen.MAIN_COMMENT);
                    break;
                case R.id.btn_edit_comment:
                    // Editing needs the loaded detail, so the tap is ignored until detailCallback
                    // has stored it; the detail goes to the edit screen as a Serializable together
                    // with the same comment ID.
                    if (commentDetail != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("commentID", getBundleInt("commentID"));
                        bundle.putSerializable("mCommentDetail", commentDetail);
                        navigator.navigateWithArgs(Screen.MAIN_EDITCOMMENT, bundle);
                    }
                    break;
                // The delete request reuses detailCallback; its result is told apart from a detail
                // result by its type, CommentaryParams, which shows a toast and leaves the page.
                case R.id.btn_delete_comment:
                    //-- delete commentary --//
                    ApiClient.getInstance(context).deleteCommentary(getBundleInt("commentID"), detailCallback);
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Recolours one dot per advert, highlighting the selected page; it expects pointLayout
            // to hold an ImageView child for each advert.
            for (int i = 0; i < adverts.size(); i++) {
                ImageView point = (ImageView) pointLayout.getChildAt(i);
                if (i == position) {
                    point.setImageResource(R.drawable.ad_point_oragen);
                } else {
                    point.setImageResource(R.drawable.ad_point_white);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging pauses auto scrolling and returning to idle resumes it; the settling state
            // leaves paused as it is.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                paused = false;
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                paused = true;
            }
        }
    };

    private ResultCallback detailCallback = new ResultCallback() {
        @Override
        public void onResult(Object result) {
            if (result instanceof CommentaryDetailParse) {
                commentDetail = (CommentaryDetailParse) result;
                storeName = commentDetail.getStoreName();
                shareUrl = commentDetail.getShareURL();
                //-- on Success --//
                authorNameView.setText(commentDetail.getMemberNickname());
                contentView.setText(commentDetail.getArticle());
                dateView.setText(commentDetail.getDate() + " " + commentDetail.getTime());
                // The author photo loads asynchronously, with the default person image shown until
                // it arrives.
                Picasso.with(context).load(Uri.parse(commentDetail.getPicture())).placeholder(R.mipmap.default_photo_people).into(authorImage);
                scoreBar.setRating((float) commentDetail.getScore());
                priceBar.setRating((float) commentDetail.getPriceScore());

                // Each review picture becomes an AdvertParse holding only its image URL so the
                // advert pager can show it.
                List<CommentaryDetailParse.Picture> pics = commentDetail.getPictures();
                List<AdvertParse> ads = new ArrayList<>();
                for (int i = 0; i < pics.size(); i++) {
                    AdvertParse ad = new AdvertParse();
                    ad.setImg(pics.get(i).getUrl());
                    ads.add(ad);
                }
                adverts = ads;

                // Dots are rebuilt for the new count, and listeners are cleared before adding so a
                // repeated result does not register pageChangeListener twice.
                new DotIndicator(context, pointLayout, adverts.size()).showDots();
                adPager.clearOnPageChangeListeners();
                adPager.addOnPageChangeListener(pageChangeListener);

                // With no pictures the earlier empty adapter stays and a default dish image fills
                // the pager background.
                if (adverts != null && adverts.size() > 0) {
                    adapter = new AdvertPagerAdapter(context, adverts, false, navigator);
                    adPager.setAdapter(adapter);
                } else {
                    adPager.setBackgroundResource(R.mipmap.default_dish_big);
                }

                if (commentDetail.isOwner()) {
                    deleteButton.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                }
            }
            // Not an else branch: each result is checked against both types, and any other type is
            // ignored.
            if (result instanceof CommentaryParams) {
                Toast.makeText(context, R.string.comment_delete, Toast.LENGTH_SHORT).show();
                ((MainActivity) context).popBackStack();
            }
        }

        @Override
        public void onResults(Object[] result) {

        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onError(Object errorMsg) {
            // Any failure, for the fetch or the delete, shows the error's toString text in an
            // ErrorDialog and leaves the page open.
            ErrorDialog errorDialog = new ErrorDialog();
            errorDialog.showErrorMessage(context, "" + errorMsg.toString());
        }

        @Override
        public void onCancel() {

        }
    };

    // Starts the advert pager's auto scrolling
    private void startAutoScroll() {
        if (handler != null) {
            handler.postDelayed(autoScrollTask, 3000);
        }
    }

    // Stops the advert pager's auto scrolling
    private void stopAutoScroll() {
        if (handler != null) {
            // Removing the pending post is what ends the self-rescheduling loop of autoScrollTask.
            handler.removeCallbacks(autoScrollTask);
        }
    }
}
