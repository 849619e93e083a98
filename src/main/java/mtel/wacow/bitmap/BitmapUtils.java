/*
 * Loads images from content URIs, turns them upright from their EXIF orientation tag, scales them,
 * and writes bitmaps out as JPEG files. resizeBitmap and scaleBitmap share the same steps: decode
 * the stream, open a second stream for the EXIF tag, build one Matrix of rotation then scale, and
 * copy the bitmap through it. They differ in where the scale comes from and in whether the copy is
 * filtered. Errors give null instead of throwing.
 */
package mtel.wacow.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.media.ExifInterface;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import mtel.wacow.log.LogUtils;

public class BitmapUtils {

    public Bitmap resizeBitmap(Context context, Uri uri, ImageView img) {
        Bitmap result = null;

        if (uri != null) {
            Matrix m = new Matrix();

            try {
                Bitmap bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));

                try {
                    // The EXIF data is read from the same stream source as the image. If that
                    // fails, the image is only scaled, with no rotation.
                    ExifInterface exif = new ExifInterface(context.getContentResolver().openInputStream(uri));

                    int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                    int deg = 0;
                    // Only the three pure rotations are mapped; normal, flipped or missing tags
                    // (default 0) leave deg at 0 and add no rotation.
                    switch (ori) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            deg = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            deg = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            deg = 270;
                            break;
                    }
                    if (deg != 0) {
                        m.postRotate(deg);
                    }
                } catch (Exception ex) {
                    LogUtils.logException("ResizeBitmap", "ExifInterface is error.", ex);
                }

                // If decodeStream could not read the image it returned null, so this throws and
                // the outer catch returns null.
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                // 取得縮放比。
                float scale = 0.1f;
                // Without an ImageView the scale stays 0.1, so a 4000x3000 photo becomes 400x300.
                if (img != null) {

                    int width = img.getLayoutParams().width;
                    int height = img.getLayoutParams().height;

                    // Portrait or square images fit the layout params width, and landscape ones
                    // fit the layout params height, not the measured size. For example, a
                    // 1000x2000 image with width 500 gets 0.5 and comes out 500x1000.
                    if (h >= w) {
                        scale = (float) width / (float) w;
                    } else {
                        scale = (float) height / (float) h;
                    }
                }
                // 縮放。
                m.postScale(scale, scale);

                // filter false means the scaled copy is not smoothed, unlike scaleBitmap.
                result = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
            } catch (Exception ex) {
                LogUtils.logException("ResizeBitmap", "ResizeBitmap is error.", ex);
                result = null;
            }
        }

        return result;
    }

    /**
     * 取得指定路徑, 指定尺寸。
     */
    public Bitmap scaleBitmap(Context context, Uri file, float scale) {
        Bitmap result = null;

        if (file != null) {
            Matrix m = new Matrix();

            try {
                Bitmap bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(file));

                try {
                    ExifInterface exif = new ExifInterface(context.getContentResolver().openInputStream(file));

                    int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    LogUtils.log("getBitmap", "ori : " + ori);

                    int deg = 0;
                    switch (ori) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            deg = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            deg = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            deg = 270;
                            break;
                    }
                    if (deg != 0) {
                        m.postRotate(deg);
                    }
                } catch (Exception ex) {
                    LogUtils.logException("ResizeBitmap", "ExifInterface is error.", ex);
                }

                // The caller's factor is used as is; e.g. 0.5 on a 4000x3000 photo tagged
                // ROTATE_90 gives 1500x2000, since rotation is applied first.
                m.postScale(scale, scale);

                result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

            } catch (Exception ex) {
                LogUtils.logException("ResizeBitmap", "ResizeBitmap is error.", ex);
                result = null;
            }
        }

        return result;
    }


    public Uri saveBitmap(Bitmap bitmap, String path){
        Uri imgFile = null;
        File file = new File(path);
        try {
            OutputStream fOut = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
            imgFile = Uri.fromFile(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgFile;
    }
}
