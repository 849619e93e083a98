/*
 * As member 0911000001, opens store 1's page and taps the Rich broth comment in its comment
 * section. It then checks what the detail shows, the share text and deletion. After deleting, the
 * store's full comment list holds only the other comment.
 */
package mtel.wacow.comment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mtel.wacow.R;
import mtel.wacow.fragment.main.StoreCommentFragment;
import mtel.wacow.fragment.main.StoreDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentDetailTest extends CommentScreens {

    @Test
    public void detailShowsTheCommentAndItsAuthorDeletesItFromTheStoresList() throws Exception {
        Activity a = openStore("0911000001", 1);
        row(commentSection(a), R.id.comment_content, "Rich broth").performClick();
        View v = detail(a);
        assertEquals("Rich broth and chewy noodles.", text(v, R.id.comment_content));
        assertEquals("Amy", text(v, R.id.author_name));
        assertEquals("2024-05-02 12:30", text(v, R.id.comment_date));
        assertEquals(4.5f, ((RatingBar) v.findViewById(R.id.rating_score)).getRating(), 0);
        assertEquals(2f, ((RatingBar) v.findViewById(R.id.rating_price)).getRating(), 0);
        assertEquals(1, ((ViewPager) v.findViewById(R.id.ad_viewpager)).getAdapter().getCount());
        // The edit button shows for this signed-in member, who wrote the comment.
        assertEquals(View.VISIBLE, v.findViewById(R.id.btn_edit_comment).getVisibility());

        click(a, R.id.btn_share);
        // Share starts a chooser, and the intent it wraps, which carries the text, sits in
        // EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the message, so a failure shows what was actually shared.
        assertTrue(shared, shared.startsWith("Noodle House\n") && shared.endsWith("/comment/1"));

        click(a, R.id.btn_delete_comment);
        waitPage(a, StoreDetailFragment.class);
        assertEquals(a.getString(R.string.comment_delete), ShadowToast.getTextOfLatestToast());
        // Scrolls the store list so the all_comment button exists before click waits for it.
        commentSection(a);
        click(a, R.id.all_comment);
        ViewGroup list = (ViewGroup) waitPage(a, StoreCommentFragment.class).findViewById(R.id.store_comment_list);
        row(list, R.id.comment_content, "Dumplings were great");
        // Exactly one row remains once the other comment has appeared.
        assertEquals(1, list.getChildCount());
    }
}
