/*
 * Shows a searchable list of point records fetched through ApiClient.fetchCollectStoreList with
 * the argument 1 and drawn by PointAdapter. initViews wires the back button, the search field and
 * the RecyclerView, starts the fetch, then renders at once with filterRecords(""). When
 * dataCallback.onResults delivers a RecordParse array, records is replaced and the full list is
 * shown again. A search action on the keyboard re-filters the stored records by title, and the
 * context must be a MainActivity because it is cast to one in onResume and on back clicks.
 */
package mtel.wacow.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import mtel.wacow.adapter.PointAdapter;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.RecordParse;

public class MyPointRecordFragment extends PageReportingFragment {
    /**
     * Assigned only in newInstance; used for system services, ApiClient, PointAdapter and the
     * MainActivity casts.
     */
    private Context context;

    private ScreenNavigator navigator;
    private String tag = MyPointRecordFragment.class.getSimpleName();

    private LinearLayout listBackground;
    private ImageView backButton;
    private EditText searchEdit;
    private RecyclerView recyclerView;

    /**
     * Holds every fetched record; filterRecords picks the visible subset from it, and onResults
     * replaces it as a whole.
     */
    private List<RecordParse> records = new ArrayList<>();

    /**
     * The values go into plain fields, not the arguments Bundle, so only an instance built here
     * has a context and navigator.
     */
    public static Fragment newInstance(Context context, ScreenNavigator navigator) {
        MyPointRecordFragment fragment = new MyPointRecordFragment();
        fragment.context = context;
        fragment.navigator = navigator;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_my_point, container, false);

        // Sets up the views and the fetch before the analytics event is sent.
        initViews(rootView);

        AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_my_point, AnalyticsTracker.clickActionText, null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).setTitleBarVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the keyboard using the search field's window token, which needs initViews to
        // have run in onCreateView.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View rootView) {

        backButton = (ImageView) rootView.findViewById(R.id.back_page);
        searchEdit = (EditText) rootView.findViewById(R.id.edit_search);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_point_list);
        listBackground = (LinearLayout) rootView.findViewById((R.id.list_background));

        backButton.setOnClickListener(clickListener);
        searchEdit.setOnEditorActionListener(editorListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Requests the list with 1 and dataCallback; the reply is handled in onResults or onError.
        ApiClient.getInstance(context).fetchCollectStoreList(1, dataCallback);

        // Renders the current records; a new instance has none, so the empty background shows
        // until onResults fills the list.
        filterRecords("");
    }

    /**
     * Attached only to back_page; other ids fall through to the default branch and do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_page:
                    ((MainActivity) context).popBackStack();
                    break;
                default:
                    break;
            }
        }
    };

    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // The keyboard is hidden for every editor action, before the action id is checked.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // Only the search action filters and is consumed with true; other actions return false
            // to keep the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 區域搜尋
                filterRecords(v.getText().toString());

                return true;
            }
            return false;
        }
    };

    /**
     * Derives the visible list from records: an empty keyword keeps all of them, any other keyword
     * keeps records whose upper-cased title contains the upper-cased keyword. For example, "pt"
     * becomes "PT" and matches "Spring PT Bonus" but not "Points". A new PointAdapter replaces the
     * old one on each call.
     */
    private void filterRecords(String keyword) {

        List<RecordParse> result = new ArrayList<RecordParse>();

        for (int i = 0; i < records.size(); i++) {
            RecordParse record = records.get(i);

            if (keyword.equals("")) {
                result.add(record);
            } else {
                if (record.getTitle().toUpperCase().contains(keyword.toUpperCase()))
                    result.add(record);
            }
        }

        // The adapter gets only the filtered list, so the rows always reflect the latest search.
        PointAdapter adapter = new PointAdapter(result, context, navigator);
        recyclerView.setAdapter(adapter);

        // empty view
        if (result.size() == 0)
            setEmptyVisibility(View.VISIBLE);
        else
            setEmptyVisibility(View.GONE);
    }

    /**
     * Only GONE and VISIBLE are applied; any other visibility value leaves the background
     * unchanged.
     */
    private void setEmptyVisibility(int visibility) {

        if (visibility == View.GONE) {
            listBackground.setVisibility(View.GONE);
        } else if (visibility == View.VISIBLE) {
            listBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only onResults and onError respond; an empty or cancelled reply leaves the list as it was.
     */
    private ResultCallback dataCallback = new ResultCallback() {

        @Override
        public void onResult(Object result) {
        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onResults(Object[] results) {

            // keep the fetched records and show them unfiltered
            if (results instanceof RecordParse[]) {
                // Safe after the instanceof check; an array of any other type is ignored.
                RecordParse[] recordsArray = (RecordParse[]) results;

                // A new list is built so earlier results are discarded rather than appended to.
                records = new ArrayList<RecordParse>();

                for (int i = 0; i < results.length; i++)
                    records.add(recordsArray[i]);

                filterRecords("");
            }
        }

        @Override
        public void onError(Object error) {
            // Shows the error's text in a dialog without changing the list.
            new ErrorDialog().showErrorMessage(context, "" + error.toString());
        }

        @Override
        public void onCancel() {
        }
    };
}
