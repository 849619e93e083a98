/*
 * Binds the general filter row. It has an "open now" box and an "open at a time" box that uncheck
 * each other, a date and time picker for the chosen time, a clear button and five price boxes.
 * Changes go out through ValueListener: onOpenChanged receives a flag and an optional formatted
 * time, and onPricesChanged receives the list of checked price tags. selectedCheck remembers which
 * open box is checked. suppressUncheck tells the uncheck path whether the time box is really being
 * cleared or should reopen the picker. isBinding marks the constructor's replay of a saved
 * AdvancedFilter, so the time box takes the stored time instead of opening the picker.
 */
package mtel.wacow.holder;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import mtel.wacow.R;
import mtel.wacow.dialog.CustomDatePickerDialog;
import mtel.wacow.listener.ValueListener;
import mtel.wacow.parse.AdvancedFilter;

public class GeneralFilterHolder extends RecyclerView.ViewHolder{

    public View view;
    public Context context;

    private ValueListener listener;

    private AdvancedFilter filter;

    private CheckBox openCheck;    //currently open
    private CheckBox openTimeCheck;    //open in a period
    private RelativeLayout openTimeLayout;
    private TextView openTimeText;
    private Button cleanButton;

    private CheckBox price1Check;  // $
    private CheckBox price2Check;  // $$
    private CheckBox price3Check;  // $$$
    private CheckBox price4Check;  // $$$$
    private CheckBox price5Check;  // $$$$-

    /**
     * These fields carry the picked values from the date dialog to the time dialog. pickedMonth is
     * zero-based like Calendar.MONTH, so the formatter adds 1.
     */
    private int pickedYear, pickedMonth, pickedDay, pickedHour, pickedMinute;

    /**
     * Holds the open box that is currently checked, or null when neither is. Both branches of
     * openChangeListener read and reset it.
     */
    private CheckBox selectedCheck;

    /**
     * This flag is true only while bindFilter runs, so that checking the time box shows the stored
     * time instead of opening the picker.
     */
    private boolean isBinding;

    /**
     * Holds the tags of the checked price boxes in the order they were checked. The same list
     * instance goes to onPricesChanged after every change.
     */
    private ArrayList<Integer> selectedPrices = new ArrayList<>();

    /**
     * When true, unchecking the time box clears the time. When false, the box is checked again and
     * the picker reopens. Each programmatic uncheck sets it to true first; a click on the time box
     * sets it to false.
     */
    private boolean suppressUncheck = false;

