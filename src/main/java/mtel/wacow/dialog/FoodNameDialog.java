/*
 * Builds a dialog with a search box above a list of food names, and narrows the list as the user
 * types. buildDialog() fills the list with every food through filterAdapter(""), hooks
 * searchWatcher to the input and the cross button to dismissal, then returns the dialog without
 * showing it. Each text change builds a new FoodTagAdapter over only the matching foods. The same
 * selectListener is passed to every adapter, so a pick reaches the caller no matter which filter
 * is active.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;

import mtel.wacow.R;
import mtel.wacow.adapter.FoodTagAdapter;
import mtel.wacow.parse.FoodPhotoAndTagParse;
import mtel.wacow.listener.IndexedStringListener;

/**
 * Searchable list of food names; the chosen product id and name go to selectListener.
 */
public class FoodNameDialog {
    private Context context;
    private ArrayList<FoodPhotoAndTagParse> foods;
    private EditText searchInput;
    private ImageView closeButton;
    private RecyclerView recyclerView;

    private IndexedStringListener selectListener;

    public FoodNameDialog(Context context, ArrayList<FoodPhotoAndTagParse> foodList,
                          IndexedStringListener selectListener) {
        this.context = context;
        // The list is kept by reference, so filtering sees any later changes the caller makes to
        // it.
        this.foods = foodList;
        this.selectListener = selectListener;
    }

    public Dialog buildDialog() {
        final Dialog dialog = new Dialog(context, R.style.SettingChoiceListDialog);
        dialog.setContentView(R.layout.dialog_tag_food_name);
        // Neither the back key nor an outside touch closes this dialog. Only the cross button or
        // the caller can dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // recyclerView is kept in a field so that searchWatcher can replace its adapter later.
        recyclerView = (RecyclerView) dialog.findViewById(R.id.food_name_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.Adapter adapter = filterAdapter("");
        recyclerView.setAdapter(adapter);

        searchInput = (EditText) dialog.findViewById(R.id.select_food_name);
        searchInput.addTextChangedListener(searchWatcher);

        closeButton = (ImageView) dialog.findViewById(R.id.btn_cross);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Builds the "search food name tag"-recycler list adapter
     *
     * @param filter The text to filter
     * @return recycler adapter
     */
    private RecyclerView.Adapter filterAdapter(String filter) {
        ArrayList<FoodPhotoAndTagParse> filteredFoods = new ArrayList<>();
        for (int i = 0; i < foods.size(); i++) {
            FoodPhotoAndTagParse food = foods.get(i);
            // An empty filter keeps every food. Otherwise matching is a case-insensitive substring
            // test: the filter "rice" keeps "Fried Rice", because "FRIED RICE" contains "RICE".
            if (filter.equals("")) {
                filteredFoods.add(food);
            } else {
                if (food.getName().toUpperCase().contains(filter.toUpperCase())) {
                    filteredFoods.add(food);
                }
            }
        }
        // A new adapter is made on each call instead of filtering the old one, so the list starts
        // from the top again after every change.
        return new FoodTagAdapter(filteredFoods, context, selectListener);
    }

    /**
     * After user writes a filter text, this function "searches" the list
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                // The whole current text is used, not just the changed range, so deleting
                // characters widens the list again.
                recyclerView.setAdapter(filterAdapter(s.toString()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
