/*
 * Shows a full-screen pager of store pictures, with the current picture's name, author, date, like
 * state and like count. The constructor only creates the dialog. show() sets up the pager at
 * startPosition, the like checkbox, the page listener and the dismiss button. Checking or
 * unchecking the box while logged in flips the picture's like flag locally and sends pushLike.
 * likeCallback then sets the new count on success or reverts the flag on failure, finding the
 * picture by id. Page changes call bindPicture, and the pager adapter fades the info panel through
 * imageDataListener and animateInfo.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.adapter.StoreImagePagerAdapter;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.PushLikeFailureParse;
import mtel.wacow.parse.PushLikeSuccessParse;
import mtel.wacow.parse.StorePictures;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.util2.AppHelper;
import mtel.wacow.view.IndexCallback;
import mtel.wacow.view.StoreImageViewPager;

public class StoreImageDialog2 {
    private Context context;
    private ScreenNavigator loginListener;
    private Dialog dialog;
    private CheckBox likeCheckBox;
    private StoreImageViewPager imagePager;
    /**
     * The caller's array is updated in place: like flags and counts change directly in these
     * elements.
     */
    private StorePictures[] pictures;
    private int startPosition;

    public StoreImageDialog2(Context context, StorePictures[] pictures,
                             int startPosition, ScreenNavigator loginListener) {
        this.context = context;
        this.startPosition = startPosition;
        this.pictures = pictures;
        this.loginListener = loginListener;
        dialog = new Dialog(this.context, R.style.StoreImagePagerDialog);
    }

    /**
     * Builds and shows the image viewer dialog
     */
    public void show() {
        dialog.setContentView(R.layout.dialog_store_image_view_pager);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        imagePager = (StoreImageViewPager) dialog.findViewById(R.id.imageViewPager);
        StoreImagePagerAdapter adapter = new StoreImagePagerAdapter(context, pictures,
                imagePager, imageDataListener);
        imagePager.setAdapter(adapter);
        imagePager.setCurrentItem(startPosition);
        imagePager.setEnabled(false);

        likeCheckBox = (CheckBox) dialog.findViewById(R.id.like);
        likeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (AppHelper.isUserLoggedIn(context)) {
                    StorePictures selected = pictures[imagePager.getCurrentItem()];
                    // bindPicture sets the checkbox from code, which also fires this listener.
                    // Comparing with isLike() stops that from sending a request, because the box
                    // then already matches the stored flag.
                    if (b != selected.isLike()) {
                        // The flag is flipped before the request is sent, so a failure can undo it
                        // by toggling it back.
                        pictures[imagePager.getCurrentItem()].setLike(b);
                        ApiClient.getInstance(context).pushLike(selected.getId(), likeCallback);
                    }
                } else if (b) {
                    // Not logged in: undo the check and ask the user to log in
                    compoundButton.setChecked(false);
                    loginListener.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                }
            }
        });

        // bindPicture uses likeCheckBox, so it must run after the checkbox is assigned above. The
        // first page is bound by hand because the page listener is added only after
        // setCurrentItem.
        bindPicture(startPosition);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Rebinds the selected picture and fades its info in.
                bindPicture(position);
                animateInfo(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        Button dismissButton = (Button) dialog.findViewById(R.id.btn_dialog_dismiss);
        dismissButton.setOnClickListener(clickListener);
        dialog.show();
        AppHelper.makeFullScreen(dialog);
    }

    /**
     * Sets the name, author, date and like data of the picture at the given position
     *
     * @param position index into the pictures
     */
    private void bindPicture(int position) {
        if (dialog != null) {
            TextView nameTextView = (TextView) dialog.findViewById(R.id.name);
            TextView authorTextView = (TextView) dialog.findViewById(R.id.author);
            TextView dateTextView = (TextView) dialog.findViewById(R.id.date);
            StorePictures selected = pictures[position];

            nameTextView.setText(selected.getName());
            authorTextView.setText(selected.getAuthor());
            // Type 0 turns the author yellow and type 1 turns it white. Null or any other value
            // keeps whatever color the previous picture left.
            if (selected.getType() != null) {
                if (selected.getType() == 0) {
                    authorTextView.setTextColor(context.getResources()
                            .getColor(R.color.waterfall_yellow));
                } else if (selected.getType() == 1) {
                    authorTextView.setTextColor(context.getResources()
                            .getColor(R.color.main_white));
                }
            }
            dateTextView.setText(selected.getDate());

            // This fires the checkbox listener, and the isLike() comparison there keeps it from
            // sending a request.
            likeCheckBox.setChecked(pictures[position].isLike());
            likeCheckBox.setText("" + pictures[position].getLikeCount());
        }
    }

    /**
     * Fades the image pager data in or out
     *
     * @param visibility View.VISIBLE or View.INVISIBLE
     */
    private void animateInfo(int visibility) {
        if (dialog != null) {
            final LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.imgData);

            // Any visibility value other than VISIBLE or INVISIBLE changes nothing.
            if (visibility == View.VISIBLE) {
                layout.setVisibility(View.VISIBLE);
                Animation fade = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                // The 300 ms set here replaces whatever duration the animation resource defines.
                fade.setDuration(300);
                layout.setAnimation(fade);
            } else if (visibility == View.INVISIBLE) {
                layout.setVisibility(View.INVISIBLE);
                Animation fade = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                fade.setDuration(300);
                layout.setAnimation(fade);
            }
        }
    }

    /**
     * Shows or hides the picture info when the image view asks to
     */
    private IndexCallback imageDataListener = new IndexCallback() {
        @Override
        public void onIndexSelected(int visibility) {
            animateInfo(visibility);
        }
    };

    /**
     * Like result callback
     */
    private ResultCallback likeCallback = new ResultCallback() {
        @Override
        public void onResult(Object object) {
            if (object instanceof PushLikeSuccessParse) {
                PushLikeSuccessParse parse = (PushLikeSuccessParse) object;
                // The picture is found by id rather than by current page, because the user may
                // have swiped away before the response arrived. The label is updated only if that
                // picture is still on screen; otherwise bindPicture shows the stored count later.
                for (int i = 0; i < pictures.length; i++) {
                    if (parse.getId() == pictures[i].getId()) {
                        pictures[i].setLikeCount(parse.getLikeCount());

                        StorePictures selected = pictures[imagePager.getCurrentItem()];
                        if (selected.getId() == parse.getId()) {
                            likeCheckBox.setText("" + parse.getLikeCount());
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void onResults(Object[] objects) {

        }

        @Override
        public void onError(Object object) {
            if (object instanceof PushLikeFailureParse) {
                PushLikeFailureParse parse = (PushLikeFailureParse) object;
                for (int i = 0; i < pictures.length; i++) {
                    if (parse.getId() == pictures[i].getId()) {
                        // Toggling undoes the flip made before the request. The setChecked below
                        // comes back into the checkbox listener, but the flag already matches the
                        // box, so no new request is sent.
                        pictures[i].setLike(!pictures[i].isLike());

                        StorePictures selected = pictures[imagePager.getCurrentItem()];
                        if (selected.getId() == parse.getId()) {
                            likeCheckBox.setChecked(pictures[i].isLike());
                        }
                        break;
                    }
                }
                // The message is shown even if no picture matched the id. Errors that are not a
                // PushLikeFailureParse are ignored.
                new ErrorDialog().showErrorMessage(context, "" + parse.getMsg());
            }
        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * View click listener
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the dismiss button is handled; any other view id is ignored.
            switch (view.getId()) {
                case R.id.btn_dialog_dismiss:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
}
