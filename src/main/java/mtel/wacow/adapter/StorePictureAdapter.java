/*
 * Shows store pictures as a RecyclerView row of thumbnails loaded with Picasso. Every holder
 * receives the whole picture array and the navigator, not only its own picture.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mtel.wacow.R;
import mtel.wacow.holder.StorePictureViewHolder;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.StorePictures;

public class StorePictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private StorePictures[] pictures;
    private Context context;
    private final LayoutInflater inflater;
    private ScreenNavigator callback;

    public StorePictureAdapter(StorePictures[] pictures, Context context, ScreenNavigator callback) {
        this.pictures = pictures;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StorePictureViewHolder(inflater.inflate(R.layout.item_store_detail_image, parent, false), context, pictures, callback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        com.squareup.picasso.Picasso.with(context).load(Uri.parse(pictures[position].getImg())).placeholder(R.mipmap.default_dish).into(((StorePictureViewHolder)holder).image);
        // Only the last thumbnail keeps its end spacer, made INVISIBLE so it still takes room; the
        // rest get zero width and GONE. For 3 pictures, positions 0 and 1 lose the spacer and
        // position 2 keeps a blank gap after it.
        if ( position == pictures.length-1 ) {
            ((StorePictureViewHolder)holder).endMargin.setVisibility(View.INVISIBLE);
        } else {
            ((StorePictureViewHolder) holder).endMargin.getLayoutParams().width = 0;
            ((StorePictureViewHolder)holder).endMargin.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type ties each holder to one position, so the spacer
        // changes above never carry over to another thumbnail.
        return position;
    }

    @Override
    public int getItemCount() {
        return pictures.length;
    }

}
