/*
 * Drives the store page's dialogs under Robolectric: coupon detail and exchange, the scratch card
 * and the wheel opened from a store-tips notice, the picture pager's like button, and the partner
 * and error-report forms. Each test signs in its own phone number and opens a store through
 * StoreTestSupport. It then clicks a row in one of the page's sections and reads the latest
 * dialog's views by id. A second try at a one-time action, such as exchanging a coupon or liking a
 * picture, must show the refusal text with its status code.
 */
package mtel.wacow.store;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.listener.Screen;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.SearchResultMenuParse;
import mtel.wacow.parse.SearchResultParse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoreDialogsTest extends StoreTestSupport {

    /**
     * Refusal messages share this prefix, and the tests append the code and closing parenthesis,
     * as in REFUSED + "426)".
     */
    static final String REFUSED = "The request was refused (code ";

    @Test
    public void aCouponOpensItsDetailAndIsTakenOnce() throws Exception {
        MainActivity a = openStore("0933000001", 1).get();
        // Section 2 of store 1's page holds the coupon list, and clicking its first row opens that
        // coupon's detail dialog.
        row(section(a, 2), R.id.coupon_list, 0).performClick();
        waitForDialogText(R.id.coupon_title, "10% off");
        assertEquals("Noodle House", dialogText(R.id.coupon_store_name));
        tap(R.id.btn_confirm_exchange);
        // The progress text is read before settle. After settle has run the exchange to its end,
        // the message no longer holds it.
        assertEquals("Exchanging, please wait", dialogText(R.id.message));
        settle();
        // The same coupon is taken a second time, so confirming must now end in the refusal with
        // code 426.
        row(section(a, 2), R.id.coupon_list, 0).performClick();
        waitForDialogText(R.id.coupon_title, "10% off");
        tap(R.id.btn_confirm_exchange);
        waitForDialogText(R.id.message, REFUSED + "426)");
    }

    @Test
    public void theScratchCardAndTheWheelDrawTheStoresPrize() throws Exception {
        // signIn is called directly, without openStore, because this activity starts from a notice
        // intent and not from the /store link.
        signIn(RuntimeEnvironment.getApplication(), "0933000002");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, notice(1)).setup();
        waitForDialogText(R.id.tag_game, "Scratch card");
        View card = dialog().findViewById(R.id.stratch_view);
        // The 100 moves hit the centre of each cell of a 10 by 10 grid. For example, i = 23 gives
        // column 3 and row 2, so x = 3.5 × width / 10 and y = 2.5 × height / 10.
        for (int i = 0; i < 100; i++) {
            float x = (i % 10 + 0.5f) * card.getWidth() / 10, y = (i / 10 + 0.5f) * card.getHeight() / 10;
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Main-looper time is advanced 500 ms so delayed work after the scratching runs before the
        // prize is read.
        later(500);
        waitForDialogText(R.id.coupon_title, "Free dumplings");

        // newIntent hands store 3's notice to the running activity, and that notice opens the
        // wheel.
        c.newIntent(notice(3));
        waitForDialogText(R.id.tag_game, "Wheel of fortune");
        tap(R.id.pointer);
        // 15 seconds of looper time let the spin finish before the prize is checked.
        later(15000);
        waitForDialogText(R.id.coupon_title, "Free shake");
    }

    @Test
    public void thePicturesPageAndALikeCountsOnceThenShowsTheRefusal() throws Exception {
        MainActivity a = openStore("0933000003", 1).get();
        // Section 3 holds the picture list, and its first image opens the pager dialog.
        row(section(a, 3), R.id.store_image_list, 0).findViewById(R.id.store_image).performClick();
        assertEquals("Beef noodles", dialogText(R.id.name));
        ((ViewPager) dialog().findViewById(R.id.imageViewPager)).setCurrentItem(1);
        assertEquals("Pork dumplings", dialogText(R.id.name));
        assertEquals("2", dialogText(R.id.like));
        tap(R.id.like);
        // The first like counts once (2 becomes 3), and the second like is refused with code 420.
        waitForDialogText(R.id.like, "3");
        tap(R.id.like);
        waitForDialogText(R.id.message, REFUSED + "420)");

        // Answer fills this one-slot array with the search result, and answered(answer) gives
        // waitFor its condition.
        Object[] answer = new Object[1];
        ApiClient.getInstance(a).advancedSearch("Beef noodles", "", null, new Answer(answer));
        waitFor(answered(answer));
        SearchResultMenuParse dish = ((SearchResultParse) answer[0]).getMenus().get(0);
        Bundle args = new Bundle();
        args.putInt("storeID", dish.getStore().getStoreID());
        args.putSerializable("menu", dish);
        args.putInt("internalGuideType", 1);
        // The store detail screen gets the first dish hit, its store ID and a guide type, all
        // opened through the activity's own navigator.
        navigate(a, Screen.MAIN_STOREDETAIL, args);
        assertEquals("Beef noodles", dialogText(R.id.name));
        tap(R.id.like);
        // The expected count is taken from the search result plus one, so the test does not depend
        // on a fixed like count.
        waitForDialogText(R.id.like, String.valueOf(dish.getLikeCount() + 1));
    }

    @Test
    public void thePartnerAndErrorFormsNeedNameAndPhoneThenSend() throws Exception {
        MainActivity a = openStore("0933000004", 2).get();
        section(a, 6).findViewById(R.id.call_us).performClick();
        // Sending the empty form shows a toast that names both missing fields, joined by "、".
        tap(R.id.btn_send);
        assertEquals("Please enter: name、phone number", ShadowToast.getTextOfLatestToast());
        type(R.id.partner_name, "Lee");
        type(R.id.partner_tel, "0912345678");
        tap(R.id.btn_send);
        settle();
        // A valid send, once settled, closes the dialog and leaves a thank-you toast.
        assertFalse(dialog().isShowing());
        assertEquals("Thank you, your request was sent", ShadowToast.getTextOfLatestToast());

        section(a, 7).findViewById(R.id.report_error).performClick();
        // The error-report form comes with the store's name already filled in.
        assertEquals("Noodle House Brooklyn", dialogText(R.id.store_name));
        type(R.id.partner_name, "Lee");
        tap(R.id.btn_send);
        assertEquals("Please enter: phone number", ShadowToast.getTextOfLatestToast());
        type(R.id.partner_tel, "0912345678");
        tap(R.id.btn_send);
        settle();
        assertFalse(dialog().isShowing());
        assertEquals("Thank you, your report was sent", ShadowToast.getTextOfLatestToast());
    }

    /** A store-tips push for the store, as the notification hands it to MainActivity. */
    static Intent notice(int storeID) {
        // The store ID travels in the "id" extra: notice(1) leads to the scratch card and
        // notice(3) to the wheel in the tests above.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("notificationType", 1).putExtra("id", storeID).putExtra("storeTips", 2);
    }

    /** Types into a form field, which shows its text and hint dark, readable on the white form. */
    static void type(int id, String text) {
        EditText field = (EditText) dialog().findViewById(id);
        field.setText(text);
        for (int color : new int[]{field.getCurrentTextColor(), field.getCurrentHintTextColor()}) {
            // The channel sum stays below 384 only if the average channel is under 128. Black (0)
            // passes and white (765) fails, for the text colour and the hint colour alike.
            assertTrue(Color.red(color) + Color.green(color) + Color.blue(color) < 3 * 128);
        }
    }
}
