/*
 * Feeds a ViewPager of store pictures, one ScaleImageView page per picture, with each image loaded
 * by Picasso. Each page is wired to the pager and to an index callback. The inflated page view
 * itself serves as the page key, which isViewFromObject checks by identity and destroyItem removes
 * from the container.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mtel.wacow.R;
import mtel.wacow.parse.StorePictures;
import mtel.wacow.view.IndexCallback;
import mtel.wacow.view.ScaleImageView;
import mtel.wacow.view.StoreImageViewPager;

public class StoreImagePagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private StorePictures[] pictures;
    private StoreImageViewPager pager;
    private IndexCallback listener;

    public StoreImagePagerAdapter(Context context, StorePictures[] pictures, StoreImageViewPager pager, IndexCallback listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.pictures = pictures;
        this.pager = pager;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The pictures array must not be null.
        return pictures.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent and then attached to the container below, since a
        // PagerAdapter's instantiateItem must add the page itself.
        View view = inflater.inflate(R.layout.view_store_image, null);
        ScaleImageView imageView = (ScaleImageView) view.findViewById(R.id.myImage);
        // The default dish image shows until the picture URL loads.
        com.squareup.picasso.Picasso.with(context).load(Uri.parse(pictures[position].getImg())).placeholder(R.mipmap.default_dish_big).into(imageView);
        imageView.setOnMovingListener(pager);
        imageView.setOnImageDataListener(listener);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

}
