/*
 * Caches an advert row's container, its ViewPager and its point layout in public fields, looked up
 * once in the constructor so the adapter can bind pages without searching the view tree again.
 */
package mtel.wacow.holder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mtel.wacow.R;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout adView;
    public ViewPager adViewPager;
    public LinearLayout pointLayout;

    public AdViewHolder(View itemView) {
        super(itemView);

        adView = (RelativeLayout) itemView.findViewById(R.id.ad_view);
        adViewPager = (ViewPager) itemView.findViewById(R.id.ad_viewpager);
        pointLayout = (LinearLayout) itemView.findViewById(R.id.point_layout);

    }
}
