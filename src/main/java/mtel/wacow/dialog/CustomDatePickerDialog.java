/*
 * A DatePickerDialog whose button clicks go to a DateSelectionListener. The negative button
 * reports onCancel and then cancels the dialog. The positive button reports the picker's current
 * year, month and day.
 */
package mtel.wacow.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

public class CustomDatePickerDialog extends DatePickerDialog {

    private DateSelectionListener listener;

    public CustomDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, DateSelectionListener listener) {
        // Delegates to the full constructor with theme 0 and the same listener.
        this(context, 0, callBack, year, monthOfYear, dayOfMonth, listener);
    }

    public CustomDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, DateSelectionListener listener) {
        super(context, theme, callBack, year, monthOfYear, dayOfMonth);
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                if (listener != null) {
                    listener.onCancel();
                }
                cancel();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (listener != null && getDatePicker() != null) {
                    DatePicker datePicker = getDatePicker();
                    // DatePicker.getMonth is zero-based, so picking March arrives here as month 2.
                    listener.onDateSet(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
                break;
        }
    }

    public interface DateSelectionListener {
        void onCancel();

        void onDateSet(int year, int month, int dayOfMonth);
    }

}
