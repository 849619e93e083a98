/*
 * Helpers that drive MainActivity's comment pages as a member would: sign in, open a store by
 * link, wait for a page's fragment, click its views, find list rows by text and add photos through
 * the camera or gallery dialogs. Each wait polls by idling the main looper through waitFor, so
 * server answers and posted UI work run before the next step. The current page is the fragment in
 * R.id.fragment_page of the framework FragmentManager.
 */
package mtel.wacow.comment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import mtel.wacow.AppTestSupport;
import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.fragment.main.CommentDetailFragment;
import mtel.wacow.fragment.main.StoreCommentFragment;
import mtel.wacow.fragment.main.StoreDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Walks the comment screens as a member does: MainActivity's pages, their buttons and dialogs. */
abstract class CommentScreens extends AppTestSupport {

    /** Signs the member in and opens the store page the way a store link does. */
    static Activity openStore(String phone, int storeID) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the camera and gallery flows in addPhoto start without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(app, phone);
        // The storeID query parameter chooses which store page MainActivity opens.
        Intent link = new Intent(app, MainActivity.class).setData(Uri.parse("wacow://app/store?storeID=" + storeID));
        Activity a = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        waitPage(a, StoreDetailFragment.class);
        return a;
    }

    static View page(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.fragment_page).getView();
    }

    static View waitPage(final Activity a, final Class<?> screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both checks are needed because the fragment may be in place before its view is
                // created.
                return screen.isInstance(a.getFragmentManager().findFragmentById(R.id.fragment_page)) && page(a) != null;
            }
        });
        return page(a);
    }

    static void click(final Activity a, final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View v = page(a).findViewById(id);
                // isShown also requires every ancestor to be visible, so views on hidden parts are
                // not clicked.
                return v != null && v.isShown();
            }
        });
        page(a).findViewById(id).performClick();
        // Runs the work the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits for the row of list whose text view textId starts with text. */
    static View row(final ViewGroup list, final int textId, final String text) throws Exception {
        // An array so that the anonymous Callable can hand back the match.
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Prefix match; when several rows match, the last one wins.
                    if (text(list.getChildAt(i), textId).startsWith(text)) {
                        found[0] = list.getChildAt(i);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The store page's comment section, scrolled into view. */
    static ViewGroup commentSection(Activity a) throws Exception {
        final RecyclerView detail = (RecyclerView) page(a).findViewById(R.id.store_detail_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The RecyclerView creates item views only near what is shown, so each poll
                // scrolls to position 4 until the item holding all_comment is bound.
                detail.scrollToPosition(4);
                return detail.findViewById(R.id.all_comment) != null;
            }
        });
        return (ViewGroup) detail.findViewById(R.id.comment_list);
    }

    /** On the store's comments, taps the comment starting with text and waits for its detail. */
    static View openComment(Activity a, String text) throws Exception {
        ViewGroup list = (ViewGroup) waitPage(a, StoreCommentFragment.class).findViewById(R.id.store_comment_list);
        row(list, R.id.comment_content, text).performClick();
        return detail(a);
    }

    /** Waits for the comment detail to show its comment. */
    static View detail(final Activity a) throws Exception {
        // The fragment can show before its comment arrives, so empty content text means the
        // comment is not loaded yet.
        final View v = waitPage(a, CommentDetailFragment.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(v, R.id.comment_content).length() > 0;
            }
        });
        return v;
    }

    /** Adds a photo as the member does: camera or gallery, answered with file, tagged with the dish at row dish. */
    static void addPhoto(final Activity a, boolean camera, File file, int dish) throws Exception {
        // The dialog shown before the tap, so a newly opened one can be told apart.
        final Dialog before = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The tap is repeated on each poll until a new dialog appears.
                page(a).findViewById(R.id.add_photo).performClick();
                return ShadowDialog.getLatestDialog() != before;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.btn_camera : R.id.btn_photo).performClick();
        // The camera or gallery intent that the app started for a result.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        if (camera) {
            // The camera writes where the app's FileProvider address points (its external-path ".").
            Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("mtel.wacow.provider", output.getAuthority());
            // Maps the provider path onto external storage, so "/external/a.jpg" becomes the file
            // a.jpg in the external storage directory.
            File target = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // A camera result carries no data intent because the photo is already in place; a gallery
        // result carries the file's URI.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tag = ShadowDialog.getLatestDialog();
        // chose_menu opens a second dialog listing dishes, and the dish-th row among its laid-out
        // children is tapped.
        tag.findViewById(R.id.chose_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.food_name_list)).getChildAt(dish).performClick();
        // btn_define on the first tag dialog confirms the photo with its dish.
        tag.findViewById(R.id.btn_define).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A w x h JPEG photo at path. */
    static File image(String path, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A solid red image saved as JPEG at quality 90.
        b.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(path);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return new File(path);
    }
}
