/*
 * Holds one comment row with a store title, score and price ratings and the comment text, and
 * opens the comment detail screen when the row is tapped. The click takes its arguments from the
 * CommentaryParse passed in at construction, while filling the views is left to the caller.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.CommentaryParse;

public class CommentaryHolder extends RecyclerView.ViewHolder {

    public Context context;
    public View rootView;
    public TextView storeTitleView;
    public RatingBar scoreBar;
    public RatingBar priceBar;
    public TextView contentView;
    private CommentaryParse commentary = new CommentaryParse();
    private ScreenNavigator navigator;

    public CommentaryHolder(View itemView, Context context, CommentaryParse commentary, ScreenNavigator navigator) {
        super(itemView);
        this.context = context;
        this.commentary = commentary;
        this.rootView = itemView;
        // clickListener is a field initialiser, so it is already assigned when this runs after
        // super(itemView).
        itemView.setOnClickListener(clickListener);
        storeTitleView = (TextView) itemView.findViewById(R.id.item_store_title);
        scoreBar = (RatingBar) itemView.findViewById(R.id.rating_score);
        priceBar = (RatingBar) itemView.findViewById(R.id.rating_price);
        contentView = (TextView) itemView.findViewById(R.id.my_comment_content);
        this.navigator = navigator;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The comment detail screen receives the store id and name and the comment id under
            // these keys.
            bundle.putInt("storeID", commentary.getStoreID());
            bundle.putString("storeName", commentary.getStoreName());
            bundle.putInt("commentID", commentary.getCommentID());
            navigator.navigateWithArgs(Screen.MAIN_COMMENT_DETAIL, bundle);
        }
    };

}
