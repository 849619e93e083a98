/*
 * Shows the SMS message layout as a non-cancelable dialog and closes it after delayMillis. The
 * timing comes from a background thread that sleeps and then dismisses the dialog.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;

import mtel.wacow.R;

public class SmsMessageDialog {

    public static void showSmsMessage(Context context, final long delayMillis) {
        final Dialog dialog = new Dialog(context, R.style.SMSDialog);
        dialog.setContentView(R.layout.dialog_sms_message);
        dialog.setCancelable(false);

        dialog.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(delayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }.start();
    }
}
