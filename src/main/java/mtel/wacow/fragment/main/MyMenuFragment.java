/*
 * Shows the user's saved menu records with a keyword search and category suggestions. initViews
 * binds the result and suggestion lists and requests the collected store list with the argument 2.
 * Each RecordParse[] reply replaces records, adds any new category names and shows all records
 * again. The screen switches between the result list and the suggestion list through
 * setSuggestionsVisible. Focusing the search field opens suggestions, and a search action, a
 * chosen suggestion or back closes them through filterRecords. currentKeyword holds the last
 * applied keyword so back can restore it.
 */
package mtel.wacow.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.adapter.MyMenuAdapter;
import mtel.wacow.adapter.SearchTipAdapter;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.listener.StringListener;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.RecordParse;

public class MyMenuFragment extends PageReportingFragment {

    private String tag = MyMenuFragment.class.getSimpleName();

    private Context context;
    private ScreenNavigator listener;

    // view element
    private ImageView backButton;
    private RecyclerView menuList;
    private RecyclerView tipsList;
    private EditText searchEdit;
    private LinearLayout listBackground;

    //data
    private List<RecordParse> records = new ArrayList<>();
    private List<String> categoryNames = new ArrayList<>();
    /**
     * Keyword last applied by filterRecords; initViews calls filterRecords("") so it is "" once
     * the view exists.
     */
    private String currentKeyword;

