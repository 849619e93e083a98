/*
 * Rotates a view about the Y axis around a fixed pivot while moving it along the camera's Z axis.
 * applyTransformation uses the Camera built in initialize, so it relies on initialize having run
 * first.
 */
package mtel.wacow.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    private final float fromDegrees;

    private final float toDegrees;

    private final float pivotX;

    private final float pivotY;

    private final float depth;

    private final boolean reverse;

    private Camera camera;

    public FlipAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, float depth, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.depth = depth;
        this.reverse = reverse;
    }

    @Override
    public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        final float fromDegrees = this.fromDegrees;
        // Linear blend between the two angles, e.g. 0 to 180 at interpolatedTime 0.5 gives 90.
        final float degrees = fromDegrees + (this.toDegrees - fromDegrees) * interpolatedTime;
        final float pivotX = this.pivotX;
        final float pivotY = this.pivotY;

        final Camera camera = this.camera;

        final Matrix matrix = transformation.getMatrix();

        camera.save();
        // With reverse the view starts at Z 0 and ends at depth; otherwise it starts at depth and
        // reaches 0 by the last frame.
        if (reverse) {
            camera.translate(0, 0, depth * interpolatedTime);
        } else {
            camera.translate(0, 0, depth * (1 - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin before the camera matrix and back after makes the flip
        // turn about (pivotX, pivotY) instead of the top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
