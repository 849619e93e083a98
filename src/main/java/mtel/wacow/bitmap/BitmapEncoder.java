/*
 * Compresses a bitmap to JPEG and returns the bytes as Base64. A null quality or one above 100
 * becomes 100. A null bitmap yields null, and an IOException is printed and also yields null.
 */
package mtel.wacow.bitmap;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapEncoder {

    public String toBase64(Bitmap bitmap, Integer qity) {
        String result = null;
        ByteArrayOutputStream baos = null;
        if (qity == null || qity > 100) {
            qity = 100;
        }
        int quality = qity;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                baos.flush();
                baos.close();

                // Base64.DEFAULT wraps long output with line breaks.
                result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }
}
