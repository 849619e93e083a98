package mtel.wacow.comment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.RatingBar;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import mtel.wacow.AppTestSupport;
import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.fragment.main.*;

@RunWith(RobolectricTestRunner.class)
//@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentProbeTest extends AppTestSupport {
    static { System.setProperty("wacow.stubData", "/tmp/comment-data.json"); }

    static Fragment page(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.fragment_page);
    }

    static long T0 = System.currentTimeMillis();
    static void waitPage(final Activity a, final Class<?> c) throws Exception {
        System.out.println("PROBE T " + (System.currentTimeMillis() - T0) + " wait " + c.getSimpleName());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return c.isInstance(page(a)) && page(a).getView() != null;
            }
        });
    }

    @Test
    public void probe() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "0911000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(Uri.parse("wacow://app/store?storeID=1"));
        final Activity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitPage(a, StoreDetailFragment.class);
        final RecyclerView list = (RecyclerView) page(a).getView().findViewById(R.id.store_detail_list);
        list.scrollToPosition(4);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                list.scrollToPosition(4);
                return list.findViewById(R.id.all_comment) != null;
            }
        });
        System.out.println("PROBE comment row: " + ((TextView) list.findViewById(R.id.comment_content)).getText());
        list.findViewById(R.id.all_comment).performClick();
        waitPage(a, StoreCommentFragment.class);
        final RecyclerView cl = (RecyclerView) page(a).getView().findViewById(R.id.store_comment_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cl.getChildCount() > 0;
            }
        });
        System.out.println("PROBE list rows: " + cl.getChildCount() + " " + ((TextView) cl.getChildAt(0).findViewById(R.id.comment_content)).getText());
        cl.getChildAt(0).performClick();
        waitPage(a, CommentDetailFragment.class);
        final View dv = page(a).getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) dv.findViewById(R.id.comment_content)).length() > 0;
            }
        });
        System.out.println("PROBE detail: " + ((TextView) dv.findViewById(R.id.comment_content)).getText() + " by "
                + ((TextView) dv.findViewById(R.id.author_name)).getText() + " edit vis " + dv.findViewById(R.id.btn_edit_comment).getVisibility());
    }
    static void click(final Activity a, final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View v = page(a).getView().findViewById(id);
                return v != null && v.isShown();
            }
        });
        long t = System.currentTimeMillis();
        page(a).getView().findViewById(id).performClick();
        System.out.println("PROBE click ms " + (System.currentTimeMillis() - t));
        t = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PROBE idle ms " + (System.currentTimeMillis() - t));
    }

    static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static void photo(final Activity a, boolean camera, File file, int dish) throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                page(a).getView().findViewById(R.id.add_photo).performClick();
                return ShadowDialog.getLatestDialog() != before;
            }
        });
        dialogView(camera ? R.id.btn_camera : R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        System.out.println("PROBE started " + started.intent + " rc " + started.requestCode);
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tag = ShadowDialog.getLatestDialog();
        long t0 = System.currentTimeMillis();
        dialogView(R.id.chose_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView names = (RecyclerView) dialogView(R.id.food_name_list);
        System.out.println("PROBE names " + names.getChildCount() + " adapter " + names.getAdapter().getItemCount());
        names.getChildAt(dish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PROBE label " + ((TextView) tag.findViewById(R.id.chose_menu)).getText() + " ms " + (System.currentTimeMillis() - t0));
        tag.findViewById(R.id.btn_define).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File image(String path, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        File f = new File(path);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    @Test
    public void write() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(app, "0911000001");
        Intent intent = new Intent(app, MainActivity.class).setData(Uri.parse("wacow://app/store?storeID=3"));
        final Activity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitPage(a, StoreDetailFragment.class);
        click(a, R.id.btn_rate_edit);
        waitPage(a, CommentWriteFragment.class);
        View v = page(a).getView();
        System.out.println("PROBE release enabled empty: " + v.findViewById(R.id.btn_release).isEnabled());
        image(Environment.getExternalStorageDirectory() + "/cameraImage.jpg", 400, 300);
        photo(a, true, null, 1);
        photo(a, false, image(app.getCacheDir() + "/g.jpg", 200, 600), 2);
        RecyclerView photos = (RecyclerView) v.findViewById(R.id.food_photo_list);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PROBE photos " + photos.getAdapter().getItemCount() + " child " + photos.getChildCount());
        ((EditText) v.findViewById(R.id.edit_content)).setText("Great shakes");
        ((RatingBar) v.findViewById(R.id.rating_star)).setRating(4);
        ((RatingBar) v.findViewById(R.id.rating_money)).setRating(2);
        v.findViewById(R.id.btn_release).performClick();
        waitPage(a, StoreCommentFragment.class);
        final RecyclerView cl = (RecyclerView) page(a).getView().findViewById(R.id.store_comment_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cl.getChildCount() > 0;
            }
        });
        System.out.println("PROBE list rows: " + cl.getChildCount() + " " + ((TextView) cl.getChildAt(0).findViewById(R.id.comment_content)).getText());
        cl.getChildAt(0).performClick();
        waitPage(a, CommentDetailFragment.class);
        final View dv = page(a).getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) dv.findViewById(R.id.comment_content)).length() > 0;
            }
        });
        System.out.println("PROBE detail: " + ((TextView) dv.findViewById(R.id.comment_content)).getText() + " pics "
                + ((ViewPager) dv.findViewById(R.id.ad_viewpager)).getAdapter().getCount() + " score " + ((RatingBar) dv.findViewById(R.id.rating_score)).getRating()
                + " price " + ((RatingBar) dv.findViewById(R.id.rating_price)).getRating() + " edit " + dv.findViewById(R.id.btn_edit_comment).getVisibility());
    }

    static RecyclerView rows(final Activity a, final int id) throws Exception {
        final RecyclerView cl = (RecyclerView) page(a).getView().findViewById(id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cl.getChildCount() > 0;
            }
        });
        return cl;
    }

    static View detail(final Activity a) throws Exception {
        waitPage(a, CommentDetailFragment.class);
        final View dv = page(a).getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) dv.findViewById(R.id.comment_content)).length() > 0;
            }
        });
        return dv;
    }

    @Test
    public void edit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(app, "0911000001");
        final Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitPage(a, MainFragment.class);
        click(a, R.id.btn_my_pocket);
        waitPage(a, MyPocketFragment.class);
        click(a, R.id.btn_my_comment);
        waitPage(a, CommentListFragment.class);
        RecyclerView mine = rows(a, R.id.comment_list);
        for (int i = 0; i < mine.getChildCount(); i++) System.out.println("PROBE mine " + ((TextView) mine.getChildAt(i).findViewById(R.id.item_store_title)).getText());
        mine.getChildAt(1).performClick();
        View dv = detail(a);
        System.out.println("PROBE detail: " + ((TextView) dv.findViewById(R.id.comment_content)).getText() + " pics "
                + ((ViewPager) dv.findViewById(R.id.ad_viewpager)).getAdapter().getCount());
        click(a, R.id.btn_edit_comment);
        waitPage(a, EditCommentFragment.class);
        View v = page(a).getView();
        RecyclerView photos = (RecyclerView) v.findViewById(R.id.food_photo_list);
        System.out.println("PROBE edit text " + ((EditText) v.findViewById(R.id.edit_content)).getText() + " photos " + photos.getChildCount()
            + " tag " + ((TextView) photos.getChildAt(0).findViewById(R.id.food_type)).getText());
        photos.getChildAt(0).findViewById(R.id.btn_cross).performClick();
        photo(a, false, image(app.getCacheDir() + "/g.jpg", 200, 600), 1);
        ((EditText) v.findViewById(R.id.edit_content)).setText("Changed my mind");
        ((RatingBar) v.findViewById(R.id.rating_star)).setRating(2);
        v.findViewById(R.id.btn_release).performClick();
        waitPage(a, StoreCommentFragment.class);
        RecyclerView cl = rows(a, R.id.store_comment_list);
        for (int i = 0; i < cl.getChildCount(); i++) System.out.println("PROBE store row " + ((TextView) cl.getChildAt(i).findViewById(R.id.comment_content)).getText());
        cl.getChildAt(1).performClick();
        dv = detail(a);
        System.out.println("PROBE detail: " + ((TextView) dv.findViewById(R.id.comment_content)).getText() + " pics "
                + ((ViewPager) dv.findViewById(R.id.ad_viewpager)).getAdapter().getCount() + " score " + ((RatingBar) dv.findViewById(R.id.rating_score)).getRating());
        click(a, R.id.btn_delete_comment);
        waitPage(a, StoreCommentFragment.class);
        cl = rows(a, R.id.store_comment_list);
        for (int i = 0; i < cl.getChildCount(); i++) System.out.println("PROBE after delete row " + ((TextView) cl.getChildAt(i).findViewById(R.id.comment_content)).getText());
    }

    @Test
    public void race() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "0911000001");
        Intent intent = new Intent(app, MainActivity.class).setData(Uri.parse("wacow://app/store?storeID=4"));
        final Activity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitPage(a, StoreDetailFragment.class);
        final RecyclerView list = (RecyclerView) page(a).getView().findViewById(R.id.store_detail_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                list.scrollToPosition(4);
                return list.findViewById(R.id.all_comment) != null;
            }
        });
        list.findViewById(R.id.all_comment).performClick();
        int stale = 0;
        for (int i = 0; i < 15; i++) {
            waitPage(a, StoreCommentFragment.class);
            RecyclerView cl = rows(a, R.id.store_comment_list);
            String t = ((TextView) cl.getChildAt(0).findViewById(R.id.comment_content)).getText().toString();
            if (i > 0 && !t.equals("v" + (i - 1))) stale++;
            System.out.println("PROBE race row " + t);
            cl.getChildAt(0).performClick();
            detail(a);
            click(a, R.id.btn_edit_comment);
            waitPage(a, EditCommentFragment.class);
            View v = page(a).getView();
            ((EditText) v.findViewById(R.id.edit_content)).setText("v" + i);
            v.findViewById(R.id.btn_release).performClick();
        }
        System.out.println("PROBE stale " + stale);
    }
}
