/*
 * Scenarios on MainActivity's comment pages against the stub server: reading another member's
 * comment from a store's list, writing a comment with camera and gallery photos, and leaving an
 * unsent comment. They also cover the ten-photo limit with one unreadable file, editing a comment,
 * and filtering one's own comments by store name. Each test signs a member in, steps through pages
 * with the CommentScreens helpers, and checks what the following page shows.
 */
package mtel.wacow.comment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.fragment.main.CommentListFragment;
import mtel.wacow.fragment.main.CommentWriteFragment;
import mtel.wacow.fragment.main.EditCommentFragment;
import mtel.wacow.fragment.main.MainFragment;
import mtel.wacow.fragment.main.MyPocketFragment;
import mtel.wacow.fragment.main.StoreCommentFragment;
import mtel.wacow.fragment.main.StoreDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest extends CommentScreens {

    @Test
    public void storeCommentsFromTheStorePageOpenTheTappedComment() throws Exception {
        Activity a = openStore("0911000001", 3);
        commentSection(a);
        click(a, R.id.all_comment);
        View page = waitPage(a, StoreCommentFragment.class);
        // The title joins the store's name and the comment string with a space.
        assertEquals("Sunset Burgers " + a.getString(R.string.comment), text(page, R.id.store_name));
        View v = openComment(a, "Juicy burger");
        assertEquals("Juicy burger and crispy fries.", text(v, R.id.comment_content));
        assertEquals("Ben", text(v, R.id.author_name));
        // Ben's comment is not this member's, so both edit and delete stay hidden.
        assertEquals(View.GONE, v.findViewById(R.id.btn_edit_comment).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.btn_delete_comment).getVisibility());
    }

    @Test
    public void writtenCommentWithCameraAndGalleryPhotosShowsInTheStoresComments() throws Exception {
        Activity a = openStore("0911000001", 3);
        click(a, R.id.btn_rate_edit);
        View w = waitPage(a, CommentWriteFragment.class);
        // The camera photo is tagged with dish row 1 and the gallery photo with row 2.
        addPhoto(a, true, image(RuntimeEnvironment.getApplication().getCacheDir() + "/c.jpg", 400, 300), 1);
        addPhoto(a, false, image(RuntimeEnvironment.getApplication().getCacheDir() + "/g.jpg", 200, 600), 2);
        ((EditText) w.findViewById(R.id.edit_content)).setText("Great shakes");
        ((RatingBar) w.findViewById(R.id.rating_star)).setRating(3.5f);
        ((RatingBar) w.findViewById(R.id.rating_money)).setRating(2);
        // Sending ends on the store's comment list, where openComment waits for the new comment.
        click(a, R.id.btn_release);

        View v = openComment(a, "Great shakes");
        assertEquals(3.5f, ((RatingBar) v.findViewById(R.id.rating_score)).getRating(), 0);
        assertEquals(2f, ((RatingBar) v.findViewById(R.id.rating_price)).getRating(), 0);
        assertEquals(2, ((ViewPager) v.findViewById(R.id.ad_viewpager)).getAdapter().getCount());
        click(a, R.id.btn_edit_comment);
        ViewGroup photos = (ViewGroup) waitPage(a, EditCommentFragment.class).findViewById(R.id.food_photo_list);
        // Rows 1 and 2 of the dish list are Fries and Milkshake, so each photo kept its tag.
        row(photos, R.id.food_type, "Fries");
        row(photos, R.id.food_type, "Milkshake");
    }

    @Test
    public void leavingAnUnsentCommentAsksFirstAndAnEmptyOneCannotBeSent() throws Exception {
        Activity a = openStore("0911000001", 2);
        click(a, R.id.btn_rate_edit);
        View w = waitPage(a, CommentWriteFragment.class);
        // Release stays disabled until the content has text.
        assertFalse(w.findViewById(R.id.btn_release).isEnabled());
        ((EditText) w.findViewById(R.id.edit_content)).setText("Half a thought");
        assertTrue(w.findViewById(R.id.btn_release).isEnabled());

        // With unsent text, the back button asks before leaving.
        click(a, R.id.back_page);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        asked.findViewById(R.id.cancel).performClick();
        // A hardware back press, a down event then an up event, asks again.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // The page stays, and the question comes as a new dialog rather than the cancelled one.
        assertSame(w, page(a));
        assertNotSame(asked, ShadowDialog.getLatestDialog());
        // Abandoning leaves for the store page.
        ShadowDialog.getLatestDialog().findViewById(R.id.abandon).performClick();
        waitPage(a, StoreDetailFragment.class);

        click(a, R.id.btn_rate_edit);
        waitPage(a, CommentWriteFragment.class);
        // With nothing written, back leaves at once: no dialog opens, so the latest dialog is
        // still this one.
        asked = ShadowDialog.getLatestDialog();
        click(a, R.id.back_page);
        waitPage(a, StoreDetailFragment.class);
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tenPhotosAreTheMostAndOneThatCannotBeSentStillEndsTheSending() throws Exception {
        Activity a = openStore("0911000001", 5);
        click(a, R.id.btn_rate_edit);
        View w = waitPage(a, CommentWriteFragment.class);
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        FileOutputStream out = new FileOutputStream(broken);
        // Plain text in a .jpg file, so it cannot be decoded as an image.
        out.write("not a photo".getBytes());
        out.close();
        File good = image(broken.getParent() + "/g.jpg", 40, 30);
        for (int i = 0; i < 10; i++) {
            // The unreadable file is the first of the ten photos; the rest are the same small red
            // image.
            addPhoto(a, false, i == 0 ? broken : good, 0);
        }
        // With ten photos added, one more tap shows the limit toast.
        w.findViewById(R.id.add_photo).performClick();
        assertEquals(a.getString(R.string.do_not_add_more_than_10_photos), ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.edit_content)).setText("Smooth latte");
        click(a, R.id.btn_release);

        // Nine of the ten arrive: the unreadable one is dropped, yet sending still finishes and
        // opens the list.
        assertEquals(9, ((ViewPager) openComment(a, "Smooth latte").findViewById(R.id.ad_viewpager)).getAdapter().getCount());
    }

    @Test
    public void editedCommentShowsItsNewTextRatingsAndPhotosInTheDetail() throws Exception {
        Activity a = openStore("0911000001", 1);
        commentSection(a);
        click(a, R.id.all_comment);
        openComment(a, "Rich broth");
        click(a, R.id.btn_edit_comment);
        View e = waitPage(a, EditCommentFragment.class);
        assertEquals("Rich broth and chewy noodles.", text(e, R.id.edit_content));
        assertEquals(4.5f, ((RatingBar) e.findViewById(R.id.rating_star)).getRating(), 0);
        // Removes the Beef noodles photo with its cross button before adding a new one.
        row((ViewGroup) e.findViewById(R.id.food_photo_list), R.id.food_type, "Beef noodles").findViewById(R.id.btn_cross).performClick();
        // The new gallery photo takes dish row 1, which shows as Pork dumplings below.
        addPhoto(a, false, image(RuntimeEnvironment.getApplication().getCacheDir() + "/g.jpg", 300, 200), 1);
        ((EditText) e.findViewById(R.id.edit_content)).setText("Changed my mind");
        ((RatingBar) e.findViewById(R.id.rating_star)).setRating(2.5f);
        ((RatingBar) e.findViewById(R.id.rating_money)).setRating(3);
        click(a, R.id.btn_release);

        View v = openComment(a, "Changed my mind");
        assertEquals(2.5f, ((RatingBar) v.findViewById(R.id.rating_score)).getRating(), 0);
        assertEquals(3f, ((RatingBar) v.findViewById(R.id.rating_price)).getRating(), 0);
        click(a, R.id.btn_edit_comment);
        ViewGroup photos = (ViewGroup) waitPage(a, EditCommentFragment.class).findViewById(R.id.food_photo_list);
        row(photos, R.id.food_type, "Pork dumplings");
        // Only the new photo remains, and the removed one is gone after saving.
        assertEquals(1, photos.getChildCount());
    }

    @Test
    public void myCommentsFromThePocketFilterByStoreName() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "0911000002");
        // Without a link, MainActivity opens on its main page.
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitPage(a, MainFragment.class);
        click(a, R.id.btn_my_pocket);
        waitPage(a, MyPocketFragment.class);
        click(a, R.id.btn_my_comment);
        View page = waitPage(a, CommentListFragment.class);
        ViewGroup list = (ViewGroup) page.findViewById(R.id.comment_list);
        row(list, R.id.item_store_title, "Noodle House");
        // This member has two comments, one of them on Noodle House.
        assertEquals(2, list.getChildCount());

        EditText search = (EditText) page.findViewById(R.id.edit_search);
        search.requestFocus();
        // Makes Robolectric report the field as the activity's focused view, as a real tap would.
        shadowOf(a).setCurrentFocus(search);
        // Upper case still finds Sunset Burgers, so the filter ignores case.
        search.setText("SUNSET");
        // The keyboard's search action runs the filter.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Looked up again after the search in case the list view was replaced.
        list = (ViewGroup) page.findViewById(R.id.comment_list);
        row(list, R.id.item_store_title, "Sunset Burgers").performClick();
        // Only the matching store's comment is left.
        assertEquals(1, list.getChildCount());
        // Tapping the row opened that comment's detail.
        assertEquals("Juicy burger and crispy fries.", text(detail(a), R.id.comment_content));
    }
}
