/*
 * Binds an info search row whose tap opens either an in-app web article or an activity detail
 * screen, chosen by the parse's type. The parse and navigator are captured as final constructor
 * parameters by the anonymous listener instead of being kept in fields.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.SearchResultInfoParse;
import mtel.wacow.view.NetworkImageView;

public class SearchResultInfoViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public View itemView;

    public NetworkImageView image;
    public TextView title;
    public TextView date;

    public SearchResultInfoViewHolder(View itemView, Context context, final SearchResultInfoParse parse, final ScreenNavigator navigator) {
        super(itemView);

        this.context = context;
        this.itemView = itemView;

        image = (NetworkImageView) itemView.findViewById(R.id.img_info);
        title = (TextView) itemView.findViewById(R.id.item_info_title);
        date = (TextView) itemView.findViewById(R.id.item_info_date);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // type 1 is an article event, type 2 an activity
                if (parse.getType() == 1) {
                    Bundle args = new Bundle();
                    // getEvent is read only on this branch and getActivity only on the type 2
                    // branch.
                    SearchResultInfoParse.Event event = parse.getEvent();
                    args.putString("link", event.getLink());
                    args.putString("title", event.getTitle());

                    navigator.navigateWithArgs(Screen.MAIN_ARTICLE_WEB, args);
                } else if (parse.getType() == 2) {
                    Bundle args = new Bundle();
                    args.putInt("activityID", parse.getActivity().getActivity_id());
                    navigator.navigateWithArgs(Screen.MAIN_ACTIVITY_DETAIL, args);
                }
            }
        });
    }
}
