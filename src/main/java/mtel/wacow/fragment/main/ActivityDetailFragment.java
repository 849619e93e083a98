/*
 * Shows the detail page for one activity. It builds the views and reads the optional bundle values
 * "activityID", "title" and "isFavorites". When an ID is given, it fetches the full record through
 * ApiClient; detailCallback then fills the labels, pictures, distance, link and coordinates. Taps
 * on the favorite box go to the server through favoriteCallback, which adopts the server's answer
 * or reverts the box on error. Scrolling fades the page's own title bar in over the first 170dp.
 * Context and navigator come only from newInstance, and the context is cast to MainActivity
 * throughout.
 */
package mtel.wacow.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.adapter.AdvertisementPagerAdapter;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.dialog.LikeActivityDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.ActivityDetailParse;
import mtel.wacow.parse.FavoriteParse;
import mtel.wacow.parse.LocationParse;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.util2.AppHelper;
import mtel.wacow.view.ObservedScrollView;
import mtel.wacow.view.TitleBarLayout;

public class ActivityDetailFragment extends PageReportingFragment {
	/**
	 * Set only by newInstance; it is cast to MainActivity for back navigation, the title bar and
	 * display metrics, so it must be that activity.
	 */
	private Context					context;
	private ScreenNavigator			navigator;

	private String					tag					= ActivityDetailFragment.class.getSimpleName();

	private TextView				picturePagesLabel, distanceLabel, titleLabel, dateLabel, timeLabel, addressLabel, fareLabel, infoLabel;
	private ViewPager				picturePager;
	private ImageView				backButton, shareButton;
	private CheckBox				favoriteBox;
	private Button					linkButton;
	private ObservedScrollView		scrollView;
	private TitleBarLayout			titleBar;

	/**
	 * Stays null until a detail result arrives, so the open-link and share taps do nothing before
	 * then.
	 */
	private String					link;
	private double					latitude;
	private double					longitude;
	private String					address;
	/**
	 * True while the detail fetch is outstanding. Address taps are ignored in that time because
	 * latitude, longitude and address have not been filled yet.
	 */
	private boolean					loading;
	private List<String>			pictures	= new ArrayList<String>();
	/**
	 * Last checked state the box listener accepted. It is assigned before every programmatic
	 * setChecked, so the listener sees isChecked == favorite and sends no request for those calls.
	 */
	private boolean					favorite	= true;

