package mtel.wacow.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.listener.Screen;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.SearchResultMenuParse;
import mtel.wacow.parse.SearchResultParse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StoreDialogsTest extends StoreTestSupport {

    private static final String REFUSED = "The request was refused (code %d)";

    @Test
    public void aCouponOpensItsDetailAndIsTakenOnce() throws Exception {
        MainActivity a = openStore("0933000001", 1).get();
        RecyclerView coupons = (RecyclerView) section(a, 2).findViewById(R.id.coupon_list);
        coupons.getChildAt(0).performClick();
        waitForDialogText(R.id.coupon_title, "10% off");
        assertEquals("Noodle House", dialogText(R.id.coupon_store_name));
        dialog().findViewById(R.id.btn_confirm_exchange).performClick();
        assertEquals("Exchanging, please wait", dialogText(R.id.message));
        settle();
        ((RecyclerView) section(a, 2).findViewById(R.id.coupon_list)).getChildAt(0).performClick();
        waitForDialogText(R.id.coupon_title, "10% off");
        dialog().findViewById(R.id.btn_confirm_exchange).performClick();
        waitForDialogText(R.id.message, String.format(REFUSED, 426));
    }

    @Test
    public void theScratchCardAndTheWheelDrawTheStoresPrize() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "0933000002");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, notice(1)).setup();
        waitForStorePage(c.get());
        waitFor(visible(R.id.stratch_view));
        View scratch = dialog().findViewById(R.id.stratch_view);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                float px = (x + 0.5f) * scratch.getWidth() / 10, py = (y + 0.5f) * scratch.getHeight() / 10;
                scratch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, px, py, 0));
            }
        }
        later(500);
        waitForDialogText(R.id.coupon_title, "Free dumplings");

        c.newIntent(notice(3));
        waitFor(visible(R.id.wheel_of_fortune));
        dialog().findViewById(R.id.pointer).performClick();
        later(15000);
        waitForDialogText(R.id.coupon_title, "Free shake");
    }

    @Test
    public void thePicturesPageAndALikeCountsOnceThenShowsTheRefusal() throws Exception {
        MainActivity a = openStore("0933000003", 1).get();
        RecyclerView pictures = (RecyclerView) section(a, 3).findViewById(R.id.store_image_list);
        pictures.getChildAt(0).findViewById(R.id.store_image).performClick();
        assertEquals("Beef noodles", dialogText(R.id.name));
        ((ViewPager) dialog().findViewById(R.id.imageViewPager)).setCurrentItem(1);
        assertEquals("Pork dumplings", dialogText(R.id.name));
        CheckBox like = (CheckBox) dialog().findViewById(R.id.like);
        assertEquals("2", like.getText().toString());
        like.performClick();
        waitForDialogText(R.id.like, "3");
        like.performClick();
        waitForDialogText(R.id.message, String.format(REFUSED, 420));

        Object[] answer = new Object[1];
        ApiClient.getInstance(a).advancedSearch("Beef noodles", "", null, new Answer(answer));
        waitFor(answered(answer));
        SearchResultMenuParse dish = ((SearchResultParse) answer[0]).getMenus().get(0);
        Bundle args = new Bundle();
        args.putInt("storeID", dish.getStore().getStoreID());
        args.putSerializable("menu", dish);
        args.putInt("internalGuideType", 1);
        navigate(a, Screen.MAIN_STOREDETAIL, args);
        assertEquals("Beef noodles", dialogText(R.id.name));
        like = (CheckBox) dialog().findViewById(R.id.like);
        like.performClick();
        waitForDialogText(R.id.like, String.valueOf(dish.getLikeCount() + 1));
    }

    @Test
    public void thePartnerAndErrorFormsNeedNameAndPhoneThenSend() throws Exception {
        MainActivity a = openStore("0933000004", 2).get();
        section(a, 6).findViewById(R.id.call_us).performClick();
        dialog().findViewById(R.id.btn_send).performClick();
        assertEquals("Please enter: name、phone number", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.partner_name)).setText("Lee");
        ((EditText) dialog().findViewById(R.id.partner_tel)).setText("0912345678");
        dialog().findViewById(R.id.btn_send).performClick();
        settle();
        assertFalse(dialog().isShowing());
        assertEquals("Thank you, your request was sent", ShadowToast.getTextOfLatestToast());

        section(a, 7).findViewById(R.id.report_error).performClick();
        assertEquals("Noodle House Brooklyn", dialogText(R.id.store_name));
        ((EditText) dialog().findViewById(R.id.partner_name)).setText("Lee");
        dialog().findViewById(R.id.btn_send).performClick();
        assertEquals("Please enter: phone number", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.partner_tel)).setText("0912345678");
        ((EditText) dialog().findViewById(R.id.problem_description)).setText("Closed on Mondays");
        dialog().findViewById(R.id.btn_send).performClick();
        settle();
        assertFalse(dialog().isShowing());
        assertEquals("Thank you, your report was sent", ShadowToast.getTextOfLatestToast());
    }

    /** A store-tips push for the store, as the notification hands it to MainActivity. */
    static Intent notice(int storeID) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("notificationType", 1).putExtra("id", storeID).putExtra("storeTips", 2);
    }

    static Callable<Boolean> visible(final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return dialog() != null && dialog().findViewById(id) != null && dialog().findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }
}
