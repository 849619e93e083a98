/*
 * Checks that UserSettings.saveMemberInfo writes member fields to shared preferences and that a
 * later call with nulls leaves those fields alone. It reads the fields back through the
 * UserSettings getters and clears the WACOW preferences afterwards.
 */
package mtel.wacow.core;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mtel.wacow.AppTestSupport;
import mtel.wacow.R;
import mtel.wacow.prefs.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest extends AppTestSupport {

    @Test
    public void savedMemberReadsBackAndNullFieldsKeepTheirValues() {
        Context context = RuntimeEnvironment.getApplication();
        // UserSettings keeps its prefs in static fields: point them at this test's own file
        UserSettings.init(context);
        // Gender 1, an empty birthday, city 3 and push off are the values checked below.
        UserSettings.saveMemberInfo(context, "1007", "http://127.0.0.1/img/m.png", "Ann", 1, "", 3, false, "Ann", "Lee");
        // Only the nickname is non-null here, so only it may change.
        UserSettings.saveMemberInfo(context, null, null, "Annie", null, null, null, null, null, null);

        assertEquals("1007", UserSettings.getString(context, UserSettings.memberIdKey));
        assertEquals("http://127.0.0.1/img/m.png", UserSettings.getString(context, UserSettings.memberPhotoKey));
        assertEquals("Annie", UserSettings.getString(context, UserSettings.nickNameKey));
        // The stored gender 1 reads back as the women text.
        assertEquals(context.getString(R.string.women), UserSettings.getGenderName(context));
        // The empty birthday reads back as defaultDate.
        assertEquals(UserSettings.defaultDate, UserSettings.getString(context, UserSettings.birthdayKey));
        assertEquals(3, UserSettings.getLocationCity(context));
        assertFalse(UserSettings.getBoolean(context, UserSettings.pushStatusKey));
        assertEquals("Lee", UserSettings.getString(context, UserSettings.lastNameKey));
        // commit writes the cleared preferences at once, so the saved member does not linger.
        context.getSharedPreferences("WACOW", 0).edit().clear().commit();
    }
}
