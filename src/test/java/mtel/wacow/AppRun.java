/*
 * Launches whatever activity the manifest marks as launcher against the stub server and idles the
 * main looper. It then prints every visible non-empty text in the window's view tree and saves a
 * PNG of the drawn window. Native graphics mode makes the drawn bitmap hold real pixels.
 */
package mtel.wacow;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Not a test: the README's run. Starts the stand-in server and the app from the manifest's
 * launcher activity, lets the splash pass, prints the texts on the screen and writes
 * target/screen.png. Run with: mvn -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends AppTestSupport {

    @Test
    public void run() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher match; the manifest must declare one, or get(0) throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup runs the activity through create, start, resume and becoming visible.
        Activity activity = Robolectric.buildActivity(activityClass, main).setup().get();
        // Runs main looper tasks posted up to three seconds ahead, including delayed ones.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Wrote target/screen.png");
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so nothing inside it prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents print.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
