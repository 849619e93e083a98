package mtel.wacow.pocket;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

import mtel.wacow.AppTestSupport;
import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PocketProbeTest extends AppTestSupport {

    static Callable<Boolean> has(final android.app.Activity a, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                View root = a.findViewById(id);
                return root != null && find(root, text) != null;
            }
        };
    }

    static void click(final android.app.Activity a, final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(id) != null;
            }
        });
        a.findViewById(id).performClick();
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void collect() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "0911000001");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.btn_my_pocket);
                waitFor(has(activity, R.id.fragment_page, "Ocean Sushi"));
        click(activity, R.id.btn_collect_store);
        waitFor(has(activity, R.id.view_pager, "Ocean Sushi"));
        System.out.println("=== collect");
        dump(activity.findViewById(R.id.fragment_page), "");
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.edit_search).requestFocus();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("=== tips");
        dump(activity.findViewById(R.id.fragment_page), "");
        RecyclerView tips = (RecyclerView) activity.findViewById(R.id.tips_list);
        tips.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("=== filtered");
        dump(activity.findViewById(R.id.fragment_page), "");
        System.out.println("=== act");
        dump(activity.findViewById(R.id.fragment_page), "");
        View like = find(activity.findViewById(R.id.view_pager), "Summer Jazz Night");
        System.out.println("like " + like);
    }

    @Test
    public void menuAndRecords() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "0911000001");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.btn_my_pocket);
        click(activity, R.id.btn_my_menu);
        waitFor(has(activity, R.id.fragment_page, "Beef noodles"));
        System.out.println("=== menu");
        dump(activity.findViewById(R.id.fragment_page), "");
        activity.popBackStack();
        waitFor(has(activity, R.id.fragment_page, "Redeem records"));
        click(activity, R.id.btn_record_redeem);
        waitFor(has(activity, R.id.fragment_page, "Noodle House"));
        System.out.println("=== redeem");
        dump(activity.findViewById(R.id.fragment_page), "");
        activity.popBackStack();
        waitFor(has(activity, R.id.fragment_page, "Exchange records"));
        click(activity, R.id.btn_my_point);
        waitFor(has(activity, R.id.fragment_page, "Noodle House"));
        System.out.println("=== point");
        dump(activity.findViewById(R.id.fragment_page), "");
    }

    @Test
    public void exchange() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "0911000001");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.btn_my_pocket);
        waitFor(has(activity, R.id.fragment_page, "Noodle House"));
        ((View) find(activity.findViewById(R.id.layout_collect_store), "Noodle House").getParent()).performClick();
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                list[0] = (RecyclerView) activity.findViewById(R.id.store_detail_list);
                if (list[0] == null) return false;
                for (int i = 0; i < list[0].getAdapter().getItemCount(); i++) {
                    list[0].scrollToPosition(i);
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    if (find(list[0], "Free iced tea") != null) return true;
                }
                return false;
            }
        });
        View row = find(list[0], "Free iced tea");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_exchange).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.popBackStack();
        click(activity, R.id.btn_record_exchange);
        waitFor(has(activity, R.id.fragment_page, "Free iced tea"));
        dump(activity.findViewById(R.id.fragment_page), "");
    }

    static void dump(View v, String ind) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + (v.getVisibility() == 0 ? "" : " vis=" + v.getVisibility()) + " h=" + v.getHeight() + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
