/*
 * Wraps the store's coupons in a horizontally scrolling list. The constructor inflates the section
 * layout, and createView gives its RecyclerView a horizontal LinearLayoutManager and a
 * CouponAdapter built from the coupons, context, navigator and hosting fragment, then returns the
 * inflated root.
 */
package mtel.wacow.storedetail;

import android.app.Fragment;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import mtel.wacow.R;
import mtel.wacow.adapter.CouponAdapter;
import mtel.wacow.parse.CouponParse;
import mtel.wacow.listener.ScreenNavigator;

public class CouponSection {

    private LayoutInflater inflater;
    private ScreenNavigator navigator;
    private Fragment fragment;

    private Context context;
    private RelativeLayout rootLayout;
    private CouponParse[] coupons;

    public CouponSection(Context context, CouponParse[] coupons, ScreenNavigator navigator, Fragment fragment) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.coupons = coupons;
        this.navigator = navigator;
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.item_store_detail_coupon_list, null);
        this.fragment = fragment;
    }

    public View createView() {
        RecyclerView recyclerView = (RecyclerView) rootLayout.findViewById(R.id.coupon_list);

        // A RecyclerView lays out no items without a layout manager, so one is set before the
        // adapter; HORIZONTAL replaces the default vertical orientation so coupons scroll
        // sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        CouponAdapter adapter = new CouponAdapter(coupons, context, navigator, fragment);
        recyclerView.setAdapter(adapter);
        return rootLayout;
    }
}
