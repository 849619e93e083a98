/*
 * Lists the member's own commentaries with a store-name search. On view creation it asks ApiClient
 * for the comments and shows an empty list until commentsCallback stores them in comments;
 * filterComments then sets a new CommentAdapter over the matching entries and shows listBackground
 * when nothing matches. The keyboard's search action filters by the typed text, and the keyboard
 * is hidden on editor actions and on pause.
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
import mtel.wacow.adapter.CommentAdapter;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.CommentaryParse;

public class CommentListFragment extends PageReportingFragment {
    private String TAG = CommentListFragment.class.getSimpleName();

    private Context context;
    private ScreenNavigator navigator;

    private ImageView backButton;
    private EditText searchEdit;
    private RecyclerView commentList;
    private LinearLayout listBackground;

    /**
     * Holds the full, unfiltered result; filterComments reads it and never changes it.
     */
    private List<CommentaryParse> comments = new ArrayList<>();

    public static Fragment newInstance(Context context, ScreenNavigator navigator) {
        CommentListFragment fragment = new CommentListFragment();
        fragment.context = context;
        fragment.navigator = navigator;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        initViews(view);
        AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_comment, AnalyticsTracker.clickActionText, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).setTitleBarVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving the page, using the search field's window token.
        InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.back_page);
        searchEdit = (EditText) view.findViewById(R.id.edit_search);
        commentList = (RecyclerView) view.findViewById(R.id.comment_list);
        listBackground = (LinearLayout) view.findViewById(R.id.list_background);

        backButton.setOnClickListener(clickListener);
        searchEdit.setOnEditorActionListener(editorListener);
        commentList.setLayoutManager(new LinearLayoutManager(context));

        // filterComments runs before the fetch returns, while comments is still empty, so the
        // empty background shows until the callback refilters.
        ApiClient.getInstance(context).fetchMemberComments(commentsCallback);
        filterComments("");
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_page:
                    ((MainActivity) context).popBackStack();
                    break;
            }
        }
    };

    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard is hidden for any editor action, but only the search action filters and
            // reports the event as handled; other actions return false.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterComments(v.getText().toString());
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Matches a case-insensitive substring of the store name: keyword "cafe" keeps "Blue CAFE" but
     * not "Bistro". An empty keyword keeps every comment. Each call sets a fresh adapter rather
     * than updating the old one.
     */
    private void filterComments(String keyword) {
        List<CommentaryParse> filteredComments = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            CommentaryParse comment = comments.get(i);
            if (keyword.equals("")) {
                filteredComments.add(comment);
            } else {
                String upperCaseName = comment.getStoreName().toUpperCase();
                if (upperCaseName.indexOf(keyword.toUpperCase()) >= 0) {
                    filteredComments.add(comment);
                }
            }
        }
        commentList.setAdapter(new CommentAdapter(filteredComments, context, navigator));
        if (filteredComments.size() == 0)
            setEmptyVisibility(View.VISIBLE);
        else
            setEmptyVisibility(View.GONE);
    }

    private ResultCallback commentsCallback = new ResultCallback() {
        @Override
        public void onResult(Object result) {
        }

        @Override
        public void onResults(Object[] result) {
            // The array is copied into a new list, then shown unfiltered with "" even if the
            // search box still holds text.
            if (result instanceof CommentaryParse[]) {
                CommentaryParse[] data = (CommentaryParse[]) result;
                comments = new ArrayList<>();
                for (int i = 0; i < result.length; i++) {
                    comments.add(data[i]);
                }
                filterComments("");
            }
        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onError(Object errorMsg) {
            // Fetch errors show the message's toString text in an ErrorDialog and leave the list
            // as it was.
            ErrorDialog errorDialog = new ErrorDialog();
            errorDialog.showErrorMessage(context, "" + errorMsg.toString());
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Only VISIBLE and GONE are acted on; any other value leaves listBackground unchanged.
     */
    private void setEmptyVisibility(int visibility) {
        if (visibility == View.GONE) {
            listBackground.setVisibility(View.GONE);
        } else if (visibility == View.VISIBLE) {
            listBackground.setVisibility(View.VISIBLE);
        }
    }
}
