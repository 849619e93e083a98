/*
 * Supplies ViewPager pages for a list of adverts, one image page per advert, loaded with Picasso.
 * Each page view is tagged with its position and shares one click listener. The listener turns the
 * tag back into an index, sends an analytics event labelled with the advert title when the banner
 * type asks for one, and then routes by the advert's type code. The codes lead to store detail, an
 * in-app web article, an external URL opened through BaseActivity, or activity detail. No click is
 * handled unless the adapter was built clickable and with a non-null navigator.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.BaseActivity;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.AdvertParse;

public class AdvertPagerAdapter extends PagerAdapter {
    private Context context;
    private List<AdvertParse> adverts;
    private LayoutInflater inflater;
    private boolean clickable;
    private ScreenNavigator listener;
    private BannerType bannerType;

    /**
     * Chooses which analytics event a click sends; NULL sends none.
     */
    enum BannerType{
        MAIN_BANNER,
        INFO_BANNER,
        NULL,
    }

    public AdvertPagerAdapter(Context context, List<AdvertParse> adverts, boolean clickable,
                              ScreenNavigator listener) {
        // Callers that pass no banner type get NULL, so their clicks are not tracked.
        this(context, adverts, clickable, listener, BannerType.NULL);
    }

    public AdvertPagerAdapter(Context context, List<AdvertParse> adverts, boolean clickable,
                              ScreenNavigator listener, BannerType bannerType) {
        this.context = context;
        this.adverts = adverts;
        inflater = LayoutInflater.from(this.context);
        this.clickable = clickable;
        this.listener = listener;
        this.bannerType = bannerType;
    }

    @Override
    public int getCount() {
        // A null list is treated as zero pages.
        return (adverts == null) ? 0 : adverts.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent because the view is added to the container by hand below.
        View view = inflater.inflate(R.layout.view_advertisement, null);

        final ImageView imageView = (ImageView) view.findViewById(R.id.ad_network_image);

        com.squareup.picasso.Picasso.with(context).load(Uri.parse(adverts.get(position).getImg()))
                .placeholder(R.mipmap.default_dish_big)
                .into(imageView);
        // The click listener reads this tag back to find which advert was tapped.
        view.setTag(position);
        view.setOnClickListener(itemClickListener);
        // PagerAdapter expects instantiateItem to add the view itself. The returned view is the
        // key later given to isViewFromObject and destroyItem.
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page's key object is its own view, so an identity check is enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Reverses the addView done in instantiateItem.
        container.removeView((View) object);
    }

    /**
     * A single listener serves every page and tells them apart only by each view's tag.
     */
    android.view.View.OnClickListener itemClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (clickable && listener != null) {
                // The tag is turned into a string and parsed; for example, tag 2 becomes "2" and
                // then index 2.
                Integer index = Integer.valueOf(v.getTag().toString());

                AdvertParse advertParse = adverts.get(index);

                Bundle bundle = new Bundle();

                // Analytics is sent before navigation, and it is sent even when the type code
                // below matches no case.
                if (bannerType == BannerType.MAIN_BANNER) {
                    AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_main_banner,
                            AnalyticsTracker.clickActionText, advertParse.getTitle());
                } else if (bannerType == BannerType.INFO_BANNER) {
                    AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_info_banner,
                            AnalyticsTracker.clickActionText, advertParse.getTitle());
                }

                // Type 1 opens store detail with the advert id as storeID, and type 2 opens the
                // web article screen with the link and title. Type 4 opens the link as a URL, and
                // type 6 opens activity detail with the id as activityID. Any other code does
                // nothing further.
                switch (advertParse.getType()) {
                    case 1:
                        bundle.putInt("storeID", advertParse.getId());
                        listener.navigateWithArgs(Screen.MAIN_STOREDETAIL, bundle);
                        break;
                    case 2:
                        bundle.putString("link", advertParse.getLink());
                        bundle.putString("title", advertParse.getTitle());
                        listener.navigateWithArgs(Screen.MAIN_ARTICLE_WEB, bundle);
                        break;
                    case 4:
                        // openUrl lives on BaseActivity, so when the context is anything else a
                        // type 4 click is ignored.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).openUrl(context, advertParse.getLink());
                        }
                        break;
                    case 6:
                        bundle.putInt("activityID", advertParse.getId());
                        listener.navigateWithArgs(Screen.MAIN_ACTIVITY_DETAIL, bundle);
                        break;
                }
            }
        }
    };
}
