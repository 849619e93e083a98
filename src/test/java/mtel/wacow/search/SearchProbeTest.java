package mtel.wacow.search;

import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import mtel.wacow.AppTestSupport;
import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.util2.AppHelper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchProbeTest extends AppTestSupport {

    static void idle() { shadowOf(android.os.Looper.getMainLooper()).idle(); }

    static Callable<Boolean> rows(final View root, final int id, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView l = (RecyclerView) root.findViewById(id);
                return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() >= n && l.getChildCount() > 0;
            }
        };
    }

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void pull(View refresh) throws Exception {
        ((com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout.OnRefreshListener) field(refresh, "mListener"))
                .onRefresh(com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.BOTTOM);
    }

    static String frag(MainActivity a) {
        Fragment f = a.getFragmentManager().findFragmentById(R.id.fragment_page);
        return f.getClass().getSimpleName() + " " + f.getArguments();
    }

    @Test
    public void probe() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "0911000001");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_search).performClick();
        final View page = activity.findViewById(R.id.fragment_page);
        waitFor(rows(page, R.id.store_list, 5));
        final RecyclerView stores = (RecyclerView) page.findViewById(R.id.store_list);
        pull(page.findViewById(R.id.refresh_layout));
        waitFor(rows(page, R.id.store_list, 8));
        System.out.println("initial after pull " + stores.getAdapter().getItemCount());

        activity.findViewById(R.id.advanced_bar).performClick();
        idle();
        EditText loc = (EditText) activity.findViewById(R.id.edit_location);
        loc.requestFocus();
        loc.setText("new york");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView l = (RecyclerView) activity.findViewById(R.id.keyword_recommend_list);
                return l.getAdapter() instanceof mtel.wacow.adapter.LocationAdapter && l.getChildCount() > 1;
            }
        });
        RecyclerView rl = (RecyclerView) activity.findViewById(R.id.keyword_recommend_list);
        System.out.println("loc row1 " + ((TextView) rl.getChildAt(1).findViewById(R.id.text_location)).getText());
        rl.getChildAt(1).performClick();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.result_view_pager);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter().getCount() == 3;
            }
        });
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView r = (RecyclerView) pager.getChildAt(i).findViewById(R.id.recycler_list);
            System.out.println("tab " + i + " " + pager.getAdapter().getPageTitle(i) + " count " + r.getAdapter().getItemCount());
        }
        // page 2 of stores, info
        pull(pager.getChildAt(0).findViewById(R.id.refresh_layout));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return org.robolectric.shadows.ShadowToast.getLatestToast() != null;
            }
        });
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        pager.setCurrentItem(2);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView r = (RecyclerView) pager.getChildAt(i).findViewById(R.id.recycler_list);
            System.out.println("child " + i + " count " + r.getAdapter().getItemCount() + " " + r.getAdapter().getClass().getSimpleName());
        }
        final RecyclerView info = (RecyclerView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.recycler_list);
        pull(pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.refresh_layout));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return info.getAdapter().getItemCount() > 5;
            }
        });
        System.out.println("info after pull " + info.getAdapter().getItemCount());
        RecyclerView st = (RecyclerView) pager.getChildAt(0).findViewById(R.id.recycler_list);
        System.out.println("stores after pull " + st.getAdapter().getItemCount());
        st.getChildAt(0).performClick();
        idle();
        System.out.println("opened " + frag(activity));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        idle();
        System.out.println("stack " + activity.getFragmentManager().getBackStackEntryCount() + " saved " + activity.getFragmentManager().isStateSaved() + " " + activity.getClass().getSuperclass() + " " + activity.getClass().getSuperclass().getSuperclass());
        activity.onBackPressed();
        idle();
        System.out.println("after onBackPressed " + frag(activity));
        System.out.println("pop " + activity.getFragmentManager().popBackStackImmediate());
        System.out.println("back " + frag(activity));
        final View page2 = activity.findViewById(R.id.fragment_page);
        final ViewPager pager2 = (ViewPager) page2.findViewById(R.id.result_view_pager);
        waitFor(rows(page2, R.id.store_list, 3));
        idle();
        System.out.println("pager2 " + pager2.getAdapter().getCount() + " " + (pager2 == pager));
        dump(page2, "");
    }

    static Location at(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void filter() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(40.6782, -73.9442));
        System.out.println("T start " + System.currentTimeMillis());
        signIn(app, "0911000001");
        System.out.println("T signed " + System.currentTimeMillis());
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_search).performClick();
        final View page = activity.findViewById(R.id.fragment_page);
        waitFor(rows(page, R.id.store_list, 5));
        System.out.println("T start page " + System.currentTimeMillis());
        System.out.println("loc " + ((TextView) page.findViewById(R.id.location_text)).getText());
        activity.findViewById(R.id.btn_filter).performClick();
        idle();
        Dialog dlg = ShadowDialog.getLatestDialog();
        View f = dlg.findViewById(R.id.advanced_filter);
        dump(f, "");
        f.findViewById(R.id.sort_type_distance).performClick();
        f.findViewById(R.id.price_2).performClick();
        f.findViewById(R.id.radio_open_time).performClick();
        idle();
        android.app.DatePickerDialog dp = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.getDatePicker().updateDate(2024, 5, 3);
        dp.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        android.app.TimePickerDialog tp = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(12, 0);
        tp.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        System.out.println("time " + ((TextView) f.findViewById(R.id.open_time)).getText());
        f.findViewById(R.id.distance_layout).performClick();
        idle();
        Dialog choice = ShadowDialog.getLatestDialog();
        ViewGroup opts = (ViewGroup) choice.findViewById(R.id.setting_choice_list);
        for (int i = 0; i < opts.getChildCount(); i++) System.out.println("opt " + ((TextView) opts.getChildAt(i).findViewById(R.id.option)).getText());
        opts.getChildAt(3).performClick();
        idle();
        System.out.println("dist " + ((TextView) f.findViewById(R.id.distance_choice)).getText());
        System.out.println("T before conds " + System.currentTimeMillis());
        ((RecyclerView) f).scrollToPosition(3);
        idle();
        RecyclerView conds = (RecyclerView) f.findViewById(R.id.condition_list);
        for (int i = 0; i < conds.getChildCount(); i++) {
            TextView c = (TextView) conds.getChildAt(i).findViewById(R.id.condition);
            if (c.getText().toString().equals("Credit cards")) c.performClick();
        }
        dlg.findViewById(R.id.btn_search).performClick();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.result_view_pager);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter().getCount() > 0 && ((RecyclerView) pager.getChildAt(0).findViewById(R.id.recycler_list)).getAdapter() != null;
            }
        });
        idle();
        System.out.println("T results " + System.currentTimeMillis());
        dump(pager, "");
        // reopen
        activity.findViewById(R.id.btn_filter).performClick();
        idle();
        dlg = ShadowDialog.getLatestDialog();
        dump(dlg.findViewById(R.id.advanced_filter), "");
    }

    static void dump(View v, String ind) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + (v.getVisibility() == 0 ? "" : " vis=" + v.getVisibility()) + " h=" + v.getHeight() + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
