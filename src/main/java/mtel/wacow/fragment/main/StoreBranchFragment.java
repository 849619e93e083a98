/*
 * Shows a store's branches either as a RecyclerView list or as a map in a web view, switching with
 * a two-stage flip of the shared container. The branch list comes from the bundle array
 * "branchesList". One list feeds the adapter, the delayed distance update and the map markers. The
 * map page calls back through the "loadData" JavaScript object: getData adds the markers and
 * gotoStore opens a store's detail page. Context and navigator come only from newInstance.
 */
package mtel.wacow.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.adapter.BranchAdapter;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.animation.FlipAnimation;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.parse.BranchesParse;
import mtel.wacow.parse.LocationParse;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.util2.AppHelper;
import mtel.wacow.view.WebMapJSInterface;

public class StoreBranchFragment extends PageReportingFragment {
	private Context				context;
	private ScreenNavigator		navigator;

	private String				tag					= StoreBranchFragment.class.getSimpleName();

	private ImageView			backButton, mapButton, listButton;
	private RelativeLayout		rotateLayout;
	private RecyclerView		branchesListView;
	private WebMapJSInterface	mapView;
	private BranchAdapter		branchAdapter;

	/**
	 * Shared by the adapter, updateDistancesTask and the JavaScript bridge. It is replaced only in
	 * initViews, before the adapter is built over it.
	 */
	private List<BranchesParse>	branches			= new ArrayList<BranchesParse>();

	private int					centerX, centerY;
	private FlipAnimation		toMapAnimation, toListAnimation;
	/**
	 * Runs once, 500 ms after initViews. It writes each branch's distance text into the same
	 * objects the adapter holds, then refreshes the whole list.
	 */
	private Runnable			updateDistancesTask	= new Runnable() {

														@Override
														public void run() {
															for (int i = 0; i < branches.size(); i++) {
																BranchesParse storeBranch = branches.get(i);
																LocationParse coordinate = new LocationParse();
																coordinate.setLat(storeBranch.getLatitude());
																coordinate.setLng(storeBranch.getLongitude());
																storeBranch.setDistance(AppHelper.getDistanceText(coordinate, context));
																branches.set(i, storeBranch);
															}
															branchAdapter.notifyDataSetChanged();
														}
													};
	/**
	 * Bound to the looper of the thread that constructs the fragment; the distance task runs
	 * there.
	 */
	private Handler				handler				= new Handler();

