/*
 * Shows an array of coupons as cards. Each card has an image Picasso loads over a placeholder, a
 * title and a description. Each holder is built with its own coupon, the ScreenNavigator and the
 * Fragment. It finds the coupon through the view type, which getItemViewType sets to the position.
 * A spacer after each card keeps its space only on the last card.
 */
package mtel.wacow.adapter;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mtel.wacow.R;
import mtel.wacow.holder.CouponViewHolder;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.CouponParse;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private CouponParse[] coupons;
    private final LayoutInflater inflater;
    private Context context;
    private ScreenNavigator listener;
    private Fragment fragment;

    public CouponAdapter(CouponParse[] coupons, Context context, ScreenNavigator listener, Fragment fragment){
        this.coupons = coupons;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the position, so coupons[viewType] is the coupon for this card.
        return new CouponViewHolder(inflater.inflate(R.layout.item_store_detail_coupon, parent, false), context, coupons[viewType], listener, fragment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponParse coupon = coupons[position];
        com.squareup.picasso.Picasso.with(context)
                .load(Uri.parse(coupon.getImg()))
                .placeholder(R.mipmap.default_dish).into(((CouponViewHolder)holder).image);
        ((CouponViewHolder)holder).title.setText(coupon.getCouponTitle());
        ((CouponViewHolder)holder).desc.setText(coupon.getCouponDesc());

        // For 3 coupons, card 2 keeps its spacer as INVISIBLE so the space stays. Cards 0 and 1
        // get the spacer's width set to 0 and then GONE.
        if (position == coupons.length-1) {
            ((CouponViewHolder)holder).endMargin.setVisibility(View.INVISIBLE);
        }
        else{
            ((CouponViewHolder) holder).endMargin.getLayoutParams().width = 0;
            ((CouponViewHolder) holder).endMargin.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, which the lookup in onCreateViewHolder depends on.
        return position;
    }


    @Override
    public int getItemCount() {
        // The count is read straight from the array, so the array must not be null.
        return coupons.length;
    }

}
