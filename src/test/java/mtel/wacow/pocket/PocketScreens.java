package mtel.wacow.pocket;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import mtel.wacow.AppTestSupport;
import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.prefs.UserSettings;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app signed in and works its screens as a user would. */
abstract class PocketScreens extends AppTestSupport {

    /** Signs phone in with English chosen and starts MainActivity on its home page. */
    static MainActivity start(String phone) throws Exception {
        signIn(RuntimeEnvironment.getApplication(), phone);
        UserSettings.setLanguage(RuntimeEnvironment.getApplication(), 3);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The shown TextView under v whose text is text, or null. */
    static View find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        View found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    /** The texts shown under v, in order, each followed by "|". */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    static void waitForText(final Activity a, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(a.findViewById(id), text) != null;
            }
        });
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the page shown is a resumed cls and returns it. */
    static Fragment waitForPage(final Activity a, final Class<?> cls) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = a.getFragmentManager().findFragmentById(R.id.fragment_page);
                return cls.isInstance(f) && f.isResumed();
            }
        });
        return a.getFragmentManager().findFragmentById(R.id.fragment_page);
    }

    static void back(MainActivity a, Class<?> to) throws Exception {
        a.popBackStack();
        waitForPage(a, to);
    }

    /** Types text in the page's search box and presses the keyboard's search key. */
    static void search(Activity a, String text) {
        EditText edit = (EditText) a.findViewById(R.id.edit_search);
        focusSearch(a);
        // Robolectric's activity reports only the focus it is told of.
        shadowOf(a).setCurrentFocus(edit);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    /** A tap on the search box: the window enters touch mode, as a finger's touch puts it, and the box takes the focus. */
    static void focusSearch(Activity a) {
        ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getViewRootImpl(), "ensureTouchMode", ClassParameter.from(boolean.class, true));
        a.findViewById(R.id.edit_search).requestFocus();
        ShadowLooper.idleMainLooper();
    }

    static int rows(Activity a, int listId) {
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Drags the row at index to the left across the list, as a finger would. */
    static void swipeLeft(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        int y = row.getTop() + row.getHeight() / 2, w = list.getWidth();
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k <= 11; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, action, Math.max(0, w - 10 - k * w / 10), y, 0));
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Lets a second of frames pass, drawing the screen, so animations (the drawer's) run. */
    static void frames(Activity a) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        for (int k = 0; k < 60; k++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            a.getWindow().getDecorView().draw(canvas);
        }
    }
}
