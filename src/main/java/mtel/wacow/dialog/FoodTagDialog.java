/*
 * Lets the user attach a food name to a photo, either a new photo (add mode) or one at a known
 * position in the caller's photo list (edit mode). The constructor takes the photo list from the
 * FoodPhotoListener. show() lays out the dialog, builds a FoodNameDialog over that list, and loads
 * the photo from its local URI or else its URL; in edit mode it also preloads the current product
 * id and name. Tapping the menu label opens the name list, whose nameListener stores the chosen id
 * and name. The confirm button writes them onto photoTag, passes it to updatePhoto and dismisses.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mtel.wacow.R;
import mtel.wacow.bitmap.BitmapUtils;
import mtel.wacow.parse.FoodPhotoAndTagParse;
import mtel.wacow.listener.FoodPhotoListener;
import mtel.wacow.listener.IndexedStringListener;
import mtel.wacow.view.NetworkImageView;

public class FoodTagDialog {
    private Context context;
    private TextView menuLabel;
    private FoodPhotoAndTagParse photoTag;

    private Dialog menuDialog;
    private Dialog dialog;

    /**
     * productId and productName hold the pending choice until confirm. Null means no choice has
     * been made yet.
     */
    private Integer productId;
    private String productName;

    /**
     * Null means add mode; otherwise this is the photo's index, which is passed back to
     * updatePhoto.
     */
    private Integer photoPosition;

    private FoodPhotoListener tagCallback;
    private ArrayList<FoodPhotoAndTagParse> foodList;

    public FoodTagDialog(Context context, FoodPhotoListener callback, FoodPhotoAndTagParse photoTag,
                         Integer photoPosition) {
        this.context = context;
        this.photoTag = photoTag;

        dialog = new Dialog(context, R.style.SettingChoiceListDialog);
        this.photoPosition = photoPosition;

        tagCallback = callback;
        // The list is read once here, and the name dialog built in show() lists this same list
        // object.
        foodList = tagCallback.getPhotoList();
    }

    public void show() {
        dialog.setContentView(R.layout.dialog_tag_food_type);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView dialogType = (TextView) dialog.findViewById(R.id.dialog_type_title);
        NetworkImageView photo = (NetworkImageView) dialog.findViewById(R.id.comment_photo);
        ImageView cancelButton = (ImageView) dialog.findViewById(R.id.btn_cross);
        Button defineButton = (Button) dialog.findViewById(R.id.btn_define);

        menuLabel = (TextView) dialog.findViewById(R.id.chose_menu);
        // One listener serves the menu label, the cross and the confirm button, and tells them
        // apart by view id.
        menuLabel.setOnClickListener(clickListener);

        cancelButton.setOnClickListener(clickListener);
        defineButton.setOnClickListener(clickListener);

        // Built on each show(); nameListener receives its selection.
        menuDialog = new FoodNameDialog(context, foodList, nameListener).buildDialog();

        // Edit mode needs both photoPosition and photoTag. Otherwise the add branch reads
        // photoTag, so photoTag must not be null there.
        if (photoPosition != null && photoTag != null) {
            dialogType.setText(R.string.edit_photo_tag);
            if (photoTag != null) {
                if (photoTag.getPhotoUri() != null) {
                    // A local URI takes priority over a remote URL; the bitmap is decoded through
                    // BitmapUtils with the target view passed in.
                    photo.setImageBitmap(new BitmapUtils()
                            .resizeBitmap(context, Uri.parse(photoTag.getPhotoUri()), photo));

                } else if (photoTag.getUrl() != null) {
                    com.squareup.picasso.Picasso.with(context).load(Uri.parse(photoTag.getUrl())).into(photo);
                }

                // Preloading these means that confirming without a new pick keeps the tag's
                // existing id and name rather than clearing them.
                if (photoTag.getProductID() != null) {
                    productId = photoTag.getProductID();
                }

                if (photoTag.getName() != null) {
                    productName = photoTag.getName();
                }
            }
        } else {
            dialogType.setText(R.string.add_photo_tag);
            if (photoTag.getPhotoUri() != null) {
                photo.setImageBitmap(new BitmapUtils()
                        .resizeBitmap(context, Uri.parse(photoTag.getPhotoUri()), photo));
            } else if (photoTag.getUrl() != null) {
                com.squareup.picasso.Picasso.with(context).load(Uri.parse(photoTag.getUrl())).into(photo);
            }
        }
        dialog.show();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cross:
                    dialog.dismiss();
                    break;
                case R.id.btn_define:
                    // A null photoPosition means a new tag, signalled to updatePhoto with a null
                    // position. In add mode, productId and productName stay null unless a name was
                    // picked.
                    if (photoPosition == null) {
                        // The current id and name overwrite the tag's values in both branches; the
                        // branches differ only in the position handed back.
                        photoTag.setProductID(productId);
                        photoTag.setName(productName);
                        tagCallback.updatePhoto(null, photoTag);
                    } else {
                        photoTag.setProductID(productId);
                        photoTag.setName(productName);
                        tagCallback.updatePhoto(photoPosition, photoTag);
                    }
                    dialog.dismiss();
                    break;
                case R.id.chose_menu:
                    menuDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    IndexedStringListener nameListener = new IndexedStringListener() {
        @Override
        public void onIndexedResult(int selectedProductId, String value) {
            // Stores the product id and name the name list reports; the confirm button copies both
            // onto photoTag.
            productId = selectedProductId;
            productName = value;
            // The label shows the picked name, so the user can see the pending choice before
            // confirming.
            menuLabel.setText(value);
            menuDialog.dismiss();
        }
    };
}
