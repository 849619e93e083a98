/*
 * Shows a menu image with its name, author, date and a like toggle in a full-screen dialog, and
 * keeps the like in step with the server. The like checkbox updates the local result at once and
 * sends pushLike. A success reply updates the shown count, and a failure reverts the toggle and
 * shows an ErrorDialog. A user who is not logged in is sent to the login screen instead.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.PushLikeFailureParse;
import mtel.wacow.parse.PushLikeSuccessParse;
import mtel.wacow.parse.SearchResultMenuParse;
import mtel.wacow.util2.AppHelper;
import mtel.wacow.view.ScaleImageView;

public class StoreImageDialog {

    private SearchResultMenuParse result;
    private Context context;
    private Dialog dialog;
    private ScreenNavigator loginListener;
    /**
     * Kept as a field so the reply callback can update its count and checked state.
     */
    private CheckBox likeCheckBox;

    public StoreImageDialog(Context context, SearchResultMenuParse result, ScreenNavigator loginListener) {
        this.context = context;
        this.result = result;
        this.loginListener = loginListener;

        this.dialog = new Dialog(this.context, R.style.StoreImagePagerDialog);
    }

    public void showStoreImage() {
        dialog.setContentView(R.layout.dialog_store_image);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ScaleImageView imageView = (ScaleImageView) dialog.findViewById(R.id.img);
        Uri uri = Uri.parse(result.getImg());
        com.squareup.picasso.Picasso.with(context).load(uri).placeholder(R.mipmap.default_dish).into(imageView);

        TextView nameTextView = (TextView) dialog.findViewById(R.id.name);
        TextView authorTextView = (TextView) dialog.findViewById(R.id.author);
        TextView dateTextView = (TextView) dialog.findViewById(R.id.date);

        nameTextView.setText(result.getName());
        authorTextView.setText(result.getAuthor());
        // Type 0 colors the author yellow and type 1 white; null or any other value keeps the
        // layout's color.
        if(result.getType()!=null){
            if (result.getType() == 0) {
                authorTextView.setTextColor(context.getResources().getColor(R.color.waterfall_yellow));
            } else if (result.getType() == 1) {
                authorTextView.setTextColor(context.getResources().getColor(R.color.main_white));
            }
        }
        dateTextView.setText(result.getDate());

        likeCheckBox = (CheckBox) dialog.findViewById(R.id.like);
        // The listener is attached before the initial setChecked, so that call fires it too; the
        // new state then equals result.isLike(), so a logged-in user sends no request.
        likeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (AppHelper.isUserLoggedIn(context)) {
                    // This guard also stops a second request when onError reverts the box: onError
                    // flips result first, so the event that follows matches it.
                    if (isChecked != result.isLike()) {
                        // The like state changes before the reply arrives; onError undoes it if
                        // the push fails.
                        result.setLike(isChecked);
                        ApiClient.getInstance(context).pushLike(result.getId(), callback);
                    }
                } else {
                    // A check by a logged-out user is undone and the login screen is requested.
                    // The undo re-enters this listener with false, which takes no action, and an
                    // uncheck by a logged-out user also does nothing.
                    if (isChecked) {
                        buttonView.setChecked(false);
                        loginListener.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                    }
                }

            }
        });
        likeCheckBox.setChecked(result.isLike());
        // The like count is shown as the checkbox label.
        likeCheckBox.setText(result.getLikeCount() + "");

        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dialog_dismiss);

        btnDismiss.setOnClickListener(clickListener);

        dialog.show();
        AppHelper.makeFullScreen(dialog);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_dismiss:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };



    private ResultCallback callback = new ResultCallback() {
        @Override
        public void onEmpty() {
        }

        @Override
        public void onResult(Object object) {
            if (object instanceof PushLikeSuccessParse) {
                if (dialog != null) {
                    PushLikeSuccessParse result = (PushLikeSuccessParse) object;
                    // A reply for another id is ignored. Example: a success for id 7 while id 7 is
                    // showing sets the label to the returned count.
                    if(result.getId() == StoreImageDialog.this.result.getId()){
                        StoreImageDialog.this.result.setLikeCount(result.getLikeCount());
                        likeCheckBox.setText(result.getLikeCount()+"");
                    }
                }
            }
        }

        @Override
        public void onResults(Object[] object) {
        }

        @Override
        public void onError(Object object) {
            // Only a PushLikeFailureParse is handled; any other error object shows nothing.
            if (object instanceof PushLikeFailureParse) {
                if (dialog != null) {
                    PushLikeFailureParse result = (PushLikeFailureParse) object;
                    if(result.getId() == StoreImageDialog.this.result.getId()){
                        // Example: the user checks the box, result becomes liked, and the push
                        // fails, so like flips back to false and the box is unchecked.
                        StoreImageDialog.this.result.setLike(!StoreImageDialog.this.result.isLike());
                        likeCheckBox.setChecked(StoreImageDialog.this.result.isLike());
                    }
                    // The error message is shown even when the ids differ.
                    new ErrorDialog().showErrorMessage(context, "" + result.getMsg());
                }
            }
        }

        @Override
        public void onCancel() {
        }
    };
}
