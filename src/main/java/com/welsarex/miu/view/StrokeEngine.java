/*
 * Turns raw pointer positions into smoothed stroke geometry. MidpointQuadPath builds an Android
 * Path, computeControlPoints derives curve handles, and sampleBezier turns a cubic curve into
 * position-and-width samples. FountainSampler.addPoint connects these: each call stamps a point
 * and adds it to a window. Once four points are held, it builds the cubic between the middle two
 * points from the handles of both neighbouring triples, samples it with a speed-based width, and
 * drops the oldest point. Points are reused through recycledPoints, and lastVelocity and lastWidth
 * carry over between calls so the width changes without jumps.
 */
package com.welsarex.miu.view;

import android.graphics.Path;

import java.util.ArrayList;

public abstract class StrokeEngine {

    /**
     * One output sample of a curve: position x, y and stroke width w, as produced by sampleBezier.
     */
    public static final class Sample {
        public final float x;
        public final float y;
        public final float w;

        public Sample(float x, float y, float w) {
            this.x = x;
            this.y = y;
            this.w = w;
        }
    }
    public static final float FOUNTAIN_VELOCITY_FILTER_WEIGHT = 0.9f;

    /**
     * Draws through the midpoints of consecutive input points, using each real point as the
     * quadratic control point, so corners become smooth. The path ends at the last midpoint, not
     * at the last point added.
     */
    public static class MidpointQuadPath {
        public boolean started;
        public float x;
        public float y;
        public final Path path = new Path();

        public final void start(float startX, float startY) {
            path.reset();
            path.moveTo(startX, startY);
            this.x = startX;
            this.y = startY;
            this.started = true;
        }

        /**
         * An unstarted builder treats the first point as a moveTo. After start(0,0),
         * addPoint(10,0) adds quadTo with control (0,0) and end (5,0).
         */
        public final void addPoint(float nextX, float nextY) {
            if (!started) {
                start(nextX, nextY);
                return;
            }
            path.quadTo(x, y, (x + nextX) / 2f, (y + nextY) / 2f);
            x = nextX;
            y = nextY;
        }
    }

    // Control points around (x1, y1), weighted by the lengths of the two neighbouring segments.
    public static void computeControlPoints(float x0, float y0, float x1, float y1, float x2, float y2, float[] out) {
        // m0 and m1 are the midpoints of the two segments, and fa = d1/(d0+d1) picks a point on
        // the line m1→m0. Both midpoints are then shifted by (x1,y1) minus that point, so the
        // handle line passes through the middle point. out must hold at least four floats: [0..1]
        // is the incoming handle and [2..3] is the outgoing one. For example, (0,0),(10,0),(20,0)
        // gives fa=0.5, a shift of 0, and handles (5,0) and (15,0).
        float dx0 = x0 - x1;
        float dy0 = y0 - y1;
        float dx1 = x1 - x2;
        float dy1 = y1 - y2;

        float m0x = (x0 + x1) * 0.5f;
        float m0y = (y0 + y1) * 0.5f;
        float m1x = (x2 + x1) * 0.5f;
        float m1y = (y2 + y1) * 0.5f;

        float d0 = (float) Math.sqrt((dx0 * dx0) + (dy0 * dy0));
        float d1 = (float) Math.sqrt((dx1 * dx1) + (dy1 * dy1));
        float fa = d1 / (d0 + d1);
        // If both segments have zero length, fa is 0/0 = NaN; setting it to 0 makes the shift
        // zero, so the handles fall on the midpoints.
        if (Float.isNaN(fa)) {
            fa = 0f;
        }

        float dmx = m0x - m1x;
        float dmy = m0y - m1y;
        float cmx = m1x + (fa * dmx);
        float cmy = m1y + (fa * dmy);
        float tx = x1 - cmx;
        float ty = y1 - cmy;

        out[0] = m0x + tx;
        out[1] = m0y + ty;
        out[2] = m1x + tx;
        out[3] = m1y + ty;
    }