	View.OnClickListener	clickListener		= new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														switch (v.getId()) {
															case R.id.btn_back:
																((MainActivity) context).popBackStack();
																break;
															case R.id.open_link:
																if (link != null) {
																	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
																	startActivity(intent);
																}
																break;
															case R.id.address:
																// Without an activityID, loading never becomes true,
																// so the map opens with the unset coordinates.
																if (!loading) {
																	openMap(latitude, longitude, address);
																}
																break;
															case R.id.btn_share:
																// The link exists only after the fetch, so share and
																// open do nothing before then. The title shown then
																// is the fetched one: not every caller passes "title".
																if (link != null) {
																	shareText(titleLabel.getText() + "\n" + link);
																}
																break;
														}
													}
												};
	ObservedScrollView.ScrollListener scrollListener = new ObservedScrollView.ScrollListener() {

														@Override
														public void onScrolled(int l, int t, int oldl, int oldt) {
															// t is the new vertical scroll offset: at or above
															// the top, in the 170dp fade band, or past it.
															if (t <= 0) {
																titleBar.setBackgroundResource(R.drawable.gradient_black_to_white_background);
															}
															else if (t < dpToPx(170)) {
																// Alpha grows linearly across the band. At
																// densityDpi 320, dpToPx(170) is 340, so t = 170
																// gives 170 * 255 / 340 = 127, about half opaque.
																int alpha = (t * 255) / dpToPx(170);
																int outColor = titleBar.getCityWindowBarColor();
																int originalRed = Color.red(outColor);
																int originalGreen = Color.green(outColor);
																int originalBlue = Color.blue(outColor);
																int newColor = Color.argb(alpha, originalRed, originalGreen, originalBlue);
																int barColor = titleBar.getCityWindowBarColor();
																int windowBarColor = titleBar.blendColor(t, dpToPx(170), barColor);
																titleBar.setBackgroundAndWindowColors(newColor, windowBarColor);
															}
															else {
																int outColor = titleBar.getCityWindowBarColor();
																titleBar.setScrollOutColor(outColor);
															}
														}
													};

	private ResultCallback			detailCallback		= new ResultCallback() {

														@Override
														public void onCancel() {}

														@Override
														public void onEmpty() {}

														@Override
														public void onError(Object error) {
															new ErrorDialog().showErrorMessage(context, error.toString() + "");
														}

														@Override
														public void onResult(Object result) {
															if (result instanceof ActivityDetailParse) {
																ActivityDetailParse detailParse = (ActivityDetailParse) result;
																// The pictures list is replaced here, so a new
																// adapter is set instead of reusing the one built
																// over the old empty list; page 0 then shows as
																// "1/n".
																pictures = detailParse.getPicture();
																picturePager.setAdapter(new AdvertisementPagerAdapter(context, pictures));
																updatePageIndicator(0);

																LocationParse latlng = new LocationParse();
																latlng.setLat(detailParse.getLatitude());
																latlng.setLng(detailParse.getLongitude());
																// An empty distance text hides the label through
																// showDistance.
																showDistance(AppHelper.getDistanceText(latlng, context));

																link = detailParse.getLink();
																titleLabel.setText(detailParse.getTitle());
																dateLabel.setText(detailParse.getDate());
																timeLabel.setText(detailParse.getTime());
																addressLabel.setText(detailParse.getAddress());
																fareLabel.setText(detailParse.getFare());
																infoLabel.setText(detailParse.getInfo());
																// The box is shown here even when the caller passed
																// no "isFavorites" and initViews hid it.
																favoriteBox.setVisibility(View.VISIBLE);
																favorite = detailParse.isFavorites();
																favoriteBox.setChecked(favorite);

																latitude = detailParse.getLatitude();
																longitude = detailParse.getLongitude();
																address = detailParse.getAddress();

																// loading is cleared only on a result of the
																// expected type. After an error, empty or cancel it
																// stays true and address taps keep being ignored.
																AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_info_activity, AnalyticsTracker.clickActionText, detailParse.getTitle());
																loading = false;
															}
														}

														@Override
														public void onResults(Object[] results) {}
													};
	private ResultCallback			favoriteCallback	= new ResultCallback() {

														@Override
														public void onCancel() {}

														@Override
														public void onEmpty() {}

														@Override
														public void onError(Object error) {
															// The box still shows the user's new choice, so its
															// inverse is the previous state. Setting favorite
															// first makes the following setChecked a no-op for
															// the listener.
															favorite = !favoriteBox.isChecked();
															favoriteBox.setChecked(favorite);
															Toast.makeText(context, "發生未知錯誤", Toast.LENGTH_SHORT).show();
														}

														@Override
														public void onResult(Object result) {
															if (result instanceof FavoriteParse) {
																FavoriteParse favoriteParse = (FavoriteParse) result;
																// The server's value wins over what the user tapped.
																favorite = favoriteParse.isFavorite();
																favoriteBox.setChecked(favorite);
															}
														}

														@Override
														public void onResults(Object[] results) {}
													};

	/**
	 * The two values live only in fields, not in fragment arguments, so they exist only on
	 * instances made through this method.
	 */
	public static Fragment newInstance(Context _context, ScreenNavigator _navigator) {
		ActivityDetailFragment fragment = new ActivityDetailFragment();
		fragment.context = _context;
		fragment.navigator = _navigator;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_activity_detail, container, false);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		// The page has its own TitleBarLayout, so the activity's shared bar is hidden while this
		// fragment is resumed.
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

	private void initViews(View rootView) {
		picturePagesLabel = (TextView) rootView.findViewById(R.id.picture_pages);
		distanceLabel = (TextView) rootView.findViewById(R.id.how_far);
		titleLabel = (TextView) rootView.findViewById(R.id.title);
		dateLabel = (TextView) rootView.findViewById(R.id.date);
		timeLabel = (TextView) rootView.findViewById(R.id.time);
		addressLabel = (TextView) rootView.findViewById(R.id.address);
		fareLabel = (TextView) rootView.findViewById(R.id.fare);
		infoLabel = (TextView) rootView.findViewById(R.id.info);
		picturePager = (ViewPager) rootView.findViewById(R.id.picture_view_pager);
		favoriteBox = (CheckBox) rootView.findViewById(R.id.favorites);
		shareButton = (ImageView) rootView.findViewById(R.id.btn_share);
		backButton = (ImageView) rootView.findViewById(R.id.btn_back);
		linkButton = (Button) rootView.findViewById(R.id.open_link);
		scrollView = (ObservedScrollView) rootView.findViewById(R.id.comment_detail_scroll);
		titleBar = (TitleBarLayout) rootView.findViewById(R.id.title_bar);

		// getBundleInt returns null when the key is absent; without an ID nothing is fetched and
		// favorite taps are ignored.
		if (getBundleInt("activityID") != null) {
			loading = true;
			ApiClient.getInstance(context).fetchActivityInfo(getBundleInt("activityID"), detailCallback);
		}

		// The caller's title shows until the fetched title replaces it.
		titleLabel.setText(getBundleString("title"));
		// The list is empty at first, so the pager starts with no pages.
		picturePager.setAdapter(new AdvertisementPagerAdapter(context, pictures));
		picturePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				updatePageIndicator(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		// "isFavorites" is optional; when it is absent the box stays hidden until a detail result
		// makes it visible.
		if (getBundleBoolean("isFavorites") != null) {
			favoriteBox.setVisibility(View.VISIBLE);
			favorite = getBundleBoolean("isFavorites");
			favoriteBox.setChecked(favorite);
		}
		else {
			favoriteBox.setVisibility(View.INVISIBLE);
		}
		favoriteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (getBundleInt("activityID") != null) {
					if (AppHelper.isUserLoggedIn(context)) {
						// Skips echoes from programmatic setChecked calls, which always match
						// favorite. Only real user changes reach the server.
						if (isChecked != favorite) {
							favorite = isChecked;
							ApiClient.getInstance(context).activityAddFavorites(getBundleInt("activityID"), favorite, favoriteCallback);
							if (isChecked) {
								// The dialog is shown for 3 * 1000 = 3000 ms and only when adding.
								LikeActivityDialog.showLikeActivity(context, 3 * 1000);
							}
						}
					}
					else {
						// A logged-out user cannot check the box. Unchecking re-enters this
						// listener with isChecked false, which does nothing here, and favorite is
						// left unchanged.
						if (isChecked) {
							buttonView.setChecked(false);
							navigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
						}
					}
				}
			}
		});

		scrollView.setOnScrollListener(scrollListener);
		backButton.setOnClickListener(clickListener);
		linkButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		addressLabel.setOnClickListener(clickListener);
	}

	/**
	 * The label shows "position+1/size": position 0 with 4 pictures gives "1/4". A null position
	 * or no pictures hides it.
	 */
	private void updatePageIndicator(Integer position) {
		if (position != null) {
			if (pictures.size() > 0) {
				picturePagesLabel.setVisibility(View.VISIBLE);
				String pageText = (position + 1) + "/" + pictures.size();
				picturePagesLabel.setText(pageText);
			}
			else {
				picturePagesLabel.setVisibility(View.INVISIBLE);
			}
		}
		else {
			picturePagesLabel.setVisibility(View.INVISIBLE);
		}
	}

	private void showDistance(String distance) {
		if (!distance.equals("")) {
			distanceLabel.setVisibility(View.VISIBLE);
			distanceLabel.setText(distance);
		}
		else {
			distanceLabel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Scales by densityDpi over the 160-dpi baseline with integer division: at 480 dpi, 170dp
	 * gives 480 * 170 / 160 = 510. It reads the display metrics again on every call, including
	 * every scroll event.
	 */
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int px = displayMetrics.densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT;
		return px;
	}
}
