/*
 * Shows a full-screen, non-cancelable image loaded from a URL. Tapping the image asks the hosting
 * BaseActivity to open the given link, and only the close icon dismisses the dialog.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import mtel.wacow.R;
import mtel.wacow.activity.BaseActivity;
import mtel.wacow.util2.AppHelper;

public class ImageUrlDialog {

    private ImageView imageView;
    private Context context;

    public void showImageUrl(final Context context, String url, final String link){
        final Dialog dialog = new Dialog(context, R.style.StoreImagePagerDialog);
        // Stored so the image's click listener can reach it; each call overwrites this field and
        // imageView.
        this.context = context;
        dialog.setContentView(R.layout.dialog_image_url);
        dialog.setCancelable(false);
        imageView = (ImageView) dialog.findViewById(R.id.img);

        Uri uri = Uri.parse(url);
        // Picasso shows default_dish_big until the download finishes.
        com.squareup.picasso.Picasso.with(this.context).load(uri).placeholder(R.mipmap.default_dish_big).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A context that is not a BaseActivity, such as an application context, makes the
                // tap do nothing.
                if(ImageUrlDialog.this.context instanceof BaseActivity){
                    ((BaseActivity)ImageUrlDialog.this.context).openUrl(ImageUrlDialog.this.context, link);
                }
            }
        });

        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        AppHelper.makeFullScreen(dialog);
    }
}
