/*
 * An ImageView that fetches its bitmap through a Volley ImageLoader, driven by layout. onLayout
 * calls loadImageIfNeeded whenever a URL is set. That method waits for a usable size, keeps or
 * cancels the current request by comparing URLs, and issues a new ImageLoader.get sized to the
 * view. Setting a drawable or URI directly clears the URL. Detaching from the window cancels the
 * request and clears the bitmap.
 */
package mtel.wacow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class NetworkImageView extends ImageView {

    private String imageUrl;

    /**
     * Zero means no default image; setDefaultImage then clears the bitmap instead.
     */
    private int defaultImageResId;

    /**
     * Zero means a failed load leaves the current image unchanged.
     */
    private int errorImageResId;

    private ImageLoader imageLoader;

    /**
     * The latest request; its URL is compared with imageUrl so the same image is not requested
     * twice.
     */
    private ImageLoader.ImageContainer imageContainer;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }

    /**
     * isInLayout is true when called from onLayout, and it makes immediate responses be deferred
     * through post.
     */
    void loadImageIfNeeded(final boolean isInLayout) {
        int width = getWidth();
        int height = getHeight();

        ScaleType scaleType = getScaleType();

        boolean wrapWidth = false, wrapHeight = false;
        if (getLayoutParams() != null) {
            wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        boolean isFullyWrapContent = wrapWidth && wrapHeight;
        // A zero-sized view that is not wrap_content in both dimensions has no size to request by
        // yet, so loading waits for a later layout.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }

        // With no URL, any pending request is cancelled and the default image is shown.
        if (TextUtils.isEmpty(imageUrl)) {
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            setDefaultImage();
            return;
        }

        // If the same URL is already requested, that request is kept. A different URL cancels it
        // and shows the default image until the new one arrives.
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            if (imageContainer.getRequestUrl().equals(imageUrl)) {
                return;
            }
            imageContainer.cancelRequest();
            setDefaultImage();
        }

        // A wrap_content dimension passes 0, which Volley treats as unbounded; e.g. width 300 with
        // wrap_content height gives maxWidth 300 and maxHeight 0.
        int maxWidth = wrapWidth ? 0 : width;
        int maxHeight = wrapHeight ? 0 : height;

        imageContainer = imageLoader.get(imageUrl,
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorImageResId != 0) {
                            setImageResource(errorImageResId);
                        }
                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                        // A cached image can arrive synchronously inside onLayout; posting it to
                        // the next message-loop pass delays setImageBitmap until layout ends, and
                        // the rerun passes false so the image is then applied.
                        if (isImmediate && isInLayout) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    onResponse(response, false);
                                }
                            });
                            return;
                        }

                        // An immediate response with a null bitmap means the image is still being
                        // fetched, so the default image is shown meanwhile.
                        if (response.getBitmap() != null) {
                            setImageBitmap(response.getBitmap());
                        } else if (defaultImageResId != 0) {
                            setImageResource(defaultImageResId);
                        }
                    }
                }, maxWidth, maxHeight, scaleType);
    }

    private void setDefaultImage() {
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout with no URL cancels any leftover request.
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImageIfNeeded(true);
        } else if (imageContainer != null) {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            // Clears the bitmap along with the cancelled request, so a later layout starts from an
            // empty view.
            setImageBitmap(null);
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A directly set drawable replaces network loading, so the URL is dropped and later
        // layouts do not reload it.
        imageUrl = null;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageURI(Uri uri) {
        imageUrl = null;
        super.setImageURI(uri);
    }
}
