/*
 * Draws three straight lines whose ends slide along curved paths as progress goes from 0 to 1,
 * with an optional vertical mirror. Each Stroke pairs two PathSegments, one per line end. Each
 * PathSegment walks its first path over progress 0 to 0.5 and its second over 0.5 to 1. Paths are
 * written for density 3 and scaled to the device once in the constructor. The strokes share one
 * Paint and the start and end point arrays, which each Stroke.draw overwrites before drawing.
 */
package mtel.wacow.storedetail;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class InfinityDrawable extends Drawable {

    private final Paint paint;
    private final Rect bounds;
    private final boolean roundCap;
    private float dx, dy;
    private float length;
    private float ratioStart, ratioEnd;
    /**
     * Half the line width in pixels; trimEnds pulls each line end in by this much when caps are
     * round.
     */
    private final float halfStroke;
    private final float[] startPoint = new float[2];
    private final float[] endPoint = new float[2];

    /**
     * Position along the paths, kept in [0, 1] by setProgress and read by every Stroke on draw.
     */
    private float progress;
    private boolean mirrored;

    private Stroke firstStroke, secondStroke, thirdStroke;

    public InfinityDrawable(Resources resources) {
        this(resources, false);
    }

    public InfinityDrawable(Resources resources, boolean roundedEdges) {
        this.roundCap = roundedEdges;
        final float relativeScale = resources.getDisplayMetrics().density;
        final float lineWidth = 2.0f * relativeScale;
        // Line width is 2 px per density unit, e.g. 6 px at density 3 with a halfStroke of 3.
        halfStroke = lineWidth / 2;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setStrokeCap(roundedEdges ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);

        // At density 3 this is (int) 70.5 = 70 px square, enough for path end points that reach
        // about 65 in the density-3 space.
        final int largerBounds = (int) (23.5f * relativeScale);
        bounds = new Rect(0, 0, largerBounds, largerBounds);

        // At progress 0 each stroke's two segments start at (5.042, y) and (64.959, y) with y 20,
        // 35 and 50, so the drawable begins as three horizontal lines.
        final Path firstPath1 = new Path();
        firstPath1.moveTo(5.042f, 20f);
        firstPath1.rCubicTo(8.125f, -16.317f, 39.753f,
                -27.851f, 55.49f, -2.765f);

        final Path firstPath2 = new Path();
        // The second path of each pair starts at or very near where the first ends. Here 5.042 +
        // 55.49 = 60.532 and 20 - 2.765 = 17.235, so the point moves on without a jump at progress
        // 0.5.
        firstPath2.moveTo(60.531f, 17.235f);
        firstPath2.rCubicTo(11.301f, 18.015f, -3.699f,
                46.083f, -23.725f, 43.456f);

        scalePath(firstPath1, relativeScale);
        scalePath(firstPath2, relativeScale);
        final PathSegment firstSegment = new PathSegment(firstPath1, firstPath2);

        final Path secondPath1 = new Path();
        secondPath1.moveTo(64.959f, 20f);
        secondPath1.rCubicTo(4.457f, 16.75f, 1.512f,
                37.982f, -22.557f, 42.699f);

        final Path secondPath2 = new Path();
        secondPath2.moveTo(42.402f, 62.699f);
        secondPath2.cubicTo(18.333f, 67.418f, 8.807f, 45.646f,
                8.807f, 32.823f);

        scalePath(secondPath1, relativeScale);
        scalePath(secondPath2, relativeScale);
        final PathSegment secondSegment = new PathSegment(secondPath1,
                secondPath2);

        firstStroke = new Stroke(firstSegment, secondSegment);

        final Path firstPath3 = new Path();
        firstPath3.moveTo(5.042f, 35f);
        firstPath3.cubicTo(5.042f, 20.333f, 18.625f,
                6.791f, 35f, 6.791f);

        final Path firstPath4 = new Path();
        firstPath4.moveTo(35f, 6.791f);
        firstPath4.rCubicTo(16.083f, 0f, 26.853f,
                16.702f, 26.853f, 28.209f);

        scalePath(firstPath3, relativeScale);
        scalePath(firstPath4, relativeScale);
        final PathSegment thirdSegment = new PathSegment(firstPath3,
                firstPath4);

        final Path secondPath3 = new Path();
        secondPath3.moveTo(64.959f, 35f);
        secondPath3.rCubicTo(0f, 10.926f, -8.709f,
                26.416f, -29.958f, 26.416f);

        final Path secondPath4 = new Path();
        secondPath4.moveTo(35f, 61.416f);
        secondPath4.rCubicTo(-7.5f, 0f, -23.946f,
                -8.211f, -23.946f, -26.416f);

        scalePath(secondPath3, relativeScale);
        scalePath(secondPath4, relativeScale);
        final PathSegment fourthSegment = new PathSegment(secondPath3,
                secondPath4);

        secondStroke = new Stroke(thirdSegment, fourthSegment);

        final Path firstPath5 = new Path();
        firstPath5.moveTo(5.042f, 50f);
        firstPath5.cubicTo(2.5f, 43.312f, 0.013f, 26.546f,
                9.475f, 17.346f);

        final Path firstPath6 = new Path();
        firstPath6.moveTo(9.475f, 17.346f);
        firstPath6.rCubicTo(9.462f, -9.2f, 24.188f, -10.353f,
                27.326f, -8.245f);

        scalePath(firstPath5, relativeScale);
        scalePath(firstPath6, relativeScale);
        final PathSegment fifthSegment = new PathSegment(firstPath5,
                firstPath6);

        final Path secondPath5 = new Path();
        secondPath5.moveTo(64.959f, 50f);
        secondPath5.rCubicTo(-7.021f, 10.08f, -20.584f,
                19.699f, -37.361f, 12.74f);

        final Path secondPath6 = new Path();
        secondPath6.moveTo(27.598f, 62.699f);
        secondPath6.rCubicTo(-15.723f, -6.521f,
                -18.8f, -23.543f, -18.8f, -25.642f);

        scalePath(secondPath5, relativeScale);
        scalePath(secondPath6, relativeScale);
        final PathSegment sixthSegment = new PathSegment(secondPath5,
                secondPath6);

        thirdStroke = new Stroke(fifthSegment, sixthSegment);
    }

    @Override
    public int getIntrinsicHeight() {
        return bounds.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return bounds.width();
    }

    @Override
    public void draw(Canvas canvas) {
        // Flips vertically about the centre of the intrinsic size, not the bounds set on the
        // drawable. save and restore keep the flip off whatever the canvas draws next.
        if (mirrored) {
            canvas.save();
            canvas.scale(1f, -1f, getIntrinsicWidth() / 2,
                    getIntrinsicHeight() / 2);
        }
        firstStroke.draw(canvas);
        secondStroke.draw(canvas);
        thirdStroke.draw(canvas);

        if (mirrored) {
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setProgress(float progress) {
        // Values outside [0, 1] throw instead of being clamped; 0 and 1 themselves are accepted.
        if (progress > 1f || progress < 0f) {
            throw new IllegalArgumentException(
                    "Value must be between 1 and zero inclusive!");
        }

        this.progress = progress;
        invalidateSelf();
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        invalidateSelf();
    }

    /**
     * Paths are written for density 3, so the factor is density / 3. At density 2, x 60.531
     * becomes about 40.354; at density 3 the path is left unchanged.
     */
    private static void scalePath(Path p, float relativeScale) {
        if (relativeScale == 3f) {
            return;
        }

        final Matrix m = new Matrix();
        m.setScale(relativeScale / 3f, relativeScale / 3f, 0f,
                0f);

        p.transform(m);
    }

    private static class PathSegment {

        private final PathMeasure firstMeasure;
        private final PathMeasure secondMeasure;
        private final float firstLength;
        private final float secondLength;

        private PathSegment(Path firstPath, Path secondPath) {
            // false keeps the paths open, so lengths are measured along the curve without a
            // closing segment.
            firstMeasure = new PathMeasure(firstPath, false);
            secondMeasure = new PathMeasure(secondPath, false);

            firstLength = firstMeasure.getLength();
            secondLength = secondMeasure.getLength();
        }

        private void getPosition(float progress, float[] point) {
            // Each half of progress covers a whole path: 0.3 reaches 0.6 of the first path's
            // length and 0.75 reaches 0.5 of the second's. Exactly 0.5 stays on the end of the
            // first path.
            if (progress <= 0.5f) {
                firstMeasure.getPosTan(progress * 2f * firstLength, point,
                        null);
            } else {
                secondMeasure.getPosTan((progress - 0.5f) * 2f * secondLength,
                        point, null);
            }
        }
    }

    /**
     * Inner rather than static so it can read progress, paint, roundCap and the shared point
     * arrays.
     */
    private class Stroke {

        private final PathSegment firstSegment;
        private final PathSegment secondSegment;

        private Stroke(PathSegment firstSegment, PathSegment secondSegment) {
            this.firstSegment = firstSegment;
            this.secondSegment = secondSegment;
        }

        private void draw(Canvas canvas) {
            firstSegment.getPosition(progress, startPoint);
            secondSegment.getPosition(progress, endPoint);

            // Round caps add half the line width beyond each end, so the ends are pulled in first
            // to keep the visible line between the two path points.
            if (roundCap) {
                trimEnds();
            }

            canvas.drawLine(startPoint[0], startPoint[1], endPoint[0],
                    endPoint[1], paint);
        }

        private void trimEnds() {
            dx = endPoint[0] - startPoint[0];
            dy = endPoint[1] - startPoint[1];

            length = (float) Math.sqrt(dx * dx + dy * dy);

            // Moves each end toward the other by halfStroke: start becomes start + d * halfStroke
            // / length and end becomes end - d * halfStroke / length. For example, a 10 px line
            // with halfStroke 3 is drawn 4 px long, and its caps fill it back to 10.
            ratioStart = (length - halfStroke) / length;
            ratioEnd = halfStroke / length;

            startPoint[0] = endPoint[0] - dx * ratioStart;
            startPoint[1] = endPoint[1] - dy * ratioStart;

            endPoint[0] = endPoint[0] - dx * ratioEnd;
            endPoint[1] = endPoint[1] - dy * ratioEnd;
        }
    }
}