    // Samples a cubic Bézier, easing the width from startWidth to endWidth with a smoothstep.
    public static void sampleBezier(float p0x, float p0y, float p1x, float p1y, float p2x, float p2y,
            float p3x, float p3y, float startWidth, float endWidth, float estimatedLength,
            ArrayList<Sample> output) {
        // Takes about one sample per unit of estimated length, with at least 8: a length of 3.2
        // gives 8 samples and a length of 20 gives 20. u runs from 0 to (steps-1)/steps, so the
        // end point itself is never emitted. In FountainSampler, the next segment starts at that
        // point. At u=0.5 the width is startWidth + 0.5*delta.
        float delta = endWidth - startWidth;
        int steps = Math.max(8, (int) Math.ceil(estimatedLength * 1.0f));
        for (int step = 0; step < steps; step++) {
            float u = step / (float) steps;
            float uu = u * u;
            float uuu = uu * u;
            float omu = 1.0f - u;
            float omuomu = omu * omu;
            float omuomuomu = omuomu * omu;
            float omuomuu = 3.0f * omuomu * u;
            float omuuu = 3.0f * omu * uu;

            float x = (omuomuomu * p0x) + (omuomuu * p1x) + (omuuu * p2x) + (uuu * p3x);
            float y = (omuomuomu * p0y) + (omuomuu * p1y) + (omuuu * p2y) + (uuu * p3y);
            float w = startWidth + (uu * (3.0f - (2.0f * u)) * delta);
            output.add(new Sample(x, y, w));
        }
    }

    public static final class FountainSampler {
        /**
         * points is the sliding window of recent input, which holds three points between calls
         * once it has filled. recycledPoints is a pool that obtainPoint draws from. maxWidth and
         * minWidth are not set here; while both stay 0, every width is 0.
         */
        public final ArrayList<TimedPoint> points = new ArrayList<>();
        public final ArrayList<TimedPoint> recycledPoints = new ArrayList<>();
        public final ControlTimedPoints controlPoints = new ControlTimedPoints();
        public final Bezier curve = new Bezier();
        public float lastVelocity;
        public float lastWidth;
        public float maxWidth;
        public float minWidth;

        /**
         * Returns a new list on every call. On the first two calls it stays empty, because the
         * window has not yet reached four points.
         */
        public final ArrayList<Sample> addPoint(float x, float y) {
            ArrayList<Sample> samples = new ArrayList<>();
            TimedPoint point = obtainPoint(x, y);
            points.add(point);
            int size = points.size();
            // The window reaches four on the third call, counting the duplicate made on the first
            // call. From then on, each call adds one point and removes one, so every later call
            // also produces a segment.
            if (size > 3) {
                ControlTimedPoints controls = calculateControlPoints(
                        points.get(0),
                        points.get(1),
                        points.get(2)
                );
                // These references must be copied now, because calculateControlPoints returns the
                // same shared holder, and the second call overwrites it.
                TimedPoint control1 = controls.control1;
                TimedPoint control2 = controls.control2;
                // The incoming handle of the first triple is not part of this curve, so it goes
                // straight back to the pool. The next obtainPoint call may reuse it, and the same
                // applies to control4.
                recycledPoints.add(control1);

                controls = calculateControlPoints(
                        points.get(1),
                        points.get(2),
                        points.get(3)
                );
                TimedPoint control3 = controls.control1;
                TimedPoint control4 = controls.control2;
                recycledPoints.add(control4);

                // The curve runs from point 1 to point 2. It uses point 1's outgoing handle
                // (control2) and point 2's incoming handle (control3), so consecutive segments
                // share tangents.
                TimedPoint start = points.get(1);
                TimedPoint end = points.get(2);
                curve.startPoint = start;
                curve.control1 = control2;
                curve.control2 = control3;
                curve.endPoint = end;

                // Timestamps are the wall-clock milliseconds set in obtainPoint when each point
                // was added. Equal or reversed times are clamped to 1 ms to avoid dividing by
                // zero.
                long timestampDelta = end.timestamp - start.timestamp;
                if (timestampDelta <= 0) {
                    timestampDelta = 1L;
                }
                // Straight-line speed between the segment ends, in units per millisecond.
                float velocity = (float) Math.sqrt(Math.pow(start.x - end.x, 2.0d)
                        + Math.pow(start.y - end.y, 2.0d)) / timestampDelta;
                if (Float.isInfinite(velocity) || Float.isNaN(velocity)) {
                    velocity = 0f;
                }
                if (Float.isNaN(velocity)) {
                    velocity = 0f;
                }
                velocity *= 0.9f;
                float smoothedVelocity = velocity + ((1f - FOUNTAIN_VELOCITY_FILTER_WEIGHT) * lastVelocity);
                // Faster strokes make thinner lines. With maxWidth 10 and a smoothed velocity of
                // 1.5, the width is 10/2.5 = 4, and it never drops below minWidth.
                float width = Math.max(maxWidth / (1f + smoothedVelocity), minWidth);

                float estimatedLength = 0f;
                double lastX = 0d;
                double lastY = 0d;
                // Estimates the arc length from a polyline of steps+1 points on the curve, with
                // steps = max(20, chord/5 + 10). A chord of 200 gives 50 steps.
                int steps = Math.max(20, (int) ((float) Math.sqrt((end.x - start.x) * (end.x - start.x)
                        + (end.y - start.y) * (end.y - start.y)) / 5.0f) + 10);
                for (int step = 0; step <= steps; step++) {
                    float t = step / (float) steps;
                    double curveX = Bezier.cubicAt(t, curve.startPoint.x, curve.control1.x, curve.control2.x,
                            curve.endPoint.x);
                    double curveY = Bezier.cubicAt(t, curve.startPoint.y, curve.control1.y, curve.control2.y,
                            curve.endPoint.y);
                    if (step > 0) {
                        estimatedLength = (float) (Math.sqrt((curveX - lastX) * (curveX - lastX)
                                + (curveY - lastY) * (curveY - lastY)) + estimatedLength);
                    }
                    lastX = curveX;
                    lastY = curveY;
                }

                // The width eases from the width at the end of the previous segment to the width
                // computed now, so the joins between segments match.
                sampleBezier(
                        curve.startPoint.x,
                        curve.startPoint.y,
                        curve.control1.x,
                        curve.control1.y,
                        curve.control2.x,
                        curve.control2.y,
                        curve.endPoint.x,
                        curve.endPoint.y,
                        lastWidth,
                        width,
                        estimatedLength,
                        samples
                );

                lastVelocity = smoothedVelocity;
                lastWidth = width;
                // Removing the oldest point keeps three points for the next call. The interior
                // handles go back to the pool once they have been sampled.
                recycledPoints.add(points.remove(0));
                recycledPoints.add(control2);
                recycledPoints.add(control3);
            } else if (size == 1) {
                TimedPoint duplicate = points.get(0);
                points.add(obtainPoint(duplicate.x, duplicate.y));
            }
            return samples;
        }

