/*
 * Holds one photo tile in the comment-writing photo list: the network image, a food type label and
 * a cross button. Both clickable views share one listener. It forwards the holder's current layout
 * position to the WriteCommentPhotoAdapter, calling either its delete method or its tag-dialog
 * method.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.adapter.WriteCommentPhotoAdapter;
import mtel.wacow.view.NetworkImageView;

public class FoodPhotoHolder extends RecyclerView.ViewHolder{

    public Context context;

    public NetworkImageView photo;
    public TextView foodTypeText;
    public ImageView crossButton;

    /**
     * The adapter doubles as the callback target; the holder only ever calls its two photo
     * methods.
     */
    private WriteCommentPhotoAdapter callback;

    public FoodPhotoHolder(View itemView, Context context, WriteCommentPhotoAdapter callback){
        super(itemView);

        this.context = context;
        this.callback = callback;

        photo = (NetworkImageView) itemView.findViewById(R.id.img_food_photo);
        foodTypeText = (TextView) itemView.findViewById(R.id.food_type);
        crossButton = (ImageView) itemView.findViewById(R.id.btn_cross);

        crossButton.setOnClickListener(clickListener);
        photo.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id. Both actions pass the result of getLayoutPosition() to the adapter, and other
            // ids are ignored.
            switch(v.getId()) {
                case R.id.btn_cross:
                    // The position is read at click time rather than stored when the row is bound.
                    // After earlier photos are removed, the adapter therefore gets the row's
                    // current place in the layout.
                    callback.onPhotoDeleteClick(getLayoutPosition());
                    break;
                case R.id.img_food_photo:
                    callback.showPhotoTagDialog(getLayoutPosition());
                    break;
            }
        }
    };
}
