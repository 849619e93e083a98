/*
 * Robolectric tests of QR scanning started from the main screen. Setup declares a camera, taps the
 * scan button, grants the camera permission and builds the ScanningActivity from the intent the
 * main activity started. It then fires the surface callbacks so the view opens its camera. show()
 * encodes text into a QR matrix, paints it as an NV21 frame and feeds it through the shadow
 * camera's preview callback. Each test then checks the dialog shown, whether the scanner finishes,
 * and the result handed back to the main activity.
 */
package mtel.wacow.device;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.activity.ScanningActivity;
import mtel.wacow.view.Camera.ScanningSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a QR code with the host camera: the scanner's frames, its URL rules and the store it opens. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends DeviceTestSupport {

    private MainActivity main;
    /**
     * The recorded for-result start; its intent is the key receiveResult uses to route the
     * scanner's result back to main.
     */
    private ShadowActivity.IntentForResult scan;
    private ScanningActivity scanner;
    private ScanningSurfaceView view;

    @Before
    public void openScanner() {
        // Set before MainActivity is built, so any camera-feature check during setup or the click
        // already sees a camera.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_scan).performClick();
        // No camera permission yet: the app asks, the user allows.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // There is no real permission dialog, so the grant is recorded on the shadow application
        // and the answer is delivered by calling the callback directly.
        main.onRequestPermissionsResult(401, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Skips started intents that have no component, stopping at the first explicit one; if the
        // queue empties, getNext returns null and the loop fails with a NullPointerException
        // instead of spinning.
        do {
            scan = shadowOf(main).getNextStartedActivityForResult();
        } while (scan.intent.getComponent() == null);
        assertEquals(ScanningActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Built from the very intent main started, so the scanner sees the same extras as a real
        // launch would.
        scanner = Robolectric.buildActivity(ScanningActivity.class, scan.intent).setup().get();
        view = (ScanningSurfaceView) scanner.findViewById(R.id.scanning_layout);
        // The window's surface appears: the view opens the camera and starts its preview.
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(view.getHolder());
            cb.surfaceChanged(view.getHolder(), 0, 1080, 1920);
        }
    }

    /** The camera hands the preview callback a frame showing this text as a QR code (none for null). */
    private void show(String text) throws Exception {
        Camera camera = ReflectionHelpers.getField(view, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full Y plane followed by an interleaved chroma plane half that size; at
        // 640×480 this is 307200 + 153600 = 460800 bytes. Only the Y plane is written, so the
        // chroma stays zero.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // The matrix is encoded at the preview size, so each matrix cell maps to exactly one
        // luminance byte; a null text gives no matrix and an all-white frame.
        BitMatrix qr = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        for (int i = 0; i < size.width * size.height; i++) {
            // Index i is read row by row: at width 640, i = 1281 is column 1, row 2. Dark modules
            // become 0 and light ones 255, which the byte cast stores as the bit pattern 0xFF.
            nv21[i] = (byte) (qr != null && qr.get(i % size.width, i / size.width) ? 0 : 255);
        }
        // Runs the preview callback synchronously, so the scanner's reaction is visible as soon as
        // this returns.
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /**
     * Fails unless the newest dialog is still showing and its content text matches exactly; it
     * returns the dialog so a test can press one of its buttons.
     */
    private static Dialog dialog(String content) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(content, ((TextView) d.findViewById(R.id.content)).getText().toString());
        return d;
    }

    @Test
    public void aStoreCodeOpensThatStorePage() throws Exception {
        show("https://wacow.example/store?storeID=3");
        assertTrue(scanner.isFinishing());
        // Robolectric does not deliver the scanner's result to main by itself; receiveResult
        // passes on the result code and intent the scanner set.
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitForStore(main, "Sunset Burgers");
    }

    @Test
    public void theCodeAStorePageDrawsOpensThatStore() throws Exception {
        // A second MainActivity opened from a deep link draws the store's own QR code. The result
        // still goes to main, which launched the scanner.
        MainActivity page = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wacow://app/store?storeID=5"))).setup().get();
        waitForStore(page, "Mission Coffee");
        // Reads the drawn bitmap's ARGB pixels and decodes them with ZXing. Scanning the decoded
        // text checks that the code the app draws is one the scanner accepts and maps back to the
        // same store.
        Bitmap qr = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.store_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        show(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        assertTrue(scanner.isFinishing());
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitForStore(main, "Mission Coffee");
    }

    @Test
    public void aStoreCodeWithABadStoreNumberCannotBeRead() throws Exception {
        // A store link whose storeID is not a number counts as unreadable; after OK the scanner
        // keeps running and sets no result.
        show("https://wacow.example/store?storeID=nine");
        dialog("The code could not be read").findViewById(R.id.btn_true).performClick();
        assertFalse(scanner.isFinishing());
        assertNull(shadowOf(scanner).getResultIntent());
    }

    @Test
    public void otherCodesAskOrSaySoAndScanningGoesOn() throws Exception {
        // A blank frame: nothing read, the next frame is scanned.
        show(null);
        // This is the test's first frame, so a null latest dialog shows the blank frame raised no
        // dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        // Not a web link: unreadable; OK scans again.
        show("WIFI:S:cafe;;");
        dialog("The code could not be read").findViewById(R.id.btn_true).performClick();
        assertFalse(scanner.isFinishing());
        // A web link without a store: asked; Off scans again, On opens the browser.
        show("http://example.com/menu?storeID=");
        // An empty storeID counts as a link without a store, and the dialog quotes the whole URL.
        // btn_false dismisses it, and the next show() proves that scanning resumed.
        dialog("http://example.com/menu?storeID=").findViewById(R.id.btn_false).performClick();
        show("https://example.com/menu");
        dialog("https://example.com/menu").findViewById(R.id.btn_true).performClick();
        // btn_true finishes the scanner by starting an ACTION_VIEW for the URL, without setting a
        // result for main.
        assertTrue(scanner.isFinishing());
        Intent browser = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/menu", browser.getDataString());
        assertNull(shadowOf(scanner).getResultIntent());
    }
}
