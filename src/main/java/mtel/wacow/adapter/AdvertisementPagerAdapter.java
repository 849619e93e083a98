/*
 * Shows a swipeable pager of advertisement images, one page per URL in the supplied list. The
 * pager calls instantiateItem to build a page and load its image through Picasso, keeps the
 * returned view itself as that page's key, and later passes the key back to destroyItem so the
 * view can be removed.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;

public class AdvertisementPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> imageUrls = new ArrayList<>();
    private LayoutInflater inflater;

    public AdvertisementPagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent, so it is attached to the container explicitly
        // below before being returned.
        final View v = inflater.inflate(R.layout.view_advertisement, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.ad_network_image);
        Picasso.with(context).load(Uri.parse(imageUrls.get(position))).placeholder(R.mipmap.default_dish_big).into(imageView);
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // the key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
