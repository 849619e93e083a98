/*
 * Shows a cancelable list of options built from string resource ids and writes the chosen option's
 * text into a target TextView. showChoiceList inflates one row per id through createOptionView and
 * hides the divider on the last row. Clicking a row sets the target's text and dismisses the
 * dialog. The static arrays are ready-made option sets for callers.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mtel.wacow.R;

public class SettingChoiceDialog {

    private TextView target;
    private LayoutInflater inflater;
    private Context context;
    private int[] options;

    /**
     * Package-private; each row's click listener dismisses it.
     */
    Dialog dialog;

    /**
     * Each array holds string resource ids, and their order is the display order.
     */
    public static int [] genderOptions = new int []{R.string.men, R.string.women},
                        languageOptions = new int []{R.string.simplified_chinese, R.string.traditional_chinese, R.string.english},
                        openCloseOptions = new int []{R.string.open, R.string.close},
                        cityOptions = new int []{R.string.city_gps, R.string.city_ny, R.string.city_la, R.string.city_sf},
                        distanceOptions = new int []{R.string.distance_0, R.string.distance_0_3, R.string.distance_1, R.string.distance_5, R.string.distance_20};

    public SettingChoiceDialog(Context context, int[] options, TextView target){
        this.context = context;
        this.options = options;
        this.target = target;
        this.inflater = LayoutInflater.from(context);

        dialog = new Dialog(this.context, R.style.SettingChoiceListDialog);
    }

    public void showChoiceList(){
        // setContentView inflates a fresh layout on each call, so repeated shows do not stack
        // rows.
        dialog.setContentView(R.layout.dialog_setting_choice_list);

        LinearLayout optionList = (LinearLayout) dialog.findViewById(R.id.setting_choice_list);
        for (int i = 0; i<options.length; i++){
            View view = createOptionView(options[i]);
            // Example: with three options the loop runs for i = 0, 1, 2, and only i = 2 satisfies
            // i + 1 == 3, so only the last row loses its item_line divider.
            if(i+1 == options.length){
                view.findViewById(R.id.item_line).setVisibility(View.GONE);
            }
            optionList.addView(view);
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    private View createOptionView(int textResId) {
        // The text is resolved once here, and the target receives this displayed string, not the
        // resource id.
        final String text = context.getResources().getText(textResId).toString();
        // No parent is passed, so the row is inflated detached and added to optionList by the
        // caller.
        View view = inflater.inflate(R.layout.item_setting_choice_list, null);
        ((TextView)view.findViewById(R.id.option)).setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.setText(text);
                dialog.dismiss();
            }
        });
        return view;
    }

}
