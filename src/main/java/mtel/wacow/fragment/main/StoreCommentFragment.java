/*
 * Lists the comments for one store, taking the store's ID and name from this fragment's arguments
 * under "storeID" and "storeName". The view starts with an empty adapter and asks the server for
 * the store's comments; commentCallback then hands the returned array to that same adapter. The
 * edit button sends the same ID and name on to the write-comment screen.
 */
package mtel.wacow.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.adapter.CommentaryAdapter;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.CommentaryParse;

public class StoreCommentFragment extends PageReportingFragment {


    private Context context;
    private ScreenNavigator listener;
    private String tag = StoreCommentFragment.class.getSimpleName();

    private RecyclerView commentList;
    private ImageView backButton;
    private TextView storeNameText,editCommentButton;
    private CommentaryAdapter commentAdapter;

    /**
     * Starts empty so the list can draw before the reply arrives; commentCallback later swaps in a
     * new list.
     */
    private List<CommentaryParse> comments = new ArrayList<>();


    /**
     * The context must be a MainActivity, since onResume and the back button cast it to one.
     */
    public static Fragment newInstance(Context context, ScreenNavigator listener) {
        StoreCommentFragment fragment = new StoreCommentFragment();
        fragment.context = context;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_store_comment, container, false);

        initViews(rootView);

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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        commentList = (RecyclerView) view.findViewById(R.id.store_comment_list);
        backButton = (ImageView) view.findViewById(R.id.back_page);
        storeNameText = (TextView) view.findViewById(R.id.store_name);
        editCommentButton = (TextView) view.findViewById(R.id.btn_edit_comment);

        // The header joins the store name argument, a space and the localized comment label, for
        // example the name followed by " " and R.string.comment's text.
        storeNameText.setText(getBundleString("storeName") + " " + context.getString(R.string.comment));
        commentAdapter = new CommentaryAdapter(comments,context,listener);

        commentList.setLayoutManager(new LinearLayoutManager(context));
        commentList.setAdapter(commentAdapter);

        // The storeID argument selects which comments are fetched; the reply arrives in
        // commentCallback.
        ApiClient.getInstance(context).fetchStoreComments(getBundleInt("storeID"),commentCallback);

        backButton.setOnClickListener(clickListener);
        editCommentButton.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_page:
                    ((MainActivity) context).popBackStack();
                    break;
                case R.id.btn_edit_comment:
                    Bundle args = new Bundle();
                    // Passes on the same storeID and storeName this screen received, so the
                    // write-comment screen targets the same store.
                    args.putInt("storeID", getBundleInt("storeID"));
                    args.putString("storeName", getBundleString("storeName"));
                    listener.navigateWithArgs(Screen.MAIN_WRITECOMMENT, args);
                    break;
            }
        }
    };

    private ResultCallback commentCallback = new ResultCallback() {
        @Override
        public void onResult(Object item) {

        }

        @Override
        public void onResults(Object[] array) {
            // Only a CommentaryParse[] reply is used; any other array type is ignored and the list
            // stays as it was.
            if (array instanceof CommentaryParse[]) {
                CommentaryParse[] items = (CommentaryParse[])array;

                List<CommentaryParse> list = new ArrayList<>();

                for (int i = 0; i < array.length; i++) {
                    list.add(items[i]);
                }

                comments = list;
                // The same adapter instance is kept and given the new list, so the RecyclerView
                // needs only a data-change notice rather than a new adapter.
                commentAdapter.setItems(comments);

                commentAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Object error) {
            ErrorDialog errorDialog = new ErrorDialog();
            // A failed fetch only shows the error text; the list keeps whatever it showed before.
            errorDialog.showErrorMessage(context,"" + error.toString());
        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onCancel() {

        }
    };


}
