/*
 * Binds one image in a store picture strip. Tapping the image, not the whole row, opens
 * StoreImageDialog2 with the full pictures array and the tapped index.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.dialog.StoreImageDialog2;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.StorePictures;

public class StorePictureViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    private ScreenNavigator navigator;
    private StorePictures[] pictures;

    public ImageView image;
    public TextView endMargin;

    public StorePictureViewHolder(View itemView, Context context, StorePictures[] pictures, ScreenNavigator navigator) {
        super(itemView);

        this.context = context;
        this.navigator = navigator;
        this.pictures = pictures;

        image = (ImageView) itemView.findViewById(R.id.store_image);
        endMargin = (TextView) itemView.findViewById(R.id.end_margin);

        image.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Read at tap time because the holder can be rebound to another position; it is
            // RecyclerView.NO_POSITION (-1) while the adapter has pending updates, and is passed
            // on unchanged.
            int position = getAdapterPosition();
            new StoreImageDialog2(context, pictures, position, navigator).show();
        }
    };
}
