/*
 * Lists the user's messages and lets each one be deleted by swiping left. initViews binds a
 * RecyclerView to the fragment's messages list and attaches an ItemTouchHelper that slides an
 * item's top view no farther than its delete icon. It then calls fetchMessages. A MessageParse[]
 * reply replaces the list contents in place and shows the empty-state background when no messages
 * came back. A finished swipe sends a delete request for that message and removes it from the
 * local list at once, without waiting for the reply.
 */
package mtel.wacow.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.adapter.MessageAdapter;
import mtel.wacow.holder.DeletableItemHolder;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.MessageParse;

public class MessageCenterFragment extends PageReportingFragment {

    private String tag = MessageCenterFragment.class.getSimpleName();

    private Context context;
    private ScreenNavigator listener;

    // view element
    private ImageView menuButton;
    private RecyclerView messageList;
    private MessageAdapter messageAdapter;
    private LinearLayout listBackground;

    /**
     * Changed only by clear, add and remove and never reassigned, so the adapter built from it and
     * this fragment work on the same list object.
     */
    private List<MessageParse> messages = new ArrayList<>();

    public static Fragment newInstance(Context context, ScreenNavigator listener) {
        MessageCenterFragment f = new MessageCenterFragment();
        f.context = context;
        f.listener = listener;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_message_center, container, false);
        initViews(view);
        AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_message_center, AnalyticsTracker.clickActionText, null);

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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Put all view initial here
    public void initViews(View view) {

        menuButton = (ImageView) view.findViewById(R.id.drawer_menu);
        messageList = (RecyclerView) view.findViewById(R.id.message_list);
        listBackground = (LinearLayout) view.findViewById(R.id.list_background);

        menuButton.setOnClickListener(menuClickListener);

        messageList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter also receives this fragment along with the list, context and navigator.
        messageAdapter = new MessageAdapter(messages, context, listener, this);
        messageList.setAdapter(messageAdapter);
        messageList.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        // Sets a 200 ms move animation for rows that shift when a message is removed.
        messageList.getItemAnimator().setMoveDuration(200L);
        new android.support.v7.widget.helper.ItemTouchHelper(new android.support.v7.widget.helper.ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Dragging is turned off; left is the only swipe direction allowed.
                int dragFlags = 0;
                // swipe to the left only
                int swipeFlags = android.support.v7.widget.helper.ItemTouchHelper.LEFT;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

                // The item is read before it is removed so its type and id can go into the delete
                // request. The reply reaches the same dataCallback, so a delete error appears in
                // ErrorDialog.
                MessageParse swipeItem = messages.get(viewHolder.getAdapterPosition());
                ApiClient.getInstance(context).deleteMessage(swipeItem.getType(), swipeItem.getMsgID(), dataCallback);
                // Removes the message locally right after sending the request;
                // notifyDataSetChanged redraws the whole list.
                messages.remove(viewHolder.getAdapterPosition());
                messageAdapter.notifyDataSetChanged();

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // onChildDraw moves the top view by scrolling instead of translation, so the
                // scroll is reset here; otherwise a reused holder would keep the offset from an
                // earlier swipe.
                super.clearView(recyclerView, viewHolder);
                if (viewHolder instanceof DeletableItemHolder) {
                    ((DeletableItemHolder) viewHolder).topView.setScrollX(0);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // While swiping, only the top view scrolls, so the delete icon beneath it stays in
                // place; all other states use the default drawing.
                if (actionState == android.support.v7.widget.helper.ItemTouchHelper.ACTION_STATE_SWIPE) {
                    if (viewHolder instanceof DeletableItemHolder) {
                        DeletableItemHolder mViewHolder = (DeletableItemHolder) viewHolder;
                        int deleteWidth = mViewHolder.deleteIcon.getLayoutParams().width;
                        // Example: with a 150 px delete icon, dX = -100 scrolls the top view to x
                        // = 100, while dX = -200 is past the limit and leaves the view where it
                        // was last drawn. A width of -1 (match_parent) skips the limit.
                        if (Math.abs(dX) <= deleteWidth || deleteWidth == -1) {// -1 lets the whole item be dragged
                            mViewHolder.topView.scrollTo(-(int) dX, 0);
                        }
                    }
                } else {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                // Swiping is enabled for every item.
                return true;
            }
        }).attachToRecyclerView(messageList);

        fetchMessages();
    }

    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.drawer_menu:
                    ((MainActivity) context).toggleDrawer();
                    break;
            }
        }
    };

    /**
     * Public so the list can be reloaded without recreating the view; the reply goes to
     * dataCallback like the first load.
     */
    public void fetchMessages() {
        ApiClient.getInstance(context).fetchMessageList(dataCallback);
    }

    private ResultCallback dataCallback = new ResultCallback() {

        @Override
        public void onResult(final Object object) {

        }

        @Override
        public void onResults(Object[] array) {

            if (array instanceof MessageParse[]) {
                MessageParse[] messageArray = (MessageParse[]) array;
                // Clears before adding so each reply replaces the list instead of appending to it.
                messages.clear();
                for (int i = 0; i < messageArray.length; i++) {
                    messages.add(messageArray[i]);
                }
                messageAdapter.notifyDataSetChanged();

                // The empty-state background is shown only when the reply held no messages.
                if (messages.size() == 0) {
                    setEmptyVisibility(View.VISIBLE);
                } else {
                    setEmptyVisibility(View.GONE);
                }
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

    /**
     * Only View.GONE and View.VISIBLE change the background; View.INVISIBLE or any other value
     * leaves it as it is.
     */
    private void setEmptyVisibility(int visibility) {
        if (visibility == View.GONE) {
            listBackground.setVisibility(View.GONE);
        } else if (visibility == View.VISIBLE) {
            listBackground.setVisibility(View.VISIBLE);
        }
    }

}
