/*
 * Quadratic Bezier evaluator whose control point is (start.x, end.y); it returns start at t = 0
 * and end at t = 1, and allocates a new point for each call.
 */
package net.welvetec.mixin.widget.heartfaom;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 二阶贝塞尔曲线估值器：控制点取 (起点x, 终点y)，所以气泡先上升再向终点横移。
 * 起点与终点相同时停在原地。
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

    @Override
    public PointF evaluate(float t, PointF start, PointF end) {
        float u = 1 - t;
        float cx = start.x;
        float cy = end.y;
        // (1-t)²·P0 + 2t(1-t)·C + t²·P1 per axis. Example: start (0, 100), end (50, 0), t = 0.5: x
        // = 0 + 0 + 12.5 = 12.5, y = 25 + 0 + 0 = 25.
        return new PointF(u * u * start.x + 2 * t * u * cx + t * t * end.x,
                u * u * start.y + 2 * t * u * cy + t * t * end.y);
    }
}
