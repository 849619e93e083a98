package mtel.wacow.pocket;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mtel.wacow.AppTestSupport;
import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;

import static mtel.wacow.pocket.PocketProbeTest.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberProbeTest extends AppTestSupport {

    @Test
    public void card() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "0911000001");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.btn_my_member_card);
        waitFor(has(activity, R.id.fragment_page, "Bronze"));
        System.out.println("=== card");
        dump(activity.findViewById(R.id.fragment_page), "");
        System.out.println("qr " + ((ImageView) activity.findViewById(R.id.img_qr_code)).getDrawable());
        click(activity, R.id.btn_share_expert);
        waitFor(has(activity, R.id.fragment_page, "Amy"));
        System.out.println("=== share");
        dump(activity.findViewById(R.id.fragment_page), "");
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dump(activity.findViewById(R.id.fragment_page), "");
    }

    @Test
    public void messages() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "0911000002");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.btn_message_center);
        waitFor(has(activity, R.id.fragment_page, "Play the scratch card at Noodle House"));
        System.out.println("=== msgs");
        dump(activity.findViewById(R.id.fragment_page), "");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.message_list);
        for (int i = 0; i < 7; i++) {
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            System.out.println("=== tap " + i + " " + h);
            try {
                ((mtel.wacow.holder.DeletableItemHolder) h).topView.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(500);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                System.out.println("frag " + activity.getFragmentManager().findFragmentById(R.id.fragment_page) + " dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
            if (org.robolectric.shadows.ShadowDialog.getLatestDialog() != null) org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
            if (activity.getFragmentManager().findFragmentById(R.id.fragment_page) instanceof mtel.wacow.fragment.main.MessageCenterFragment == false) {
                activity.popBackStack();
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            list = (RecyclerView) activity.findViewById(R.id.message_list);
        }
    }

    @Test
    public void settings() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "0911000002");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity, R.id.btn_setting);
        waitFor(has(activity, R.id.fragment_page, "Ben"));
        click(activity, R.id.edit_gender);
        pick("Female");
        click(activity, R.id.edit_language);
        pick("English");
        click(activity, R.id.edit_push_setting);
        pick("Off");
        click(activity, R.id.edit_choice_city);
        pick("New York");
        click(activity, R.id.edit_birthday);
        android.app.DatePickerDialog dp = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dp.updateDate(1991, 2, 7);
        dp.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.widget.EditText) activity.findViewById(R.id.edit_nickname)).setText("Benny");
        click(activity, R.id.edit_image);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_camera).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult ir = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("camera intent " + ir.intent + " code " + ir.requestCode);
        java.io.File f = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "cameraImage.jpg");
        java.awt.image.BufferedImage im = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(im, "jpg", f);
        shadowOf(activity).receiveResult(ir.intent, android.app.Activity.RESULT_OK, new android.content.Intent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("=== settings");
        dump(activity.findViewById(R.id.fragment_page), "");
        click(activity, R.id.finish_edit);
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return !(activity.getFragmentManager().findFragmentById(R.id.fragment_page) instanceof mtel.wacow.fragment.main.SettingFragment);
            }
        });
        System.out.println("=== after " + activity.getFragmentManager().findFragmentById(R.id.fragment_page));
        dump(activity.findViewById(R.id.fragment_drawer), "");
        System.out.println("photo " + mtel.wacow.prefs.UserSettings.getString(activity, mtel.wacow.prefs.UserSettings.memberPhotoKey)
            + " lang " + mtel.wacow.prefs.UserSettings.getLanguage(activity) + " city " + mtel.wacow.prefs.UserSettings.getLocationCity(activity)
            + " push " + mtel.wacow.prefs.UserSettings.getBoolean(activity, mtel.wacow.prefs.UserSettings.pushStatusKey)
            + " gender " + mtel.wacow.prefs.UserSettings.getInt(activity, mtel.wacow.prefs.UserSettings.genderKey));
    }

    static void pick(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        ((View) v.getParent()).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
