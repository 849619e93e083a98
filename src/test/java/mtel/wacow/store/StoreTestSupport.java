package mtel.wacow.store;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import mtel.wacow.AppTestSupport;
import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;

/** Opens store pages the way the app does (its /store link) and reads what they show. */
abstract class StoreTestSupport extends AppTestSupport {

    /** Signs phone in (unless null) and starts MainActivity on the store's /store link. */
    static ActivityController<MainActivity> openStore(String phone, int storeID) throws Exception {
        // A null phone skips signIn and keeps whatever sign-in state is already there.
        if (phone != null) {
            signIn(RuntimeEnvironment.getApplication(), phone);
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, link(storeID)).setup();
        waitForStorePage(c.get());
        return c;
    }

    /** Opens the store's link again in the running activity: a new page with fresh data. */
    static void reopen(ActivityController<MainActivity> c, int storeID) throws Exception {
        c.newIntent(link(storeID));
        waitForStorePage(c.get());
    }

    static Intent link(int storeID) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("wacow://app/store?storeID=" + storeID));
    }

    /** The page is loaded once its first shown section has its title. */
    static void waitForStorePage(final Activity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) a.findViewById(R.id.store_detail_list);
                // The three checks cover a list that is not yet inflated, a list with no rows
                // bound, and a title that stays empty until the data arrives.
                return list != null && list.getChildCount() > 0 && text(list.getChildAt(0), R.id.store_detail_title).length() > 0;
            }
        });
    }

    static void waitForText(final Activity a, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the fragment_page subtree is searched, so text in dialogs does not count.
                return showsText(a.findViewById(R.id.fragment_page), text);
            }
        });
    }

    static void waitForDialogText(final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each check guards the next: no dialog yet, a dismissed dialog, or a latest
                // dialog that lacks this view.
                return dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null && text.equals(dialogText(id));
            }
        });
    }

    /** The store page's section at position, scrolled into view. */
    static View section(Activity a, int position) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.store_detail_list);
        // scrollToPosition only requests a layout. Idling the main looper runs it, so
        // findViewHolderForAdapterPosition finds a holder for the position.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View row(View root, int id, int index) {
        return ((ViewGroup) root.findViewById(id)).getChildAt(index);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static boolean showsText(View v, String text) {
        // The search is depth-first: a TextView with exactly this text matches, and otherwise each
        // child of a ViewGroup is searched in turn.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static Dialog dialog() {
        // The latest dialog may already be dismissed, so callers check isShowing where that
        // matters.
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(int id) {
        return text(dialog().getWindow().getDecorView(), id);
    }

    static void tap(int id) {
        dialog().findViewById(id).performClick();
    }

    static Fragment page(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.fragment_page);
    }

    /** Lets time pass (delayed tasks, animations). */
    static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Navigates with MainActivity's own navigator. */
    static void navigate(MainActivity a, Screen screen, Bundle args) throws Exception {
        // Renaming the pageNavigator field in MainActivity makes getDeclaredField throw
        // NoSuchFieldException here.
        Field f = MainActivity.class.getDeclaredField("pageNavigator");
        f.setAccessible(true);
        if (args == null) {
            ((ScreenNavigator) f.get(a)).navigate(screen);
        } else {
            ((ScreenNavigator) f.get(a)).navigateWithArgs(screen, args);
        }
        // Idling lets the posted navigation work finish before the caller reads the new screen.
        ShadowLooper.idleMainLooper();
    }
}