    /**
     * The same pattern validates the stored time in bindFilter and seeds the picker in
     * showDateTimePicker. timeSetListener builds strings of the same shape by hand.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    private CompoundButton.OnCheckedChangeListener openChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (selectedCheck == null) {
                    selectedCheck = (CheckBox) buttonView;
                } else {
                    // When the other box becomes checked, the flag is set first so that unchecking
                    // the previous box counts as a real clear. selectedCheck is reassigned only
                    // after that call, because the unchecked branch sets it to null.
                    if (selectedCheck != buttonView) {
                        suppressUncheck = true;
                        selectedCheck.setChecked(false);
                        selectedCheck = (CheckBox) buttonView;
                    } else {
                        selectedCheck.setChecked(false);
                        selectedCheck = null;
                    }
                }
                switch (buttonView.getId()) {
                    case R.id.radio_is_open:
                        // "目前營業" 設定
                        listener.onOpenChanged(true, null);
                        break;
                    case R.id.radio_open_time:
                        // While binding, no dialog is opened. The layout shows the saved time and
                        // the same value is reported.
                        if (isBinding) {
                            // 從 bindFilter 設定時間
                            openTimeLayout.setVisibility(View.VISIBLE);
                            if (filter != null) {
                                openTimeText.setText(filter.getOpenTime());
                                listener.onOpenChanged(false, filter.getOpenTime());
                            }
                        } else {
                            // 手動開啟時間
                            openTimeLayout.setVisibility(View.VISIBLE);
                            // The picker starts from the time shown now. Empty text makes
                            // showDateTimePicker start from the current moment.
                            showDateTimePicker(openTimeText.getText().toString());
                        }
                        break;
                }
            } else {
                // Unchecking "open now" reports no open filter and no time.
                switch (buttonView.getId()) {
                    case R.id.radio_is_open:
                        listener.onOpenChanged(false, null);
                        selectedCheck = null;
                        break;
                    case R.id.radio_open_time:
                        // A real clear empties the time, hides its layout and reports no filter.
                        // Otherwise the box is checked again and the picker opens on the current
                        // text, so the user edits the time instead of losing it.
                        if (suppressUncheck) {
                            listener.onOpenChanged(false, null);
                            openTimeText.setText("");
                            openTimeLayout.setVisibility(View.GONE);
                            selectedCheck = null;
                        } else {
                            selectedCheck.setChecked(true);
                            showDateTimePicker(openTimeText.getText().toString());
                        }
                        break;
                }

            }
        }
    };

    /**
     * Each box's Integer tag identifies its price level. onPricesChanged is called after every
     * single change.
     */
    private CompoundButton.OnCheckedChangeListener priceChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                selectedPrices.add((Integer) buttonView.getTag());
            } else {
                Integer price = (Integer) buttonView.getTag();
                // price is an Integer, so remove(Object) deletes that value, not an index.
                // Unchecking tag 3 on the list [5, 3] leaves [5].
                selectedPrices.remove(price);
            }

            listener.onPricesChanged(selectedPrices);
        }
    };

    /**
     * Sets suppressUncheck from which view was clicked. The clear button unchecks whichever open
     * box is held with the flag true, so a checked time box is emptied and hidden instead of
     * reopening the picker.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.radio_is_open:
                    suppressUncheck = true;
                    break;
                case R.id.radio_open_time:
                    suppressUncheck = false;
                    break;
                case R.id.clean_open_time:
                    if (selectedCheck != null) {
                        suppressUncheck = true;
                        selectedCheck.setChecked(false);
                    }
                    break;
            }
        }
    };

    // Constructor

    public GeneralFilterHolder(View itemView, Context context, ValueListener listener, AdvancedFilter filter){
        super(itemView);
        view = itemView;
        this.context = context;

        this.listener = listener;
        this.filter = filter;

        openCheck = (CheckBox) itemView.findViewById(R.id.radio_is_open);
        openTimeCheck = (CheckBox) itemView.findViewById(R.id.radio_open_time);
        openTimeLayout = (RelativeLayout) itemView.findViewById(R.id.open_time_layout);
        openTimeText = (TextView) itemView.findViewById(R.id.open_time);
        cleanButton = (Button) itemView.findViewById(R.id.clean_open_time);

        price1Check = (CheckBox) itemView.findViewById(R.id.price_1);
        price2Check = (CheckBox) itemView.findViewById(R.id.price_2);
        price3Check = (CheckBox) itemView.findViewById(R.id.price_3);
        price4Check = (CheckBox) itemView.findViewById(R.id.price_4);
        price5Check = (CheckBox) itemView.findViewById(R.id.price_5);

        //為了判斷是哪一個price被選取，在此設定 tag，之後再讀取
        price1Check.setTag(1);
        price2Check.setTag(2);
        price3Check.setTag(3);
        price4Check.setTag(4);
        price5Check.setTag(5);

        price1Check.setOnCheckedChangeListener(priceChangeListener);
        price2Check.setOnCheckedChangeListener(priceChangeListener);
        price3Check.setOnCheckedChangeListener(priceChangeListener);
        price4Check.setOnCheckedChangeListener(priceChangeListener);
        price5Check.setOnCheckedChangeListener(priceChangeListener);

        // The open listeners are attached before bindFilter, so the replayed state is reported
        // through the listener.
        openCheck.setOnCheckedChangeListener(openChangeListener);
        openTimeCheck.setOnCheckedChangeListener(openChangeListener);

        openTimeCheck.setOnClickListener(clickListener);
        cleanButton.setOnClickListener(clickListener);

        // Runs last, after every listener and tag is in place, so saved values reach ValueListener
        // as if the user had set them.
        bindFilter(filter);
    }

    /**
     * bind General filter
     * @param filter
     */
    private void bindFilter(AdvancedFilter filter) {
        isBinding = true;
        if (filter != null) {
            // If the saved filter has both "open" and an open time, the time box is checked
            // second. Through openChangeListener it then unchecks "open now", and the time wins.
            if (filter.getOpen() != null && filter.getOpen()) {
                openCheck.setChecked(true);
            }
            if (filter.getOpenTime() != null && !filter.getOpenTime().equals("")) {
                try {
                    // The parse result is discarded; the parse only checks the pattern. A value
                    // that does not match yyyy/MM/dd HH:mm throws, so the box stays unchecked and
                    // the error is logged.
                    dateFormat.parse(filter.getOpenTime());
                    openTimeCheck.setChecked(true);
                } catch (Exception e) {
                    Log.e("AdvancedFilterGeneral", "setDefaultData : ", e);
                }
            }
            if (filter.getPrices() != null) {
                // Levels outside 1 to 5 match no case and are skipped. A repeated level does not
                // add twice to selectedPrices, because setChecked on an already checked box fires
                // no change event.
                for (int i = 0; i < filter.getPrices().size(); i++) {
                    switch (filter.getPrices().get(i)) {
                        case 1:
                            price1Check.setChecked(true);
                            break;
                        case 2:
                            price2Check.setChecked(true);
                            break;
                        case 3:
                            price3Check.setChecked(true);
                            break;
                        case 4:
                            price4Check.setChecked(true);
                            break;
                        case 5:
                            price5Check.setChecked(true);
                    }
                }
            }
        }
        isBinding = false;
    }

    /**
     * Date Time Picker
     * @param time
     */
    private void showDateTimePicker(String time) {
        // The text is parsed to seed the picked fields. Empty or unparsable text falls back to the
        // current date and time. Only year, month and day go to the date dialog; hour and minute
        // wait for the time dialog.
        Calendar calendar = Calendar.getInstance();
        if (time != null && !time.equals("")) {
            try {
                calendar.setTime(dateFormat.parse(time));
                pickedYear = calendar.get(Calendar.YEAR);
                pickedMonth = calendar.get(Calendar.MONTH);
                pickedDay = calendar.get(Calendar.DAY_OF_MONTH);
                pickedHour = calendar.get(Calendar.HOUR_OF_DAY);
                pickedMinute = calendar.get(Calendar.MINUTE);
            } catch (Exception e) {
                calendar.setTime(new Date());
                pickedYear = calendar.get(Calendar.YEAR);
                pickedMonth = calendar.get(Calendar.MONTH);
                pickedDay = calendar.get(Calendar.DAY_OF_MONTH);
                pickedHour = calendar.get(Calendar.HOUR_OF_DAY);
                pickedMinute = calendar.get(Calendar.MINUTE);
            }
        } else {
            calendar.setTime(new Date());
            pickedYear = calendar.get(Calendar.YEAR);
            pickedMonth = calendar.get(Calendar.MONTH);
            pickedDay = calendar.get(Calendar.DAY_OF_MONTH);
            pickedHour = calendar.get(Calendar.HOUR_OF_DAY);
            pickedMinute = calendar.get(Calendar.MINUTE);
        }
        // The dialog cannot be cancelled, so only pickerCallback's onDateSet or onCancel ends this
        // flow.
        CustomDatePickerDialog dialog = new CustomDatePickerDialog(context, null, pickedYear, pickedMonth, pickedDay, pickerCallback);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Date and time are picked in sequence: onDateSet stores the date and opens a 24-hour
     * TimePickerDialog seeded with the stored hour and minute. Its cancel button goes to onCancel.
     */
    CustomDatePickerDialog.DateSelectionListener pickerCallback = new CustomDatePickerDialog.DateSelectionListener() {
        @Override
        public void onDateSet(int year, int month, int day) {
            pickedYear = year;
            pickedMonth = month;
            pickedDay = day;
            TimePickerDialog dialog = new TimePickerDialog(context, timeSetListener, pickedHour, pickedMinute, true);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pickerCallback.onCancel();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }

        // Cancelling either step counts as a real clear of the time box: the text is emptied, the
        // layout hidden and onOpenChanged(false, null) sent.
        @Override
        public void onCancel() {
            suppressUncheck = true;
            openTimeCheck.setChecked(false);
        }
    };

    /**
     * Builds the yyyy/MM/dd HH:mm text with zero padding. For example, pickedMonth 2, pickedDay 7
     * and 9:05 give the year followed by "/03/07 09:05".
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            pickedHour = hourOfDay;
            pickedMinute = minute;
            String month = (pickedMonth + 1) + "";
            String day = pickedDay + "";
            String hour = pickedHour + "";
            String miunte = pickedMinute + "";
            if (pickedMonth + 1 < 10) {
                month = "0" + (pickedMonth + 1);
            }
            if (pickedDay < 10) {
                day = "0" + pickedDay;
            }
            if (pickedHour < 10) {
                hour = "0" + pickedHour;
            }
            if (pickedMinute < 10) {
                miunte = "0" + pickedMinute;
            }
            openTimeText.setText(pickedYear + "/" + month + "/" + day + " " + hour + ":" + miunte);
            // The same string is shown and reported, with the "open now" flag false because a time
            // filter is used instead.
            listener.onOpenChanged(false, pickedYear + "/" + month + "/" + day + " " + hour + ":" + miunte);
        }
    };
}
