/*
 * Shows the photos attached to a comment being written, each with a food-type name. A photo comes
 * from a local URI, decoded and resized, or else from a URL loaded by Picasso. FoodPhotoHolder is
 * given this adapter, whose onPhotoDeleteClick and showPhotoTagDialog forward row actions to the
 * FoodPhotoListener. The adapter itself never changes items.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.FoodPhotoHolder;
import mtel.wacow.dialog.FoodTagDialog;
import mtel.wacow.bitmap.BitmapUtils;
import mtel.wacow.listener.FoodPhotoListener;
import mtel.wacow.parse.FoodPhotoAndTagParse;
import mtel.wacow.view.NetworkImageView;

public class WriteCommentPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FoodPhotoAndTagParse> items = new ArrayList<FoodPhotoAndTagParse>();
    private Context context;
    private FoodPhotoListener listener;

    private final LayoutInflater inflater;

    public WriteCommentPhotoAdapter(List<FoodPhotoAndTagParse> items, Context context, FoodPhotoListener listener) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the adapter lets the holder call back into the two row-action methods at the
        // bottom of this class.
        return new FoodPhotoHolder(inflater.inflate(R.layout.item_write_comment_photo, parent, false), context, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FoodPhotoAndTagParse item = items.get(position);
        ((FoodPhotoHolder)holder).foodTypeText.setText(item.getName());

        NetworkImageView view = ((FoodPhotoHolder)holder).photo;
        // A local URI takes precedence and is decoded and resized on the calling thread. Without
        // one the URL is loaded by Picasso, and with neither the image view is left as it was.
        if (item.getPhotoUri() != null) {
            Bitmap bm = (new BitmapUtils()).resizeBitmap(context, Uri.parse(item.getPhotoUri()), view);
            view.setImageBitmap(bm);
        } else if (item.getUrl() != null) {
            com.squareup.picasso.Picasso.with(context).load(Uri.parse(item.getUrl())).into(view);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // One view type per position, as in the other adapters here.
        return position;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    public void onPhotoDeleteClick(int position) {
        // null is passed as the new photo for this position; any change to the list is up to the
        // listener.
        listener.updatePhoto(position, null);
    }

    public void showPhotoTagDialog(int position) {

        FoodPhotoAndTagParse item = items.get(position);
        // The dialog gets the listener, the item and the position, so a tag choice can be reported
        // back for the same row.
        FoodTagDialog dialog = new FoodTagDialog(context, listener, item, position);
        dialog.show();
    }
}
