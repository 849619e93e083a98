/*
 * Checks how BitmapUtils decodes, scales and turns photos upright, and how BitmapEncoder turns a
 * bitmap into Base64 JPEG text. Robolectric's native graphics mode is used, so decoded and scaled
 * bitmaps have real pixel sizes. The photo helper writes a test image into the cache directory and
 * stamps an EXIF orientation on it. Each test passes the resulting file URI, or a content URI
 * backed by the same bytes, to scaleBitmap or resizeBitmap and checks the output dimensions.
 */
package mtel.wacow.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.Supplier;

import mtel.wacow.bitmap.BitmapEncoder;
import mtel.wacow.bitmap.BitmapUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** How a comment photo is scaled and encoded before it is sent (CommentWriteFragment, EditCommentFragment). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEncodingTest extends CommentScreens {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a w-by-h image via CommentScreens.image, then sets its EXIF orientation tag.
     * saveAttributes is what writes the tag back into the file; without it the decoder would not
     * see the new orientation.
     */
    private Uri photo(String name, int w, int h, int orientation) throws Exception {
        File f = new File(context.getCacheDir(), name);
        CommentScreens.image(f.getPath(), w, h);
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return Uri.fromFile(f);
    }

    @Test
    public void sentPhotoIsHalvedAndTurnedUprightByItsExifOrientation() throws Exception {
        // Factor .5 halves each side: with normal orientation, 400x300 becomes 200x150.
        Bitmap flat = new BitmapUtils().scaleBitmap(context, photo("flat.jpg", 400, 300, ExifInterface.ORIENTATION_NORMAL), .5F);
        assertEquals(200, flat.getWidth());
        assertEquals(150, flat.getHeight());
        // ORIENTATION_ROTATE_90 swaps the sides after halving: 400x300 scales to 200x150 and is
        // turned to 150 wide by 200 high.
        Bitmap turned = new BitmapUtils().scaleBitmap(context, photo("turned.jpg", 400, 300, ExifInterface.ORIENTATION_ROTATE_90), .5F);
        assertEquals(150, turned.getWidth());
        assertEquals(200, turned.getHeight());
        // A picked photo comes as a content URI, whose path is no file.
        final byte[] picked = Files.readAllBytes(new File(context.getCacheDir(), "turned.jpg").toPath());
        Uri content = Uri.parse("content://media/external/images/media/7");
        // A supplier is asked for a new stream each time the URI is opened, so every read starts
        // at the first byte.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(content, new Supplier<InputStream>() {
            public InputStream get() {
                return new ByteArrayInputStream(picked);
            }
        });
        // The same 150 width as the file case shows the orientation is honoured for a content URI
        // too.
        assertEquals(150, new BitmapUtils().scaleBitmap(context, content, .5F).getWidth());
        // A null target view is accepted; for this rotated 400x300 photo the result is 30 wide.
        assertEquals(30, new BitmapUtils().resizeBitmap(context, content, null).getWidth());

        File broken = new File(context.getCacheDir(), "broken.jpg");
        new FileOutputStream(broken).close();
        // An empty file cannot be decoded, and scaleBitmap answers null rather than throwing.
        assertNull(new BitmapUtils().scaleBitmap(context, Uri.fromFile(broken), .5F));
    }

    @Test
    public void photoTileFitsTheTileWidthWhenPortraitAndItsHeightWhenLandscape() throws Exception {
        ImageView tile = new ImageView(context);
        tile.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
        // Portrait 200x400 in a 100x50 tile: the width is fitted, 200 to 100 is a factor of .5, so
        // the height becomes 200.
        Bitmap portrait = new BitmapUtils().resizeBitmap(context, photo("p.jpg", 200, 400, ExifInterface.ORIENTATION_NORMAL), tile);
        assertEquals(100, portrait.getWidth());
        assertEquals(200, portrait.getHeight());
        // Landscape 400x200: the height is fitted, 200 to 50 is a factor of .25, so the width
        // becomes 100.
        Bitmap landscape = new BitmapUtils().resizeBitmap(context, photo("l.jpg", 400, 200, ExifInterface.ORIENTATION_NORMAL), tile);
        assertEquals(100, landscape.getWidth());
        assertEquals(50, landscape.getHeight());
    }

    @Test
    public void encodedPhotoIsAJpegOfTheSameSizeWithQualityCappedAt100() throws Exception {
        // Factor 1F keeps the 64x48 size, so the decoded JPEG can be compared against it.
        Bitmap b = new BitmapUtils().scaleBitmap(context, photo("e.jpg", 64, 48, ExifInterface.ORIENTATION_NORMAL), 1F);
        String sent = new BitmapEncoder().toBase64(b, 25);
        byte[] bytes = Base64.decode(sent, Base64.DEFAULT);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the header: outWidth, outHeight and outMimeType are filled
        // and no pixels are allocated.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, size);
        assertEquals("image/jpeg", size.outMimeType);
        assertEquals(64, size.outWidth);
        assertEquals(48, size.outHeight);

        // Any quality above 100 gives the same string as 100, and so does null.
        assertEquals(new BitmapEncoder().toBase64(b, 100), new BitmapEncoder().toBase64(b, 250));
        assertEquals(new BitmapEncoder().toBase64(b, 100), new BitmapEncoder().toBase64(b, null));
        // A null bitmap yields null.
        assertNull(new BitmapEncoder().toBase64(null, 25));
    }
}
