/*
 * Encodes a URL as a QR code with QrCodeEncoder and checks that the bitmap has the requested
 * 240x200 size and a plausible share of opaque black pixels.
 */
package mtel.wacow.core;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mtel.wacow.AppTestSupport;
import mtel.wacow.bitmap.QrCodeEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QrCodeEncoderTest extends AppTestSupport {

    @Test
    public void encodesAUrlIntoABitmapOfTheAskedSizeWithDarkModules() throws Exception {
        Bitmap bitmap = new QrCodeEncoder().encode("http://127.0.0.1:8080/store?id=3", BarcodeFormat.QR_CODE, 240, 200);
        assertEquals(240, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        int[] pixels = new int[240 * 200];
        // A stride of 240 copies the whole bitmap row by row into the array.
        bitmap.getPixels(pixels, 0, 240, 0, 0, 240, 200);
        int dark = 0;
        for (int pixel : pixels) {
            if (pixel == 0xFF000000) {
                dark++;
            }
        }
        // Dark pixels must be more than a tenth and less than half of the 48,000, so a blank or an
        // all-black bitmap fails.
        assertTrue(dark > pixels.length / 10 && dark < pixels.length / 2);
    }
}
