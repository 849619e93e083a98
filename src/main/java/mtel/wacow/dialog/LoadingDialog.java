package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A loading dialog: an indeterminate ProgressBar on a transparent window. Each method returns
 * a new dialog that is not shown yet; callers show and dismiss it themselves.
 */
public class LoadingDialog {

    public Dialog create(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public Dialog show(Context context) {
        return create(context);
    }

    public Dialog createDialog(Context context) {
        return create(context);
    }
}
