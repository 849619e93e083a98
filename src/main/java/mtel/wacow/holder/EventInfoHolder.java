/*
 * Holds an event row's picture and text and, when the row is tapped, opens the article web screen
 * for that event. Unlike the other holders here, it keeps the whole event list and picks the item
 * by the position stored in the row view's tag.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.EventParse;

public class EventInfoHolder extends RecyclerView.ViewHolder {
    public ImageView pictureView;
    public TextView contentView;
    public View rootView;
    private Context context;
    private List<EventParse> events = new ArrayList<>();
    private ScreenNavigator navigator;

    public EventInfoHolder(View itemView, Context context, List<EventParse> events, ScreenNavigator navigator) {
        super(itemView);
        this.events = events;
        this.context = context;
        this.rootView = itemView;
        pictureView = (ImageView) itemView.findViewById(R.id.img_info);
        contentView = (TextView) itemView.findViewById(R.id.info_content);
        this.navigator = navigator;
        itemView.setOnClickListener(itemClickListener);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // the item position is kept in the view's tag
            int position = Integer.valueOf(rootView.getTag().toString());
            Bundle bundle = new Bundle();
            bundle.putString("link", events.get(position).getLink());
            bundle.putString("title", events.get(position).getTitle());
            navigator.navigateWithArgs(Screen.MAIN_ARTICLE_WEB, bundle);
        }
    };


}
