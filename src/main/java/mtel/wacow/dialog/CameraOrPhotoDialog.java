/*
 * Lets the user choose between taking a photo and picking an existing image, then hands the choice
 * to the CommonFragment passed in. show builds a new dialog on each call. One listener serves the
 * background layout and all three buttons, and closes the dialog after whatever was clicked.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import mtel.wacow.R;
import mtel.wacow.fragment.CommonFragment;

public class CameraOrPhotoDialog {
    private Context context;
    private CommonFragment callback;
    private Dialog dialog;
    private RelativeLayout layout;
    private Button cancelButton;
    private Button photoButton;
    private Button cameraButton;


    public CameraOrPhotoDialog(Context context, CommonFragment callback) {
        this.context = context;
        this.callback = callback;
    }

    //public method of cameraOrPhotoDialog.
    //Setup Dialog, layout, Button - (Cancel, Photo and Camera)
    // set Theme to SettingChoiceListDialog
    public void show(){
        dialog = new Dialog(context, R.style.SettingChoiceListDialog);
        dialog.setContentView(R.layout.dialog_camera_or_photo);
        layout = (RelativeLayout) dialog.findViewById(R.id.dialog_layout);
        cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
        photoButton = (Button) dialog.findViewById(R.id.btn_photo);
        cameraButton = (Button) dialog.findViewById(R.id.btn_camera);

        // The background layout gets the listener too, so a tap on it matches no case and only
        // dismisses, just like cancel.
        layout.setOnClickListener(clickListener);
        photoButton.setOnClickListener(clickListener);
        cameraButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // The back key and outside touches also close it, without any fragment call.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    //CameraOrPhotoDialog OnClick Action

    /**
     * Click Camera call CommonFragment openCamera(context)
     * Click photo call pickImage() to choice photo,
     * set dialog dismiss after any click
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_camera:
                    callback.openCamera(context);
                    break;
                case R.id.btn_photo:
                    callback.pickImage();
                    break;
            }
            // Reached for every click, after any fragment call has returned, so the dialog closes
            // whichever view was tapped.
            dialog.dismiss();
        }
    };
}
