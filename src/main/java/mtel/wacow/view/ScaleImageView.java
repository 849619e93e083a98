/*
 * An ImageView that draws its drawable through a matrix and lets the user pan and pinch-zoom it.
 * suppMatrix holds the current transform. Every change goes through limitScale, which keeps the
 * scale at or above the fit-to-view scale, and centerImage, which centres the image or clamps it
 * to the view edges, before setImageMatrix applies it. Each gesture copies suppMatrix into
 * savedMatrix at its start and rebuilds from that copy on every move. centerImage also locks or
 * unlocks paging on a StoreImageViewPager, and a short tap reports VISIBLE to an IndexCallback.
 */
package mtel.wacow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

    /**
     * NONE when idle; DRAG for one finger; ZOOM_OR_ROTATE once a second finger lands, until the
     * fingers' relative offset changes by 10 px, then ZOOM.
     */
    public enum ScaleMode {NONE,DRAG,ZOOM,ZOOM_OR_ROTATE}

    private StoreImageViewPager movingListener;

    private float viewWidth;
    private float viewHeight;
    /**
     * Size used for the fit scale, set from the drawable's intrinsic size whenever the image
     * changes.
     */
    private float baseWidth;
    private float baseHeight;
    private float intrinsicWidth;
    private float intrinsicHeight;

    private ScaleMode mode = ScaleMode.NONE;
    /**
     * Current transform shown on screen.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Snapshot taken at gesture start; each move rebuilds suppMatrix from it.
     */
    private final Matrix savedMatrix = new Matrix();
    /**
     * While dragging: the finger's down point and its latest point. While pinching: the two
     * fingers' positions when the pinch began.
     */
    private final PointF startPoint = new PointF();
    private final PointF lastPoint = new PointF();
    private final PointF midPoint = new PointF();
    private final PointF savedPoint = new PointF();
    /**
     * Finger distance when the pinch began; each new distance is divided by it to get the zoom
     * factor.
     */
    private float oldDist = 1f;

    private IndexCallback imageDataListener = null;

    public ScaleImageView(Context context) {
        super(context);
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Place any custom initialization here.  This is called from all constructors.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Bitmap passed to super.setImageBitmap(bitmap)
     * width and height used later on.
     */
    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        onDrawableChanged();
    }

    /**
     * Drawable passed to super.setImageDrawable(drawable)
     * width and height used later on.
     */
    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        onDrawableChanged();
    }

    /**
     * ImageResource passed to super.setImageResource(resource)
     * width and height used later on.
     */
    @Override
    public void setImageResource(int resource) {
        super.setImageResource(resource);
        onDrawableChanged();
    }

    public void setOnMovingListener(StoreImageViewPager listener) {
        this.movingListener = listener;
    }

    private void notifyMovingStarted() {
        if (movingListener != null) {
            movingListener.lockPaging();
        }
    }

    private void notifyMovingEnded() {
        if (movingListener != null) {
            movingListener.unlockPaging();
        }
    }

    public void setOnImageDataListener(IndexCallback imageDataListener) {
        this.imageDataListener = imageDataListener;
    }

    private void setDataVisibility(final int visibility) {
        if (imageDataListener != null) {
            imageDataListener.onIndexSelected(visibility);
        }

    }

    /**
     * Called when the image or drawable passed
     */
    private void onDrawableChanged() {
        // Drawables without an intrinsic size report -1, which resetMatrix treats as not ready.
        final Drawable drawable = this.getDrawable();
        if (drawable != null) {
            intrinsicWidth = drawable.getIntrinsicWidth();
            intrinsicHeight = drawable.getIntrinsicHeight();
            baseWidth = drawable.getIntrinsicWidth();
            baseHeight = drawable.getIntrinsicHeight();

            resetMatrix();
        }
    }

    /**
     * View resized including its initial state
     * using this to keep fixed width and height for further calculation
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // On the first sizing (old width 0) the image is fitted fresh; later resizes keep the zoom
        // and only clamp and re-centre it.
        if (oldw == 0) {
            resetMatrix();
        } else {
            limitScale();
            centerImage();
            this.setImageMatrix(suppMatrix);
        }
    }

    private void resetMatrix() {
        // Runs only once both the view size and the drawable size are known, so whichever of
        // onSizeChanged and onDrawableChanged comes second does the fit.
        if (viewWidth <= 0 || viewHeight <= 0 || intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            return;
        }

        mode = ScaleMode.NONE;
        // A zero scale makes limitScale set the fit scale directly, e.g. a 1000 by 500 image in a
        // 500 by 500 view gets min(0.5, 1) = 0.5.
        suppMatrix.setScale(0, 0);
        limitScale();
        centerImage();
        this.setImageMatrix(suppMatrix);
    }

    private void limitScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        float scaleX = values[Matrix.MSCALE_X];
        float skewX = values[Matrix.MSKEW_X];
        // The scale magnitude is read as |scaleX| + |skewX|.
        float curScale = Math.abs(scaleX) + Math.abs(skewX);
        // Fit scale: the largest scale at which the whole image fits, used as the minimum zoom.
        float targetScale = Math.min(viewWidth / baseWidth, viewHeight / baseHeight);

        // Only raises the scale; any scale at or above fit is left as is.
        if (curScale < targetScale) {
            if(curScale > 0) {
                // Multiplying all four scale and skew entries by the ratio keeps their proportions
                // and leaves the translation alone; centerImage repositions afterwards.
                float ratio = targetScale / curScale;
                values[Matrix.MSCALE_X] *= ratio;
                values[Matrix.MSKEW_X] *= ratio;
                values[Matrix.MSKEW_Y] *= ratio;
                values[Matrix.MSCALE_Y] *= ratio;

                suppMatrix.setValues(values);
            } else {
                suppMatrix.setScale(targetScale, targetScale);
            }
        }
    }

    /**
     * Called right after suppMatrix is reset to the gesture-start matrix, so it returns how much
     * the pinch may still multiply that scale; the cap is the larger of the fit scale and 10, e.g.
     * a start scale of 0.5 allows a factor of 20.
     */
    private float getMaxScale(){
        float[] values = new float[9];
        suppMatrix.getValues(values);
        float scaleX = values[Matrix.MSCALE_X];
        float skewX = values[Matrix.MSKEW_X];
        float curScale = Math.abs(scaleX) + Math.abs(skewX);
        float baseScale = Math.min(viewWidth / baseWidth, viewHeight / baseHeight);
        float targetScale = Math.max(baseScale, 10);

        return targetScale / curScale;
    }

    private void centerImage() {

        float deltaX = 0;
        float deltaY = 0;

        //Get the image with changed size
        final RectF rect = new RectF(0, 0, intrinsicWidth, intrinsicHeight);

        //get transferred rect
        suppMatrix.mapRect(rect);

        // Width and height of the image's on-screen bounds under the current matrix.
        float height = rect.height();
        float width = rect.width();

        // A narrower image is centred: width 300 in a 500 px view with left 50 gives deltaX = 100
        // - 50 = 50, moving left to 100.
        if (width <= viewWidth) { // if there is space left
            deltaX = (viewWidth - width) / 2 - rect.left;
            notifyMovingEnded();
        } else if (rect.left > 0) { // if the left edge is inside the view
            // A gap on the left moves the left edge to 0, and a gap on the right moves the right
            // edge to the view's edge; only an image spanning the full width locks paging.
            deltaX = -rect.left;
            notifyMovingEnded();
        } else if (rect.right < viewWidth) { // if the right edge is inside the view
            deltaX = viewWidth - rect.right;
            notifyMovingEnded();
        } else {
            // the image covers the whole width
            notifyMovingStarted();
        }

        // The vertical axis follows the same rules without any paging calls.
        if (height < viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        // The correction is applied after scaling, so it acts in screen pixels.
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // ACTION_MASK strips the pointer index, so multi-touch actions match their constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                savedMatrix.set(suppMatrix);
                startPoint.set(event.getX(), event.getY());
                lastPoint.set(event.getX(), event.getY());

                mode = ScaleMode.DRAG;
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:

                //if tap somewhere on image
                if (mode == ScaleMode.DRAG) {
                    // lastPoint moves only while dragging, so a tap without movement has distance
                    // 0; under 50 px counts as a tap.
                    double distance = distance(startPoint.x, startPoint.y, lastPoint.x, lastPoint.y);

                    if (distance < 50) {
                        savedPoint.set(startPoint);
                        setDataVisibility(View.VISIBLE);
                    }
                }

                mode = ScaleMode.NONE;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first or second pointer landing can start a pinch.
                if (event.getActionIndex() <= 1) { // only two point touch
                    oldDist = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));

                    // Fingers closer than 10 px are ignored, which keeps oldDist, the zoom
                    // divisor, from being tiny.
                    if (oldDist > 10f) { // check if distance is significant

                        // save the matrix as base for the following zoom
                        savedMatrix.set(suppMatrix);
                        startPoint.set(event.getX(0), event.getY(0));
                        lastPoint.set(event.getX(1), event.getY(1));

                        // center of mass of both fingers
                        midPoint.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
                        mode = ScaleMode.ZOOM_OR_ROTATE;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:

                // hide data view
                if (mode == ScaleMode.ZOOM_OR_ROTATE) {
                    // Second finger's offset from the first, placed at startPoint, so offsetChange
                    // is how far that offset has changed since the pinch began; 10 px or more makes
                    // it a zoom.
                    PointF pointerPos = new PointF(event.getX(1) - event.getX(0) + startPoint.x, event.getY(1) - event.getY(0) + startPoint.y);
                    double offsetChange = distance(lastPoint.x, lastPoint.y, pointerPos.x, pointerPos.y);

                    if (offsetChange >= 10) {
                        mode = ScaleMode.ZOOM;
                    }

                    setDataVisibility(View.INVISIBLE);
                }


                if (mode == ScaleMode.DRAG) {
                    // Each move rebuilds from savedMatrix with the total offset since the finger
                    // went down, so small per-event offsets do not pile up; centerImage then
                    // clamps the result.
                    suppMatrix.set(savedMatrix);
                    lastPoint.set(event.getX(), event.getY());
                    suppMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    centerImage();
                    this.setImageMatrix(suppMatrix);
                } else if (mode == ScaleMode.ZOOM) {
                    // pinch zooming
                    float newDist = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    if (newDist > 10f) {
                        suppMatrix.set(savedMatrix);
                        // E.g. fingers 100 px apart at the start and 250 px now give a factor of
                        // 2.5, capped by getMaxScale and applied about the pinch's starting
                        // midpoint.
                        float scale = Math.min(newDist / oldDist, getMaxScale());
                        suppMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        limitScale();
                        centerImage();
                        this.setImageMatrix(suppMatrix);
                    }
                }
                break;
        }

        // Always consumes the event, so this view keeps receiving the whole gesture.
        return true;
    }

    /**
     * Euclidean distance between two points.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        final float x = x1 - x2;
        final float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

}
