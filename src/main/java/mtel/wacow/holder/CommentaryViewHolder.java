/*
 * Binds a commentary row with the user's circular image, author, content and two rating bars.
 * Tapping the row opens the comment detail screen for the commentary passed to the constructor.
 * The bundle carries the store name, store id and comment id under fixed keys that the detail
 * screen has to read by the same names.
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
import mtel.wacow.view.NetworkCircleImageView;

public class CommentaryViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    public View itemView;

    public NetworkCircleImageView userImage;
    public TextView author;
    public TextView content;
    public RatingBar priceRating;
    public RatingBar ratingScore;
    private ScreenNavigator navigator;

    /**
     * The empty default is replaced by the constructor argument; the listener reads this field on
     * each tap.
     */
    private CommentaryParse commentary = new CommentaryParse();

    public CommentaryViewHolder(View itemView,final Context context, final ScreenNavigator navigator, CommentaryParse commentary) {
        super(itemView);
        this.context = context;

        userImage = (NetworkCircleImageView) itemView.findViewById(R.id.img_comment_user);
        author = (TextView) itemView.findViewById(R.id.author_name);
        content = (TextView) itemView.findViewById(R.id.comment_content);
        ratingScore = (RatingBar) itemView.findViewById(R.id.rating_score);
        priceRating = (RatingBar) itemView.findViewById(R.id.rating_price);
        this.itemView = itemView;
        // clickListener is not null here, since instance field initializers run after super
        // returns and before this constructor body continues.
        this.itemView.setOnClickListener(clickListener);
        this.navigator = navigator;
        this.commentary = commentary;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle args = new Bundle();
            args.putString("storeName", commentary.getStoreName());
            args.putInt("storeID", commentary.getStoreID());
            args.putInt("commentID", commentary.getCommentID());
            navigator.navigateWithArgs(Screen.MAIN_COMMENT_DETAIL, args);
        }
    };
}
