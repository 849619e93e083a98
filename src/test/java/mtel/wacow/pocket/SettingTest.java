package mtel.wacow.pocket;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.fragment.main.MainFragment;
import mtel.wacow.fragment.main.SettingFragment;
import mtel.wacow.fragment.main.ShareFragment;
import mtel.wacow.prefs.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings page: its choices, the avatar from the host's camera or gallery, and the save. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends PocketScreens {

    private static MainActivity openSettings(String phone) throws Exception {
        MainActivity a = start(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, R.id.btn_setting);
        waitForPage(a, SettingFragment.class);
        return a;
    }

    /** Picks option in the choice dialog the row opens. */
    private static void choose(Activity a, int row, String option) throws Exception {
        click(a, row);
        View text = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option);
        ((View) text.getParent()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(option, text(a, row));
    }

    /** Answers the host's camera or gallery, started by button, with an image it made. */
    private static void takeAvatar(MainActivity a, int button, Intent answer, File image) throws Exception {
        click(a, R.id.edit_image);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", image);
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, answer);
        ShadowLooper.idleMainLooper();
    }

    private static void save(MainActivity a) throws Exception {
        click(a, R.id.finish_edit);
        waitForPage(a, MainFragment.class);
    }

    @Test
    public void everyChoiceAndACameraAvatarAreSavedLocallyOnTheServerAndShownByTheDrawer() throws Exception {
        MainActivity a = openSettings("0911000002");
        choose(a, R.id.edit_gender, "Female");
        choose(a, R.id.edit_language, "English");
        choose(a, R.id.edit_push_setting, "Off");
        choose(a, R.id.edit_choice_city, "New York");
        click(a, R.id.edit_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1991, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1991-03-07", text(a, R.id.edit_birthday));
        ((EditText) a.findViewById(R.id.edit_nickname)).setText("Benny");
        takeAvatar(a, R.id.btn_camera, new Intent(), new File(Environment.getExternalStorageDirectory(), "cameraImage.jpg"));
        save(a);

        assertEquals(1, UserSettings.getInt(a, UserSettings.genderKey));
        assertEquals(3, UserSettings.getLanguage(a));
        assertEquals(1, UserSettings.getLocationCity(a));
        assertFalse(UserSettings.getBoolean(a, UserSettings.pushStatusKey));
        assertEquals("1991-03-07", UserSettings.getString(a, UserSettings.birthdayKey));
        String photo = UserSettings.getString(a, UserSettings.memberPhotoKey);
        assertTrue(photo, photo.matches("http://.*/img/up/\\d+\\.jpeg"));
        View drawer = a.findViewById(R.id.fragment_drawer);
        assertEquals("Benny", ((TextView) drawer.findViewById(R.id.user_name)).getText().toString());
        assertEquals(photo, drawer.findViewById(R.id.img_user).getTag());
        assertEquals("1", drawer.findViewById(R.id.img_location_logo).getTag());

        // the server has them too: the ranking it sends shows the new name
        click(a, R.id.btn_share_expert);
        waitForPage(a, ShareFragment.class);
        waitForText(a, R.id.view_pager, "Benny");
    }

    @Test
    public void aGalleryImageBecomesTheAvatar() throws Exception {
        MainActivity a = openSettings("0911000001");
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        takeAvatar(a, R.id.btn_photo, new Intent().setData(Uri.fromFile(image)), image);
        save(a);
        String photo = UserSettings.getString(a, UserSettings.memberPhotoKey);
        assertTrue(photo, photo.matches("http://.*/img/up/\\d+\\.jpeg"));
        assertEquals(photo, a.findViewById(R.id.fragment_drawer).findViewById(R.id.img_user).getTag());
    }
}
