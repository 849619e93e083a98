/*
 * Turns a string into a bitmap in the requested barcode format through ZXing. The text is encoded
 * with a UTF-8 hint, the resulting BitMatrix is copied into an ARGB pixel array row by row, and
 * that array fills a new bitmap sized from the matrix. A null string or an
 * IllegalArgumentException from the writer yields null; a WriterException reaches the caller.
 */
package mtel.wacow.bitmap;

import android.graphics.Bitmap;

import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeEncoder {

    public Bitmap encode(String contents, com.google.zxing.BarcodeFormat format, int width, int height)
            throws WriterException {
        Bitmap bitmap = null;
        if (contents == null) {
            return bitmap;
        }

        Map<EncodeHintType, Object> hints = null;
        hints = new EnumMap<EncodeHintType, Object>(
                EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        MultiFormatWriter writer = new MultiFormatWriter();
        com.google.zxing.common.BitMatrix bitMatrix = null;
        try {
            bitMatrix = writer.encode(contents, format, width, height, hints);
        } catch (IllegalArgumentException iae) {
            return bitmap;
        }

        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        // Alpha 0 makes unset modules transparent, while set modules are opaque black.
        final int QR_WHITE = 0x00FFFFFF;
        final int QR_BLACK = 0xFF000000;
        // Row-major layout: module (x, y) lands at y * width + x, matching the stride given to
        // setPixels.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? QR_BLACK : QR_WHITE;
            }
        }

        bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth,
                bitMatrixHeight);
        return bitmap;
    }
}
