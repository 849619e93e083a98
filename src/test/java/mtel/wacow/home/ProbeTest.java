package mtel.wacow.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

@RunWith(RobolectricTestRunner.class)
public class ProbeTest extends AppTestSupport {
    static Activity act;

    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        signIn(RuntimeEnvironment.getApplication(), "0911000001");
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) act.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() { public Boolean call() { return list.getAdapter() != null && list.getAdapter().getItemCount() > 2; } });
        System.out.println("count " + list.getAdapter().getItemCount());
        View refresh = act.findViewById(R.id.refresh_layout);
        System.out.println("h=" + refresh.getHeight() + " list h=" + list.getHeight());
        pull(refresh, true);
        System.out.println("refreshing " + ((com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout) refresh).isRefreshing());
        frames();
        try { waitFor(new Callable<Boolean>() { public Boolean call() throws Exception { frames(); return org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null; } }); } catch (Throwable e) { System.out.println("no toast"); }
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " refreshing " + ((com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout) refresh).isRefreshing());
        System.out.println("after pull up count " + list.getAdapter().getItemCount());
        pull(refresh, true);
        frames();
        pull(refresh, false);
        frames();
        System.out.println("after pull down count " + list.getAdapter().getItemCount());
    }

    static void pull(View v, boolean up) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y0 = up ? v.getHeight() * 0.8f : v.getHeight() * 0.2f;
        float dy = up ? -40 : 40;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 20; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + dy * i, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y0 + dy * 20, 0));
    }

    static void frames() throws Exception {
        View d = act.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)); d.draw(new Canvas(b)); Thread.sleep(10); }
    }
}
