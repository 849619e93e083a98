/*
 * Lists messages with a title, a date and an image, and turns a tap into an action chosen by the
 * message type. Binding chooses the image by type: type 3 messages, and type 1 messages that carry
 * store tips, load the message image with Picasso, while all others show a default notification
 * background. The click handler handles types 1 to 7 by opening a screen through the
 * ScreenNavigator, passing ids and links in a Bundle, or by opening a coupon or image dialog. The
 * fragment is used only when a coupon dialog is opened.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.DeletableItemHolder;
import mtel.wacow.dialog.CouponDialog;
import mtel.wacow.dialog.ImageUrlDialog;
import mtel.wacow.fragment.main.MessageCenterFragment;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.MessageParse;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<MessageParse> messages = new ArrayList<>();
    private Context context;
    private ScreenNavigator listener;
    /**
     * Only passed on to CouponDialog for type 3 messages.
     */
    private MessageCenterFragment fragment;

    public MessageAdapter(List<MessageParse> messages, Context context, ScreenNavigator listener, MessageCenterFragment fragment) {
        this.messages = messages;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new DeletableItemHolder(inflater.inflate(R.layout.item_message, viewGroup, false), context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Final so the click listener below captures this row's message object itself, not an
        // index into the list.
        final MessageParse message = messages.get(position);
        if(position%2 == 0){
            ((DeletableItemHolder) viewHolder).clickView.setBackgroundResource(R.drawable.bg_onclick_item_even);
        } else {
            ((DeletableItemHolder) viewHolder).clickView.setBackgroundResource(R.drawable.bg_onclick_item_odd);
        }

        ((DeletableItemHolder) viewHolder).titleView.setText(message.getTitle());
        ((DeletableItemHolder) viewHolder).dateView.setText(message.getDate());

        switch (message.getType()){
            case 1:
                // A type 1 message loads its image only when store tips is set. The break inside
                // the if skips the default-image line that follows.
                if(message.getStore_tips() != null){
                    com.squareup.picasso.Picasso.with(context).load(Uri.parse(message.getImg())).placeholder(R.mipmap.default_dish).into(((DeletableItemHolder) viewHolder).imageView);
                    break;
                }
                ((DeletableItemHolder) viewHolder).imageView.setImageResource(R.mipmap.default_notify_bg);
                break;
            case 3:
                // Type 3 loads the message image with no further checks.
                com.squareup.picasso.Picasso.with(context).load(Uri.parse(message.getImg())).placeholder(R.mipmap.default_dish).into(((DeletableItemHolder) viewHolder).imageView);
                break;
            default:
                ((DeletableItemHolder) viewHolder).imageView.setImageResource(R.mipmap.default_notify_bg);
                break;
        }

        ((DeletableItemHolder) viewHolder).topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The type is read again at click time from the captured message, with the same
                // codes as the image choice above.
                switch (message.getType()){
                    case 1:
                        // The storeTips key is added only when the message has a value; storeID is
                        // added in either case.
                        if(message.getStore_tips() != null){
                            bundle.putInt("storeTips", message.getStore_tips());
                        }
                        // For type 1 messages the message id is passed as the store id.
                        bundle.putInt("storeID", message.getId());
                        listener.navigateWithArgs(Screen.MAIN_STOREDETAIL, bundle);
                        break;
                    case 2:
                        // The web screen gets the message link and uses its title as the page
                        // title.
                        bundle.putString("link", message.getLink());
                        bundle.putString("title", message.getTitle());
                        listener.navigateWithArgs(Screen.MAIN_ARTICLE_WEB, bundle);
                        break;
                    case 3:
                        // The coupon dialog gets the message id along with the navigator and the
                        // fragment.
                        new CouponDialog(context, message.getId(), listener, fragment).show();
                        break;
                    case 4:
                        // Type 4 shows the image and link in a dialog without navigating.
                        new ImageUrlDialog().showImageUrl(context, message.getImg(), message.getLink());
                        break;
                    case 5:
                        listener.navigate(Screen.MAIN_RECORD_EXCHANGE);
                        break;
                    case 6:
                        // For type 6 the message id is sent as activityID.
                        bundle.putInt("activityID", message.getId());
                        listener.navigateWithArgs(Screen.MAIN_ACTIVITY_DETAIL, bundle);
                        break;
                    case 7:
                        listener.navigate(Screen.MAIN_MESSAGE_CENTER);
                        break;
                    // Unknown types do nothing on click, and binding still shows the default
                    // background for them.
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
