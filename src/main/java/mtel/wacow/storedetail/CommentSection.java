/*
 * Builds the store-detail comment preview. The constructor inflates an empty list layout, and
 * createView fills it with up to three comment rows, each showing author, text, score and price
 * ratings and a picture loaded through Picasso. The row index stored as each row's tag links a
 * tapped row back to the comments array. That comment's ID is sent with the store name and ID to
 * the comment-detail screen, while a separate button sends an analytics event and opens the full
 * comment list.
 */
package mtel.wacow.storedetail;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import mtel.wacow.R;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.parse.CommentParse;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.view.NetworkCircleImageView;

public class CommentSection {

    private LayoutInflater inflater;
    private ScreenNavigator navigator;

    private Context context;
    private int storeId;
    private String storeName;
    private LinearLayout rootLayout;
    private CommentParse[] comments;

    final int maxComments = 3;

    public CommentSection(Context context, CommentParse[] comments, ScreenNavigator navigator, int storeID, String storeName) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.navigator = navigator;
        rootLayout = (LinearLayout) inflater.inflate(R.layout.item_store_detail_comment_list, null);
        this.comments = comments;
        this.storeId = storeID;
        this.storeName = storeName;
    }

    public View createView() {
        // commentCount is the smaller of comments.length and maxComments, so 5 comments give 3
        // rows and 2 give 2; comments must be non-null because its length is read here.
        int commentCount;
        if (comments.length > maxComments) {
            commentCount = maxComments;
        } else {
            commentCount = comments.length;
        }

        LinearLayout container = (LinearLayout) rootLayout.findViewById(R.id.comment_list);
        LinearLayout commentView;
        CommentParse comment;
        NetworkCircleImageView commentImg;
        TextView userName, content, line;
        RatingBar score, price;
        String author, cmttext;
        for (int i = 0; i < commentCount; i++) {
            comment = comments[i];
            commentView = (LinearLayout) inflater.inflate(R.layout.item_store_detail_comment, null);
            commentImg = (NetworkCircleImageView) commentView.findViewById(R.id.img_comment_user);
            userName = (TextView) commentView.findViewById(R.id.author_name);
            content = (TextView) commentView.findViewById(R.id.comment_content);
            score = (RatingBar) commentView.findViewById(R.id.rating_score);
            price = (RatingBar) commentView.findViewById(R.id.rating_price);

            score.setRating((float) comment.getScore());
            price.setRating((float) comment.getPriceScore());

            commentView.setOnClickListener(commentClickListener);
            author = comment.getAuthorName();
            cmttext = comment.getArticle();

            userName.setText(author);
            content.setText(cmttext);
            // Picasso loads the picture into the circle image asynchronously and shows
            // default_dish until it arrives.
            Picasso.with(context)
                    .load(Uri.parse(comment.getPicture()))
                    .placeholder(R.mipmap.default_dish)
                    .into(commentImg);

            // The tag holds the array index, which commentClickListener turns back into a lookup
            // in comments; it is always below commentCount, so the lookup stays inside the array.
            commentView.setTag(i);

            // The last shown row's divider is made INVISIBLE, which keeps its space, so no
            // separator trails the list; with 3 rows this is index 2.
            if (i == commentCount - 1) {
                line = (TextView) commentView.findViewById(R.id.line);
                line.setVisibility(View.INVISIBLE);
            }

            container.addView(commentView);

        }

        Button allCommentsButton = (Button) rootLayout.findViewById(R.id.all_comment);
        allCommentsButton.setOnClickListener(allCommentsClickListener);
        return rootLayout;
    }

    /**
     * Field initializers run before the constructor body, so both listeners exist when createView
     * attaches them; they read storeName, storeId and comments only at click time.
     */
    View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // getTag returns the Integer set in createView; toString followed by Integer.valueOf
            // turns it back into the row index.
            int index = Integer.valueOf(view.getTag().toString());
            Bundle input = new Bundle();
            input.putString("storeName", storeName);
            input.putInt("storeID", storeId);
            input.putInt("commentID", comments[index].getCommentID());
            navigator.navigateWithArgs(Screen.MAIN_COMMENT_DETAIL, input);
        }
    };

    View.OnClickListener allCommentsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle input = new Bundle();
            input.putInt("storeID", storeId);
            input.putString("storeName", storeName);
            AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_store_branch, AnalyticsTracker.clickActionText, storeName);
            navigator.navigateWithArgs(Screen.MAIN_STORE_COMMENT, input);
        }
    };
}