	View.OnClickListener		clickListener		= new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															switch (v.getId()) {
																case R.id.back_page:
																	((MainActivity) context).popBackStack();
																	break;
																case R.id.branches_map:
																case R.id.branches_list:
																	// The flip pivots on the container's centre at tap
																	// time. The first-stage animations are built once,
																	// so they keep the centre from the first tap; the
																	// second stages read the fields when they start.
																	centerX = rotateLayout.getWidth() / 2;
																	centerY = rotateLayout.getHeight() / 2;
																	if (toMapAnimation == null || toListAnimation == null) {
																		buildMapAnimation();
																		buildListAnimation();
																	}
																	// A tap during either stage is dropped so the two
																	// flips cannot overlap.
																	if ((toMapAnimation.hasStarted() && !toMapAnimation.hasEnded()) || (toListAnimation.hasStarted() && !toListAnimation.hasEnded())) {
																		// animation is running, do not take any action
																		return;
																	}
																	// The tapped button hides at once; the opposite
																	// button appears only when the first stage ends.
																	v.setVisibility(View.GONE);
																	if (v.getId() == R.id.branches_map) {
																		rotateLayout.startAnimation(toMapAnimation);
																	}
																	else {
																		rotateLayout.startAnimation(toListAnimation);
																	}
																	break;
															}
														}
													};
	/**
	 * Both values apply to each stage, so a full switch takes 2 * 600 = 1200 ms.
	 */
	private int					animationDepth		= 400;
	private int					animationDuration	= 600;

	public static Fragment newInstance(Context _context, ScreenNavigator _navigator) {
		StoreBranchFragment fragment = new StoreBranchFragment();
		fragment.context = _context;
		fragment.navigator = _navigator;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_storebranch, container, false);
		initViews(rootView);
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
		backButton = (ImageView) rootView.findViewById(R.id.back_page);
		mapButton = (ImageView) rootView.findViewById(R.id.branches_map);
		listButton = (ImageView) rootView.findViewById(R.id.branches_list);
		rotateLayout = (RelativeLayout) rootView.findViewById(R.id.rotate_view);
		branchesListView = (RecyclerView) rootView.findViewById(R.id.all_branches_list);
		mapView = (WebMapJSInterface) rootView.findViewById(R.id.all_branches_map);

		backButton.setOnClickListener(clickListener);
		mapButton.setOnClickListener(clickListener);
		listButton.setOnClickListener(clickListener);

		// The instanceof check is also false for a missing value, leaving the empty list.
		if (getBundleSerializable("branchesList") instanceof BranchesParse[]) {
			branches = new ArrayList<BranchesParse>();
			BranchesParse[] branchArray = (BranchesParse[]) getBundleSerializable("branchesList");
			for (int i = 0; i < branchArray.length; i++) {
				branches.add(branchArray[i]);
			}
		}

		branchesListView.setLayoutManager(new LinearLayoutManager(context));
		branchAdapter = new BranchAdapter(branches, context, navigator);
		branchesListView.setAdapter(branchAdapter);

		if (!AppHelper.isLocationEnabled(context)) {
			AppHelper.openLocationSettings(context);
		}

		// The map gets the user's position only when location is enabled at this point and a last
		// known fix exists; otherwise locateMap runs without one.
		if (AppHelper.isLocationEnabled(context)) {
			Location location = AppHelper.getLastKnownLocation(context);
			if (location != null) {
				String lat = location.getLatitude() + "";
				String lng = location.getLongitude() + "";
				mapView.setLocation(lat, lng);
			}
		}
		mapView.locateMap();
		// The page reaches the JavascriptLoadData methods under the name "loadData"; only
		// @JavascriptInterface methods are exposed.
		mapView.addJavascriptInterface(new JavascriptLoadData(), "loadData");

		handler.postDelayed(updateDistancesTask, 500);

	}

	private class JavascriptLoadData {
		@JavascriptInterface
		public void getData() {
			addMarkers();
		}

		@JavascriptInterface
		public void gotoStore(String storeID) {
			for (int i = 0; i < branches.size(); i++) {
				BranchesParse branch = branches.get(i);
				String storeName = branch.getStoreName();
				if (storeID.equals(branch.getStoreID() + "")) {
					((MainActivity) context).popBackStack();
					Bundle bundle = new Bundle();
					bundle.putInt("storeID", Integer.valueOf(storeID + ""));
					bundle.putString("storeName", storeName);
					navigator.navigateWithArgs(Screen.MAIN_STOREDETAIL, bundle);
					break;
				}
			}
		}
	}

	private void addMarkers() {
		// Markers are added in list order, and the loop stops at the branch whose ID matches
		// "storeID", centring on it. With IDs 5, 7, 9 and a saved 7, only 5 and 7 get markers,
		// centred on 7. Unboxing needs "storeID" in the bundle.
		int savedStoreID = getBundleInt("storeID");
		for (int i = 0; i < branches.size(); i++) {
			BranchesParse branch = branches.get(i);
			String lat = branch.getLatitude() + "";
			String lng = branch.getLongitude() + "";
			String storeName = branch.getStoreName();
			String address = branch.getAddress();
			String storeID = branch.getStoreID() + "";

			mapView.addMarker(storeID, lat, lng, storeName);
			if (savedStoreID == Integer.valueOf(storeID)) {
				mapView.centerAt(lat, lng);
				break;
			}
		}
	}

	private void buildMapAnimation() {
		// Stage one turns 0 to 90 degrees with acceleration, leaving the list edge-on. The end
		// listener swaps in the map and runs stage two from 270 to 360 with deceleration, so the
		// map turns in from the far side.
		toMapAnimation = new FlipAnimation(0, 90, centerX, centerY, animationDepth, true);
		toMapAnimation.setDuration(animationDuration);
		// Fill-after holds the edge-on pose until stage two starts, so the swapped views never
		// flash flat.
		toMapAnimation.setFillAfter(true);
		toMapAnimation.setInterpolator(new AccelerateInterpolator());
		toMapAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				branchesListView.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
				listButton.setVisibility(View.VISIBLE);
				FlipAnimation rotation = new FlipAnimation(270, 360, centerX, centerY, animationDepth, false);
				rotation.setDuration(animationDuration);
				rotation.setFillAfter(true);
				rotation.setInterpolator(new DecelerateInterpolator());
				rotateLayout.startAnimation(rotation);
			}
		});
	}

	private void buildListAnimation() {
		// This mirrors the map flip: 360 to 270 hides the map edge-on, then 90 to 0 brings the
		// list back flat.
		toListAnimation = new FlipAnimation(360, 270, centerX, centerY, animationDepth, true);
		toListAnimation.setDuration(animationDuration);
		toListAnimation.setFillAfter(true);
		toListAnimation.setInterpolator(new AccelerateInterpolator());
		toListAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				branchesListView.setVisibility(View.VISIBLE);
				mapView.setVisibility(View.GONE);
				mapButton.setVisibility(View.VISIBLE);
				FlipAnimation rotation = new FlipAnimation(90, 0, centerX, centerY, animationDepth, false);
				rotation.setDuration(animationDuration);
				rotation.setFillAfter(true);
				rotation.setInterpolator(new DecelerateInterpolator());
				rotateLayout.startAnimation(rotation);
			}
		});
	}
}
