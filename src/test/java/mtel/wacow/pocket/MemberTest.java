/*
 * Exercises MainActivity's drawer screens after PocketScreens.start has signed a member in: the
 * member card's level, name and QR code, the two ranking tabs of the share page, the message
 * center's taps by type and its swipe deletion, and the settings page with its choice dialogs,
 * date picker, permission refusal and avatar upload. Each test waits on fragment pages and shown
 * texts rather than fixed delays, because screens fill only after asynchronous answers. The
 * settings test ends by signing in again, so every choice must have reached the server as well as
 * the local settings.
 */
package mtel.wacow.pocket;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.fragment.main.ActivityDetailFragment;
import mtel.wacow.fragment.main.ArticleFragment;
import mtel.wacow.fragment.main.ExchangeRecordFragment;
import mtel.wacow.fragment.main.MainFragment;
import mtel.wacow.fragment.main.MemberCardFragment;
import mtel.wacow.fragment.main.MessageCenterFragment;
import mtel.wacow.fragment.main.SettingFragment;
import mtel.wacow.fragment.main.ShareFragment;
import mtel.wacow.fragment.main.StoreDetailFragment;
import mtel.wacow.prefs.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's screens: member card, share-expert ranking, message center and settings. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest extends PocketScreens {

    @Test
    public void memberCardShowsLevelNicknameAndTheMembersQrCode() throws Exception {
        MainActivity a = start("0911000001");
        click(a, R.id.btn_my_member_card);
        waitForPage(a, MemberCardFragment.class);
        waitForText(a, R.id.member_card_level, "Bronze");
        assertEquals("Amy", text(a, R.id.user_name));

        // The QR image is read back from the ImageView's bitmap and decoded with ZXing, so the
        // test checks the encoded content and not only that an image is shown.
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_qr_code)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        // getPixels fills a row-major ARGB array with stride w, the layout RGBLuminanceSource
        // takes.
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        assertEquals("WACOW-MEMBER-1001", new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());
    }

    @Test
    public void shareRankingHasAFoodAndATravelTab() throws Exception {
        MainActivity a = start("0911000001");
        click(a, R.id.btn_share_expert);
        waitForPage(a, ShareFragment.class);
        ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
        // Each tab's ranking is its shown texts joined by |, giving rank, name and review count
        // per row; on the first tab Amy leads, and on the second Ben.
        waitForRanking(pager, 0, "1|Amy|2 reviews|2|Ben|2 reviews|");
        pager.setCurrentItem(1);
        waitForRanking(pager, 1, "1|Ben|2 reviews|2|Amy|1 reviews|");
    }

    /** Waits until the tab at position (pages lie left to right) lists ranking. */
    private static void waitForRanking(final ViewPager pager, final int position, final String ranking) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    // Children are not kept in page order, so the page is identified by screen
                    // position; with two pages, child i is compared with child 1 - i, and the
                    // first page is the one further left.
                    View other = pager.getChildAt(pager.getChildCount() - 1 - i);
                    if (ranking.equals(texts(pager.getChildAt(i)))
                            && (pager.getChildAt(i).getLeft() < other.getLeft()) == (position == 0)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void tappingAMessageOpensWhatItsTypeNames() throws Exception {
        MainActivity a = start("0911000001");
        click(a, R.id.btn_message_center);
        // Message types 1 to 6 sit in list rows 0 to 5, and entry type - 1 is the page that type
        // opens; Dialog marks the types that show a dialog instead of a page.
        Class<?>[] opens = {StoreDetailFragment.class, ArticleFragment.class, Dialog.class, Dialog.class,
                ExchangeRecordFragment.class, ActivityDetailFragment.class};
        for (int type = 1; type <= 6; type++) {
            waitForPage(a, MessageCenterFragment.class);
            settle();
            RecyclerView list = (RecyclerView) a.findViewById(R.id.message_list);
            // Scrolling and idling bind the row, because findViewHolderForAdapterPosition returns
            // null for a row not laid out.
            list.scrollToPosition(type - 1);
            ShadowLooper.idleMainLooper();
            list.findViewHolderForAdapterPosition(type - 1).itemView.findViewById(R.id.top_view).performClick();
            settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Type 3 shows a coupon dialog titled 10% off, and type 4 shows a dialog whose image
            // starts an intent whose data ends in /page/contest.
            if (type == 3) {
                assertEquals("10% off", ((TextView) dialog.findViewById(R.id.coupon_title)).getText().toString());
            } else if (type == 4) {
                dialog.findViewById(R.id.img).performClick();
                assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("/page/contest"));
            }
            // The dialog types leave the message center in place, so the loop dismisses the dialog
            // and goes on without popping the back stack.
            if (opens[type - 1] == Dialog.class) {
                dialog.dismiss();
                continue;
            }
            Fragment page = waitForPage(a, opens[type - 1]);
            // Type 1 opens store 1, and the same tap leaves a dialog showing, which is dismissed
            // before the next round.
            if (type == 1) {
                assertEquals(1, page.getArguments().getInt("storeID"));
                // its storeTips 2 opens the store's game
                assertTrue(dialog.isShowing());
                dialog.dismiss();
            }
            // Popping returns to the message center the next round waits for.
            a.popBackStack();
        }
    }

    @Test
    public void swipingAMessageLeftDeletesItAndTheDrawerBadgeFollows() throws Exception {
        MainActivity a = start("0911000002");
        click(a, R.id.btn_message_center);
        waitForText(a, R.id.message_list, "Play the scratch card at Noodle House");
        // Swiping row 0 to the left must delete the scratch-card message, and the next message
        // must then be shown.
        swipeLeft((RecyclerView) a.findViewById(R.id.message_list), 0);
        waitForText(a, R.id.message_list, "Wacow now in San Francisco");
        assertNull(find(a.findViewById(R.id.message_list), "Play the scratch card at Noodle House"));
        settle();

        click(a, R.id.drawer_menu);
        // The drawer's opening animation runs only while frames are drawn, so frames() draws it
        // open before the badge text is checked.
        frames(a);
        waitForText(a, R.id.badge, "6");
    }

    private static MainActivity openSettings(String phone) throws Exception {
        MainActivity a = start(phone);
        // Camera and storage are granted in advance so the avatar buttons start their activity
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, R.id.btn_setting);
        waitForPage(a, SettingFragment.class);
        return a;
    }

    /** Picks option in the choice dialog the row opens. */
    private static void choose(Activity a, int row, String option) {
        click(a, row);
        ((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(option, text(a, row));
    }

    /** Answers the host's camera or gallery, started by button, with an image it made. */
    private static void takeAvatar(MainActivity a, int button, Intent answer, File image) throws Exception {
        click(a, R.id.edit_image);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // A 40 by 30 JPEG is written where the result will be looked for before that result is
        // delivered.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", image);
        // Delivers RESULT_OK to the request just started; idling lets the page handle it before
        // finish_edit saves and returns to MainFragment.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, answer);
        ShadowLooper.idleMainLooper();
        click(a, R.id.finish_edit);
        waitForPage(a, MainFragment.class);
    }

    @Test
    public void aRefusedCameraPermissionOpensNoCamera() throws Exception {
        // Only location is granted, so the camera button must first ask for the camera
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity a = start("0911000001");
        click(a, R.id.btn_setting);
        waitForPage(a, SettingFragment.class);
        click(a, R.id.edit_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        String[] asked = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Every asked permission is answered as denied, in the shape the platform returns, and
        // after that no camera activity may be started.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", refused));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void settingsSaveEveryChoiceAndACameraAvatarLocallyAndOnTheServerAndTheDrawerShowsThem() throws Exception {
        MainActivity a = openSettings("0911000070");
        choose(a, R.id.edit_gender, "Female");
        choose(a, R.id.edit_language, "English");
        choose(a, R.id.edit_push_setting, "Off");
        choose(a, R.id.edit_choice_city, "New York");
        click(a, R.id.edit_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March and the stored birthday becomes
        // 1991-03-07.
        picker.updateDate(1991, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) a.findViewById(R.id.edit_nickname)).setText("Benny");
        // The camera answer carries no data, so the image goes to cameraImage.jpg in external
        // storage.
        takeAvatar(a, R.id.btn_camera, new Intent(), new File(Environment.getExternalStorageDirectory(), "cameraImage.jpg"));

        String photo = UserSettings.getString(a, UserSettings.memberPhotoKey);
        assertTrue(photo, photo.contains("/img/up/"));
        // English is stored as language 3 and New York as location city 1, which the drawer's
        // location logo also carries as the tag "1".
        assertEquals(3, UserSettings.getLanguage(a));
        assertEquals(1, UserSettings.getLocationCity(a));
        View drawer = a.findViewById(R.id.fragment_drawer);
        assertEquals("Benny", ((TextView) drawer.findViewById(R.id.user_name)).getText().toString());
        // The drawer tags its avatar with the photo URL, so the test can check which photo it
        // loads without comparing images.
        assertEquals(photo, drawer.findViewById(R.id.img_user).getTag());
        assertEquals("1", drawer.findViewById(R.id.img_location_logo).getTag());

        // signing in again takes the member's details from the server
        signIn(RuntimeEnvironment.getApplication(), "0911000070");
        // Female is stored as gender 1 and push Off as false; these values must survive a fresh
        // signIn, so they came back from the server.
        assertEquals("Benny 1 1991-03-07 false " + photo, UserSettings.getString(a, UserSettings.nickNameKey) + " "
                + UserSettings.getInt(a, UserSettings.genderKey) + " " + UserSettings.getString(a, UserSettings.birthdayKey)
                + " " + UserSettings.getBoolean(a, UserSettings.pushStatusKey) + " " + UserSettings.getString(a, UserSettings.memberPhotoKey));
    }

    @Test
    public void aGalleryImageBecomesTheAvatar() throws Exception {
        MainActivity a = openSettings("0911000001");
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // The gallery answer carries the file's URI as its data.
        takeAvatar(a, R.id.btn_photo, new Intent().setData(Uri.fromFile(image)), image);
        String photo = UserSettings.getString(a, UserSettings.memberPhotoKey);
        assertTrue(photo, photo.contains("/img/up/"));
    }
}
