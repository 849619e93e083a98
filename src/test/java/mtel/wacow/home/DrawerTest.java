/*
 * Robolectric tests of the main screen's drawer and bottom bar, built on HomeSupport's openMain,
 * click, frames and waitFor. openDrawer taps the indicator and advances frames until the
 * DrawerLayout reports the left drawer open. The first test checks the drawer's member details,
 * region logo, badge and loaded avatar, then walks drawer buttons and bottom-bar buttons against
 * the page classes they should show. The other tests cover recreation of the activity and a
 * locally changed birthday coming back from a later sign-in after pause and resume.
 */
package mtel.wacow.home;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import mtel.wacow.R;
import mtel.wacow.fragment.main.AdvancedSearchFragment;
import mtel.wacow.fragment.main.InformationFragment;
import mtel.wacow.fragment.main.MainFragment;
import mtel.wacow.fragment.main.MemberCardFragment;
import mtel.wacow.fragment.main.MessageCenterFragment;
import mtel.wacow.fragment.main.MyPocketFragment;
import mtel.wacow.fragment.main.SettingFragment;
import mtel.wacow.fragment.main.ShareFragment;
import mtel.wacow.prefs.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The main shell: the drawer with the member's details and its pages, the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends HomeSupport {

    void openDrawer() throws Exception {
        click(R.id.drawer_indicator);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each poll steps the looper and calls computeScroll; without this the drawer's
                // settle would never advance and isDrawerOpen would stay false.
                frames(1);
                return ((DrawerLayout) main.findViewById(R.id.drawer)).isDrawerOpen(Gravity.LEFT);
            }
        });
    }

    @Test
    public void drawerShowsTheMemberAndItAndTheBottomBarReachTheirPages() throws Exception {
        openMain();
        ImageView avatar = (ImageView) main.findViewById(R.id.img_user);
        // Amy has no photo yet: the default picture.
        assertEquals(R.mipmap.default_photo_people, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // A photo of the member's, as the sign-in would store it.
        UserSettings.setString(RuntimeEnvironment.getApplication(), UserSettings.memberPhotoKey,
                server.baseUrl().replace("/api/", "/img/avatar1001.png"));
        openDrawer();
        assertEquals("Amy", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        // No location fix: the nearest region is Los Angeles.
        assertEquals(R.mipmap.logo_la, shadowOf(((ImageView) main.findViewById(R.id.img_location_logo)).getDrawable()).getCreatedFromResId());
        waitFor(shows(R.id.badge, "7"));
        // Picasso hands its results over in timed batches: let time pass.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                frames(1);
                // Matched by simple class name rather than by a class reference; the loop ends
                // once the loaded image has replaced the default picture.
                return ((ImageView) main.findViewById(R.id.img_user)).getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
            }
        });

        click(R.id.btn_message_center);
        waitForPage(MessageCenterFragment.class);
        // Opening the message center hides the badge as INVISIBLE rather than GONE, and the drawer
        // closes.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.badge).getVisibility());
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer)).isDrawerOpen(Gravity.LEFT));
        // The two arrays are parallel: button i must lead to page i. The drawer is reopened each
        // pass because choosing a page closes it, and the walk ends on MainFragment.
        int[] drawer = {R.id.btn_my_member_card, R.id.btn_share_expert, R.id.btn_setting, R.id.btn_home};
        Class<?>[] pages = {MemberCardFragment.class, ShareFragment.class, SettingFragment.class, MainFragment.class};
        for (int i = 0; i < drawer.length; i++) {
            openDrawer();
            click(drawer[i]);
            waitForPage(pages[i]);
        }
        // The bottom bar of each page.
        int[] bar = {R.id.btn_information, R.id.btn_search, R.id.btn_my_pocket, R.id.btn_main};
        pages = new Class<?>[]{InformationFragment.class, AdvancedSearchFragment.class, MyPocketFragment.class, MainFragment.class};
        for (int i = 0; i < bar.length; i++) {
            // The bottom bar lives in each page's own view, so it is looked up through page()
            // after every switch; this walk also ends on MainFragment.
            page().getView().findViewById(bar[i]).performClick();
            waitForPage(pages[i]);
        }
    }

    @Test
    public void aRotatedMainScreenHasOneDrawerAndPageThatStillNavigate() throws Exception {
        openMain();
        // recreate() stands in for a rotation; main is reassigned because the helpers read it and
        // the old instance is destroyed.
        main = controller.recreate().get();
        waitForPage(MainFragment.class);
        // Exactly two fragments after recreation, so a restore that adds fresh fragments on top of
        // the restored ones fails here.
        assertEquals(2, main.getFragmentManager().getFragments().size());
        openDrawer();
        click(R.id.btn_setting);
        waitForPage(SettingFragment.class);
    }

    @Test
    public void profileGoesUpOnResume() throws Exception {
        openMain();
        UserSettings.setString(RuntimeEnvironment.getApplication(), UserSettings.birthdayKey, "1990-05-05");
        controller.pause().resume();
        // The next sign-in stores the profile the server now holds.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each poll signs in again, so it passes only once a sign-in leaves the stored
                // birthday at the value set before the resume.
                signIn(RuntimeEnvironment.getApplication(), AMY);
                return UserSettings.getString(RuntimeEnvironment.getApplication(), UserSettings.birthdayKey).equals("1990-05-05");
            }
        });
    }
}
