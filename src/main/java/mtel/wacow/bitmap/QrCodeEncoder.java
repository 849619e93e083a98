package mtel.wacow.bitmap;

import android.graphics.Bitmap;

import com.google.b.c_2;
import com.google.b.e_2;
import com.google.b.h;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeEncoder {

    public Bitmap encode(String contents, com.google.b.a_2 format, int width, int height)
            throws h {
        Bitmap bitmap = null;
        // Null contents returns null instead of throwing.
        if (contents == null) {
            return bitmap;
        }

        Map<c_2, Object> hints = null;
        hints = new EnumMap<c_2, Object>(
                c_2.class);
        hints.put(c_2.CHARACTER_SET, "UTF-8");

        e_2 writer = new e_2();
        com.google.b.b.b_2 bitMatrix = null;
        // An IllegalArgumentException returns null; the exception declared in throws reaches the
        // caller.
        try {
            bitMatrix = writer.a(contents, format, width, height, hints);
        } catch (IllegalArgumentException iae) {
            return bitmap;
        }

        int bitMatrixWidth = bitMatrix.b();
        int bitMatrixHeight = bitMatrix.c();
        // The alpha byte is 0, so light cells come out transparent rather than opaque white.
        final int QR_WHITE = 0x00FFFFFF;
        final int QR_BLACK = 0xFF000000;
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            // Row-major order: pixel (x, y) sits at y * width + x, matching the stride passed to
            // setPixels.
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = bitMatrix.a(x, y) ? QR_BLACK : QR_WHITE;
            }
        }

        bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth,
                bitMatrixHeight);
        return bitmap;
    }
}
