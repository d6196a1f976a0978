/*
 * Spins a view one full turn about its vertical center line over the animation's duration. A
 * Camera builds the 3D rotation, and it is applied to the transformation matrix.
 */
package net.welvetec.mixin.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴翻转一圈（以控件中心为轴）
 */
public class FlipYAnimation extends Animation {

    private final Camera camera = new Camera();
    private float centerX;
    private float centerY;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The center is known only once initialize receives the view size, which happens before
        // applyTransformation runs.
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(360 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        // Camera rotates around the origin. Moving the view's center to the origin, rotating, then
        // moving it back makes the view spin in place.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
