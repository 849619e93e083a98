/*
 * Shows one store's menu as tabs, one tab per product category. The store name and id come from
 * the base class's getBundleString and getBundleInt under the keys "storeName" and "storeID". A
 * MenuParse[] reply refills the two lists the TabPagerAdapter was built with. The tab strip is
 * then rebuilds with one custom view per tab. The context set in newInstance is cast to
 * MainActivity for the title bar, the back action and the screen metrics.
 */
package mtel.wacow.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.adapter.MenuAdapter;
import mtel.wacow.adapter.TabPagerAdapter;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.MenuParse;

public class MenuFragment extends PageReportingFragment {

	private String tag = MenuFragment.class.getSimpleName();

	private Context context;
	private ScreenNavigator listener;

	// view element
	private ImageView backButton;
	private TextView storeName;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private TabPagerAdapter pagerAdapter;

	// data
	private ArrayList<RecyclerView.Adapter> productAdapters = new ArrayList<RecyclerView.Adapter>();
	private ArrayList<String> categoryNames = new ArrayList<String>();

	public static Fragment newInstance(Context context, ScreenNavigator listener) {
		MenuFragment f = new MenuFragment();
		f.context = context;
		f.listener = listener;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		initViews(view);
		return view;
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

	// Put all view initial here
	private void initViews(View view) {

		storeName = (TextView) view.findViewById(R.id.store_name);
		viewPager = (ViewPager) view.findViewById(R.id.mViewPager);
		tabLayout = (TabLayout) view.findViewById(R.id.tabs);
		backButton = (ImageView) view.findViewById(R.id.back_page);

		backButton.setOnClickListener(backClickListener);

		storeName.setText(getBundleString("storeName"));

		// The pager adapter gets these list objects while they are still empty; later replies
		// clear and refill them in place instead of replacing them.
		pagerAdapter = new TabPagerAdapter(context, productAdapters,
				categoryNames);
		viewPager.setAdapter(pagerAdapter);

		// The same storeID is also passed to each product adapter in createProductAdapter.
		ApiClient.getInstance(context).fetchMenuList(getBundleInt("storeID"), dataCallback);
	}


	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_page:
					((MainActivity) context).popBackStack();
					break;
			}
		}
	};

	private ResultCallback dataCallback = new ResultCallback() {

		@Override
		public void onResult(final Object object) {

		}

		@Override
		public void onResults(Object[] array) {

			if (array instanceof MenuParse[]) {

				// Both lists are cleared together before refilling, so a repeated reply neither
				// appends duplicates nor breaks the index pairing.
				categoryNames.clear();
				productAdapters.clear();

				MenuParse[] menuArray = (MenuParse[]) array;
				for (int i = 0; i < menuArray.length; i++) {
					categoryNames.add(menuArray[i].getCategoryName());
					productAdapters.add(createProductAdapter(menuArray[i].getProduct()));
				}
				pagerAdapter.notifyDataSetChanged();

				// The tabs are linked to the pager only after its data has changed, so each tab
				// matches one category.
				tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
				tabLayout.setupWithViewPager(viewPager);
				tabLayout.setTabsFromPagerAdapter(pagerAdapter);

				DisplayMetrics metrics = new DisplayMetrics();
				((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// Each tab is a quarter of the screen width; for example, a 1080-pixel-wide
				// display gives 270-pixel tabs, so about four show at once in scrollable mode.
				int tabWidth = metrics.widthPixels/4;

				for (int j = 0; j < tabLayout.getTabCount(); j++) {
					TabLayout.Tab tab = tabLayout.getTabAt(j);
					View customView = pagerAdapter.createTabView(j, tabWidth);
					// Only the first tab's custom view is marked selected, so the first category
					// shows as active.
					if (j == 0) {
						customView.setSelected(true);
					}
					tab.setCustomView(customView);
				}
			}

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onEmpty() {

		}

		@Override
		public void onError(Object object) {
			new ErrorDialog().showErrorMessage(context, "" + object.toString());
		}
	};

	/**
	 * Builds one MenuAdapter per category, carrying the navigator and the store id from the
	 * bundle.
	 */
	private RecyclerView.Adapter createProductAdapter(List<MenuParse.ProductEntity> products) {
		return new MenuAdapter(products, context, listener, getBundleInt("storeID"));
	}

}