        /**
         * Returns the shared controlPoints holder, not a new object, so its contents are valid
         * only until the next call.
         */
        public final ControlTimedPoints calculateControlPoints(TimedPoint s1, TimedPoint s2, TimedPoint s3) {
            float[] coords = new float[4];
            computeControlPoints(
                    s1.x, s1.y,
                    s2.x, s2.y,
                    s3.x, s3.y,
                    coords
            );
            TimedPoint control1 = obtainPoint(coords[0], coords[1]);
            TimedPoint control2 = obtainPoint(coords[2], coords[3]);
            controlPoints.control1 = control1;
            controlPoints.control2 = control2;
            return controlPoints;
        }

        /**
         * Reuses the most recently pooled point if there is one, otherwise allocates a new one.
         * Either way, it is stamped with the current time, which is later used for velocity.
         */
        public final TimedPoint obtainPoint(float x, float y) {
            TimedPoint point = recycledPoints.isEmpty()
                    ? new TimedPoint()
                    : recycledPoints.remove(recycledPoints.size() - 1);
            point.x = x;
            point.y = y;
            point.timestamp = System.currentTimeMillis();
            return point;
        }
    }

    public static final class Bezier {
        public TimedPoint startPoint;
        public TimedPoint control1;
        public TimedPoint control2;
        public TimedPoint endPoint;

        /**
         * Bernstein form of a cubic, evaluated in double precision: t=0 yields start and t=1
         * yields end.
         */
        public static double cubicAt(float t, float start, float control1, float control2, float end) {
            double u = t;
            double a = 1d - u;
            return control2 * 3d * a * u * u + (control1 * 3d * a * a * u + start * a * a * a) + end * t * t * t;
        }
    }

    public static final class ControlTimedPoints {
        public TimedPoint control1;
        public TimedPoint control2;
    }

    public static final class TimedPoint {
        public float x;
        public float y;
        public long timestamp;
    }
}
