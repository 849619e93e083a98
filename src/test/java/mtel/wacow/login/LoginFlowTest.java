/*
 * Drives LoginActivity through Robolectric as a user would: the splash delay, the language choice,
 * the introduction pager, phone and SMS-code sign-in, the Facebook binding, and the sign-up mode
 * that MainActivity opens for gated screens. The static helpers build on one another.
 * introduction() waits out the splash and picks English, signUp() pages to the last introduction
 * page, smsScreen() submits a phone number, and socialScreen() enters the code issued for it, so
 * each test starts at the step it checks. Clicks idle the main looper afterwards, and the waitFor
 * helpers hold until views or dialogs that depend on asynchronous answers appear.
 */
package mtel.wacow.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.LocalAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

import mtel.wacow.AppTestSupport;
import mtel.wacow.R;
import mtel.wacow.activity.LoginActivity;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.listener.Screen;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.PopularCategoryParse;
import mtel.wacow.prefs.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and sign-in: splash, language, introduction, SMS sign-in, Facebook binding, sign-up gate. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends AppTestSupport {

    @Test
    public void savedMemberGoesFromSplashStraightToMain() throws Exception {
        // signIn stores the member before the activity is built, so the splash finds a saved
        // member; for this number the test expects member id 1001 and nickname Amy.
        assertEquals("1001", signIn(RuntimeEnvironment.getApplication(), "0911000001"));
        assertEquals("Amy", UserSettings.getString(RuntimeEnvironment.getApplication(), UserSettings.nickNameKey));
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // At 1900 ms nothing has started yet, and the next 100 ms reach the 2000 ms mark at which
        // MainActivity is expected to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertStarted(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
        // A saved member never reaches the language page, so its English button is never inflated.
        assertNull(activity.findViewById(R.id.btn_english));
    }

    @Test
    public void leavingTheSplashEarlyHoldsItsDelayUntilTheUserComesBack() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Stopping one second in and then idling three more seconds passes the 2000 ms mark, yet
        // the language page must not appear while the activity is stopped.
        controller.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(controller.get().findViewById(R.id.btn_english));
        controller.restart().resume();
        // After restart and resume, two more seconds must be enough for the language page to
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(controller.get().findViewById(R.id.btn_english));
    }

    @Test
    public void englishChoiceSetsLanguageAndLocaleAndGoesWithRequests() throws Exception {
        Activity activity = introduction();
        // Choosing English stores language code 3 and changes both the JVM default locale and the
        // resources' configuration.
        assertEquals(3, UserSettings.getLanguage(activity));
        assertEquals(Locale.ENGLISH, Locale.getDefault());
        assertEquals(Locale.ENGLISH, activity.getResources().getConfiguration().locale);
        final Object[] answer = new Object[1];
        // The first parsed category is expected to be named Noodles, which ties the stored
        // language to what requests bring back.
        ApiClient.getInstance(activity).fetchPopularCategories(new Answer(answer));
        waitFor(answered(answer));
        assertEquals("Noodles", ((PopularCategoryParse) ((Object[]) answer[0])[0]).getCategoryName());
    }

    @Test
    public void introductionAsksPermissionsMovesDotsAndLastPageOpensSignUp() throws Exception {
        Activity activity = introduction();
        // The platform sends runtime permission requests as an activity started for a result, so
        // the request code 200 and the four names, in this order, are read from that intent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, request.requestCode);
        assertEquals(Arrays.asList("android.permission.CALL_PHONE", "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"),
                Arrays.asList(request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        // There is one dot per introduction page: the current page's dot is yellow and the others
        // are gray.
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.point_layout);
        assertEquals(3, dots.getChildCount());
        assertDot(dots, 0, R.drawable.ad_point_yellow);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.intro_view_pager);
        // Index 2 is the third and last page, so the yellow dot moves from 0 to 2.
        pager.setCurrentItem(2);
        idle();
        assertDot(dots, 0, R.drawable.ad_point_gray);
        assertDot(dots, 2, R.drawable.ad_point_yellow);
        // Only the last page's sign-up button is visible; clicking it replaces the introduction
        // with the sign-up page.
        signUpButton(pager).performClick();
        idle();
        assertNotNull(activity.findViewById(R.id.btn_login_sign_up));
    }

    @Test
    public void skipsOnIntroductionAndSignUpGoToMainWithoutMember() throws Exception {
        Activity activity = introduction();
        // to_experience appears on both the introduction and the sign-up page; either way
        // MainActivity opens and the member id stays empty.
        click(activity, R.id.to_experience);
        assertStarted(activity, MainActivity.class);
        activity = signUp();
        click(activity, R.id.to_experience);
        assertStarted(activity, MainActivity.class);
        assertEquals("", UserSettings.getString(activity, UserSettings.memberIdKey));
    }

    @Test
    public void phoneNumberRequestsSmsCodeAndOpensSmsScreen() throws Exception {
        Activity activity = signUp();
        // The spaced and hyphenated input must reach the SMS screen as the digits 2125550101, and
        // the server must hold a code for exactly that string.
        type(activity, R.id.phone_number, "212 555-0101");
        click(activity, R.id.btn_login_sign_up);
        waitForView(activity, R.id.btn_goon);
        assertEquals("2125550101", ((TextView) activity.findViewById(R.id.phone_number)).getText().toString());
        assertNotNull(server.smsCode("2125550101"));
    }

    @Test
    public void malformedNumberShowsErrorAndSendsNothing() throws Exception {
        Activity activity = signUp();
        // A ten-digit number with a leading 0 is rejected before any request: a toast appears, no
        // code is issued, and no SMS screen opens.
        type(activity, R.id.phone_number, "0212555010");
        click(activity, R.id.btn_login_sign_up);
        idle();
        assertEquals(activity.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());
        assertNull(server.smsCode("0212555010"));
        assertNull(activity.findViewById(R.id.btn_goon));
    }

    @Test
    public void smsCodeSignsMemberInAndOpensSocialBinding() throws Exception {
        Activity activity = smsScreen("2125550102");
        // server.smsCode gives the code issued for this phone, so typing it must sign the member
        // in.
        type(activity, R.id.phone_coed, server.smsCode("2125550102"));
        click(activity, R.id.btn_goon);
        waitForView(activity, R.id.layout_facebook);
        assertFalse(UserSettings.getString(activity, UserSettings.memberIdKey).isEmpty());
    }

    @Test
    public void emptyOrWrongCodeSignsNobodyIn() throws Exception {
        final Activity activity = smsScreen("2125550103");
        // With the code field empty the screen only shows a toast; the wrong code 0 brings the 403
        // message in a dialog, and no member id is stored.
        click(activity, R.id.btn_goon);
        assertEquals(activity.getString(R.string.enter_the_sms_security_code), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.phone_coed, "0");
        click(activity, R.id.btn_goon);
        waitForDialog(activity.getString(R.string.http_response_msg_403));
        assertNull(activity.findViewById(R.id.layout_facebook));
        assertEquals("", UserSettings.getString(activity, UserSettings.memberIdKey));
    }

    @Test
    public void sendAgainShowsSentDialogAndTheNewCodeSignsIn() throws Exception {
        Activity activity = smsScreen("2125550104");
        click(activity, R.id.btn_sent_again);
        // The code is read after the sent dialog, so it is the one issued by sending again.
        waitForDialog("SMS sent");
        type(activity, R.id.phone_coed, server.smsCode("2125550104"));
        click(activity, R.id.btn_goon);
        waitForView(activity, R.id.layout_facebook);
    }

    @Test
    public void facebookBindingSavesProfileAndOpensMain() throws Exception {
        final Activity activity = socialScreen("2125550105");
        click(activity, R.id.layout_facebook);
        // Finishing happens only after the Facebook profile has been handled, so the test waits
        // for it before checking what was saved.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertStarted(activity, MainActivity.class);
        // The nickname comes from LocalAccount.NAME, the birthday 1990-07-04 and gender 1 are
        // expected from the same profile, and the latest dialog must be closed by then.
        assertEquals(LocalAccount.NAME, UserSettings.getString(activity, UserSettings.nickNameKey));
        assertEquals("1990-07-04", UserSettings.getString(activity, UserSettings.birthdayKey));
        assertEquals(1, UserSettings.getInt(activity, UserSettings.genderKey));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void skippingBindingOpensMainWithoutFacebookProfile() throws Exception {
        Activity activity = socialScreen("2125550106");
        click(activity, R.id.text_skip);
        assertStarted(activity, MainActivity.class);
        // Skipping leaves the nickname empty, unlike the binding path.
        assertEquals("", UserSettings.getString(activity, UserSettings.nickNameKey));
    }

    @Test
    public void gatedScreenOpensSignUpModeThatReturnsAfterSignIn() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For a guest, the member-card button opens LoginActivity with changePage set to the
        // sign-up screen's ordinal instead of the card.
        click(main, R.id.btn_my_member_card);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Screen.LOGIN_LOGIN_SIGN_UP.ordinal(), intent.getIntExtra("changePage", -1));
        Activity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // In this mode the close cross is shown, and the sign-up page appears at once, without the
        // splash or the introduction.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_cross).getVisibility());
        type(activity, R.id.phone_number, "2125550107");
        click(activity, R.id.btn_login_sign_up);
        waitForView(activity, R.id.btn_goon);
        type(activity, R.id.phone_coed, server.smsCode("2125550107"));
        click(activity, R.id.btn_goon);
        waitForView(activity, R.id.text_skip);
        click(activity, R.id.text_skip);
        assertTrue(activity.isFinishing());
        // Back to the MainActivity that opened it: no new one (only that one's permission request).
        assertFalse(MainActivity.class.getName().equals(started(activity)));
        assertFalse(UserSettings.getString(activity, UserSettings.memberIdKey).isEmpty());
    }

    @Test
    public void closeButtonLeavesSignUpModeWithoutMember() throws Exception {
        // Builds the same extra MainActivity sends, without going through MainActivity.
        Intent intent = new Intent().putExtra("changePage", Screen.LOGIN_LOGIN_SIGN_UP.ordinal());
        Activity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        click(activity, R.id.btn_cross);
        assertTrue(activity.isFinishing());
        assertEquals("", UserSettings.getString(activity, UserSettings.memberIdKey));
    }

    // From the launcher: splash, English, the introduction.
    static Activity introduction() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Two seconds pass the splash delay; with no saved member the language page appears
        // instead of MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(activity, R.id.btn_english);
        waitForView(activity, R.id.intro_view_pager);
        return activity;
    }

    // The introduction's last page, then its sign-up button.
    static Activity signUp() throws Exception {
        Activity activity = introduction();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.intro_view_pager);
        // Index 2 is the last of the three introduction pages, the only one whose sign-up button
        // is visible.
        pager.setCurrentItem(2);
        idle();
        signUpButton(pager).performClick();
        waitForView(activity, R.id.btn_login_sign_up);
        return activity;
    }

    static Activity smsScreen(String phone) throws Exception {
        Activity activity = signUp();
        type(activity, R.id.phone_number, phone);
        click(activity, R.id.btn_login_sign_up);
        waitForView(activity, R.id.btn_goon);
        return activity;
    }

    static Activity socialScreen(String phone) throws Exception {
        Activity activity = smsScreen(phone);
        type(activity, R.id.phone_coed, server.smsCode(phone));
        click(activity, R.id.btn_goon);
        waitForView(activity, R.id.layout_facebook);
        return activity;
    }

    static View signUpButton(ViewPager pager) {
        // ViewPager keeps neighbouring pages as children in no fixed order, so every child is
        // searched; each page layout must contain login_or_sign_up, or findViewById returns null
        // here.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.login_or_sign_up);
            if (button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        throw new AssertionError("no sign-up button shown");
    }

    static void assertDot(LinearLayout dots, int index, int drawable) {
        // Compares the resource id the drawable was created from, which Robolectric's drawable
        // shadow records.
        assertEquals(drawable, shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId());
    }

    static void assertStarted(Activity activity, Class<?> started) {
        assertEquals(started.getName(), started(activity));
    }

    // The class of the activity started last, or "".
    static String started(Activity activity) {
        // getNextStartedActivity consumes the intent it returns, so a second call for the same
        // start yields the next one or null; null, or an intent without a component, gives "".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? "" : intent.getComponent().getClassName();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted, such as fragment transactions, before the caller
        // checks the result.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForView(final Activity activity, final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // findViewById returns null until the view is attached, for example until a
                // fragment's layout is added.
                return activity.findViewById(id) != null;
            }
        });
    }

    // Waits until the latest dialog is up and shows the text.
    static void waitForDialog(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                ArrayList<View> found = new ArrayList<View>();
                // A dismissed dialog stays the latest one, so isShowing is checked;
                // FIND_VIEWS_WITH_TEXT matches text as a case-insensitive substring.
                if (dialog != null && dialog.isShowing()) {
                    dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                }
                return !found.isEmpty();
            }
        });
    }
}
