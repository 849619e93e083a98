package mtel.wacow.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mtel.wacow.log.LogUtils;

/**
 * Opens a DatePickerDialog seeded from dateView and writes the picked date back into it as
 * yyyy-MM-dd.
 */
public class BirthdayDatePicker {
    //simpleDateFormat formats to yyyy-MM-dd
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    // declare variable
    private Context context;
    private TextView dateView;
    private LayoutInflater inflater;
    private Calendar calendar;


    // Default values of the birthday: 1900, 1, 1 (month is stored zero-based)
    private int year = 1900;
    private int month = 0;
    private int day = 1;

    public BirthdayDatePicker(Context context, TextView dateView) {
        this.context = context;
        this.dateView = dateView;
        inflater = LayoutInflater.from(context);
        calendar = Calendar.getInstance();
    }


    //BirthdayDatePicker open method

    //----------------------------------------------------------------------------
    /**
     * Using dateFormat "yyyy-MM-dd"
     * yyyy is year,
     * MM is month
     * dd is day
     * Parse the text of dateView to Calendar to get year, month and day,
     * if it can't be parsed the default values are used,
     * then create and show the DatePickerDialog
     */
    //----------------------------------------------------------------------------
    public void show3() {
        //----------------------------------------------------------------------------

        dateFormat.format(new Date());

        try {
            String dateString = dateView.getText().toString(); // textView
            // parse throws for text not in yyyy-MM-dd form. The catch then keeps the values from
            // the last successful parse, or the initial field values.
            Date date = dateFormat.parse(dateString); // date
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no
            // adjustment is made here.
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            LogUtils.logException("BirthdayDatePicker", "BirthdayDatePickerDialog is fail.", e);
        }
        //----------------------------------------------------------------------------


        DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener, year, month, day);


        datePickerDialog.show();
    }


    //DatePickerDialog OnDateSet Listener
    //Callback the user when the date is set
    
    //----------------------------------------------------------------------------
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // month arrives zero-based, so March arrives as 2 and is written as 03.
            String monthText = "" + (month + 1);
            String dayText = "" + day; // Define variable monthText and dayText


            //Month of DatePicker starts from 0, so add 1 to it
            //Pad month and day to two digits
            if (month < 9) {
                // month < 9 means a displayed month of 1 to 9, which needs a leading zero.
                monthText = "0" + monthText;
            } else {
                monthText = (month + 1) + ""; //Is add month to + 1
            }

            if (day < 10) dayText = "0" + dayText;


            // Month 0 and day 5 give -01-05 after the year, the same form dateFormat parses on the
            // next show3.
            dateView.setText(year + "-" + monthText + "-" + dayText); //callback to textView

        }
    };
    //----------------------------------------------------------------------------

}
