/*
 * Covers the view with a grey bitmap layer that touch strokes erase to transparent. Each touch
 * point also marks one cell of a 10x10 grid. When more than half the cells are marked, the whole
 * layer is cleared and the callback hears of completion, at most once per instance. Move points
 * are passed on to the callback as well.
 */
package mtel.wacow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A grey scratch layer. Touch moves erase it and are reported to the callback; once more than
 * half of its cells have been touched, the layer is cleared and onScratchComplete is called once.
 */
public class ScratchView extends View {

    /**
     * Cells per side, 100 cells in all, so completion needs 51 distinct cells.
     */
    private static final int GRID = 10;

    private ScratchCallback callback;
    private Bitmap layer;
    private Canvas layerCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean[] touched = new boolean[GRID * GRID];
    private int touchedCount = 0;
    /**
     * Survives resizes, so onSizeChanged keeps a completed layer transparent.
     */
    private boolean completed = false;
    /**
     * Start of the next erase segment.
     */
    private float lastX, lastY;

    public ScratchView(Context context) {
        super(context);
        init();
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // CLEAR mode makes each stroke set layer pixels to transparent instead of painting them.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(30 * getResources().getDisplayMetrics().density);
    }

    public void setCallback(ScratchCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap rejects a zero width or height, so no layer exists until the view has a
        // size.
        if (w > 0 && h > 0) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            // A new bitmap loses earlier strokes: before completion it comes back fully grey, and
            // after completion it stays clear.
            layerCanvas.drawColor(completed ? Color.TRANSPARENT : Color.GRAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Down only sets the segment start and marks its cell. The callback hears only moves,
            // and every other action is consumed with no effect.
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                scratch(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                scratch(x, y);
                if (callback != null) {
                    callback.onScratchMove(x, y);
                }
                return true;
            default:
                return true;
        }
    }

    private void scratch(float x, float y) {
        if (layerCanvas != null) {
            layerCanvas.drawLine(lastX, lastY, x, y, erasePaint);
        }
        lastX = x;
        lastY = y;
        if (getWidth() > 0 && getHeight() > 0) {
            // The cell comes from the position: with width 300, x = 155 gives 1550 / 300 = 5 after
            // truncation, and points outside the view clamp to 0 or 9.
            int col = Math.min(GRID - 1, Math.max(0, (int) (x * GRID / getWidth())));
            int row = Math.min(GRID - 1, Math.max(0, (int) (y * GRID / getHeight())));
            if (!touched[row * GRID + col]) {
                touched[row * GRID + col] = true;
                touchedCount++;
            }
        }
        // The completed flag stops repeat callbacks while touches go on.
        if (!completed && touchedCount * 2 > GRID * GRID) {
            completed = true;
            if (layerCanvas != null) {
                layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            if (callback != null) {
                callback.onScratchComplete();
            }
        }
        // Redraws so that onDraw copies the updated layer.
        invalidate();
    }

    public interface ScratchCallback {
        void onScratchMove(float x, float y);

        void onScratchComplete();
    }
}