    public static Fragment newInstance(Context context, ScreenNavigator listener) {
        MyMenuFragment f = new MyMenuFragment();
        f.context = context;
        f.listener = listener;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_menu, container, false);
        initViews(view);
        AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_my_menu, AnalyticsTracker.clickActionText, null);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).setTitleBarVisibility(View.GONE);
        // The watcher is added on resume and removed on pause, so it is never attached twice
        // across resume cycles.
        searchEdit.addTextChangedListener(searchWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        searchEdit.removeTextChangedListener(searchWatcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Put all view initial here
    private void initViews(View view) {

        backButton = (ImageView) view.findViewById(R.id.back_page);
        menuList = (RecyclerView) view.findViewById(R.id.my_menu_list);
        tipsList = (RecyclerView) view.findViewById(R.id.tips_list);
        listBackground = (LinearLayout) view.findViewById(R.id.list_background);
        searchEdit = (EditText) view.findViewById(R.id.edit_search);

        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.setOnFocusChangeListener(focusListener);

        backButton.setOnClickListener(backClickListener);

        menuList.setLayoutManager(new LinearLayoutManager(context));
        tipsList.setLayoutManager(new LinearLayoutManager(context));

        menuList.setAdapter(new MyMenuAdapter(records, context, listener));
        // Runs before any data arrives, so records is empty, the field is cleared and the
        // empty-state background shows.
        filterRecords("");

        ApiClient.getInstance(context).fetchCollectStoreList(2, dataCallback);
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Refilters suggestions only in suggestion mode and only when categories exist; text
            // changes while the result list is visible are ignored.
            if (tipsList.getVisibility() == View.VISIBLE && menuList.getVisibility() == View.GONE && categoryNames.size() > 0) {
                filterCategories(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Only gaining focus opens suggestions; losing focus does not close them.
            if (hasFocus) {
                setSuggestionsVisible(true);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the search IME action applies the keyword; other actions return false and keep
            // their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterRecords(v.getText().toString());
                handled = true;
            }
            return handled;
        }
    };

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_page:
                    // In suggestion mode with categories loaded, back reapplies the previous
                    // keyword and stays on this screen; otherwise it leaves the screen.
                    if (tipsList.getVisibility() == View.VISIBLE && menuList.getVisibility() == View.GONE && categoryNames.size() > 0) {
                        filterRecords(currentKeyword);
                    } else {
                        ((MainActivity) context).popBackStack();
                    }
                    break;
            }
        }
    };

    private StringListener suggestionCallback = new StringListener() {
        @Override
        public void onStringResult(String clickedText) {
            // Choosing a suggestion applies that category name as the search keyword, which also
            // closes the suggestion list.
            filterRecords(clickedText);
        }
    };

    private ResultCallback dataCallback = new ResultCallback() {

        @Override
        public void onResult(final Object object) {

        }

        @Override
        public void onResults(Object[] array) {

            if (array instanceof RecordParse[]) {
                RecordParse[] recordArray = (RecordParse[]) array;

                // A new list is built here instead of clearing the old one; filterRecords below
                // creates a fresh adapter from it, so the reassignment is enough.
                records = new ArrayList<>();
                for (int i = 0; i < array.length; i++) {
                    records.add(recordArray[i]);

                    // Null category names and names already stored are skipped, so the suggestion
                    // list holds each category only once.
                    if (recordArray[i].getCategoryName() != null && !categoryNames.contains(recordArray[i].getCategoryName())) {
                        categoryNames.add(recordArray[i].getCategoryName());
                    }
                }
                filterRecords("");
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onError(Object object) {
            new ErrorDialog().showErrorMessage(context, "" + object.toString());
        }
    };

    @Override
    public boolean handleKey(int keyCode, KeyEvent event) {
        // Hardware back in suggestion mode restores the last keyword and returns true to consume
        // the event. Unlike the on-screen back button, this check does not require categories to
        // be loaded. Every other key goes to the base class.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (tipsList.getVisibility() == View.VISIBLE && menuList.getVisibility() == View.GONE) {
                filterRecords(currentKeyword);
                searchEdit.setText(currentKeyword);
                return true;
            }
        }
        return super.handleKey(keyCode, event);
    }

    /**
     * Example: keyword "tea" keeps a record whose product name is "Milk Tea", because matching is
     * a case-insensitive substring test on product name, title or category. An empty keyword keeps
     * every record.
     */
    private void filterRecords(String keyword) {
        // Leaves suggestion mode before setText below, so the text watcher sees the result list
        // visible and does not refilter categories.
        setSuggestionsVisible(false);

        currentKeyword = keyword;
        searchEdit.setText(currentKeyword);

        List<RecordParse> searchResult = new ArrayList<>();

        for (int i = 0; i < records.size(); i++) {
            RecordParse record = records.get(i);
            if (keyword.equals("")) {
                // add all to the list
                searchResult.add(record);
            } else {
                // The category name may be null and is checked first; product name and title are
                // used without a null check.
                if (record.getProductName().toUpperCase().contains(keyword.toUpperCase())
                        || record.getTitle().toUpperCase().contains(keyword.toUpperCase())
                        || (record.getCategoryName() != null
                        && record.getCategoryName().toUpperCase().contains(keyword.toUpperCase()))) {
                    searchResult.add(record);
                }
            }
        }

        // A new MyMenuAdapter is built on every filter instead of updating the existing one.
        menuList.setAdapter(new MyMenuAdapter(searchResult, context, listener));


        if (searchResult.size() == 0) {
            listBackground.setVisibility(View.VISIBLE);
        } else {
            listBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the suggestion adapter with the categories whose names contain the keyword,
     * ignoring case; an empty keyword lists every category.
     */
    private void filterCategories(String keyword) {
        List<String> searchResult = new ArrayList<>();

        for (int i = 0; i < categoryNames.size(); i++) {
            if (keyword.equals("")) {
                // add all to the list
                searchResult.add(categoryNames.get(i));
            } else {
                if (categoryNames.get(i).toUpperCase().contains(keyword.toUpperCase())) {
                    searchResult.add(categoryNames.get(i));
                }
            }
        }

        tipsList.setAdapter(new SearchTipAdapter(searchResult, context, suggestionCallback));
    }

    private void setSuggestionsVisible(boolean visible) {
        if (visible) {
            tipsList.setVisibility(View.VISIBLE);
            menuList.setVisibility(View.GONE);
            // Opening suggestions always shows every category, whatever text is in the field.
            filterCategories("");
        } else {
            tipsList.setVisibility(View.GONE);
            menuList.setVisibility(View.VISIBLE);
            // Focus is cleared and the keyboard is hidden only while the field is attached to a
            // window. Clearing focus lets the next tap on the field fire onFocusChange and reopen
            // the suggestions.
            if (searchEdit != null && searchEdit.getWindowToken() != null) {
                searchEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
