/*
 * Shows the like-message layout as a non-cancelable dialog that closes itself after delayMillis.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import mtel.wacow.R;

public class LikeMessageDialog {

    public static void showLikeMessage(Context context, final long delayMillis) {
        final Dialog dialog =  new Dialog(context, R.style.SMSDialog);
        dialog.setContentView(R.layout.dialog_like_message);
        dialog.setCancelable(false);

        dialog.show();

        // The Handler posts to the calling thread's Looper, so the caller must be on a thread that
        // has one, such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, delayMillis);
    }
}
