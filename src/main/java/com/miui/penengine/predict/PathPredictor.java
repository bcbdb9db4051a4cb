/*
 * Smooths incoming pen samples and predicts where the stroke goes next. addPoint takes a down
 * point (action 0) to start a stroke and move points (action 2) to extend it. It filters each move
 * into the shared FilterState and appends it to points. predictPoints then resamples the recent
 * history at a fixed interval and updates speed and straightness statistics in the shared
 * PredictorState. It feeds a 240-value feature vector to a native model, then limits, blends and
 * Kalman-filters the 26 outputs into PredictedPoint results. FilterState and PredictorState are
 * created by the first constructor call and reused by later ones; reset clears per-stroke values.
 */
package com.miui.penengine.predict;

import android.content.Context;

import com.miui.penengine.facade.algorithm.JNIPathEstimateInterface;
import com.miui.penengine.motion.MotionPoint;
import com.miui.penengine.stylus.NativePathEstimator;
import com.miui.penengine.util.GlobalThreadPool;
import com.miui.penengine.util.LevelLogger;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.MathStringUtil;
import unnamed.StartupTaskRunnable;

public class PathPredictor implements Estimator {
    /**
     * Number of six-value feature rows sent to the model; resampled holds HISTORY_SIZE + 2 points
     * because each row needs the sample before and after it.
     */
    public static final int HISTORY_SIZE = 40;
    public static final boolean ENABLED = true;
    public static final int INIT_STATE = 0;
    /**
     * Upper limit on the summed path length of the predicted points, applied only while the stroke
     * is below the length threshold computed in predictPoints.
     */
    public static final int MAX_GAP = 150;
    public static final int START_INDEX = 0;
    /**
     * Time step between resampled points once the stroke spans enough time, and the base for
     * spacing output timestamps.
     */
    public static final float SAMPLE_INTERVAL = 4.333f;
    public static final int UNIT = 1;
    public static final int UNSET = -1;
    public static final int FRAME_COUNT = 50;
    public static final String TAG = "PredictAlgo";
    /**
     * Most frames the model can predict; sizes xs, ys, smoothX and smoothY and caps the fractional
     * frame count through maxFrames.
     */
    public static final int STATE_SIZE = 12;
    public float[][] jointHistory = new float[0][];
    /**
     * Holds 40 rows of 6 values each (x, y, orientation, tilt and pressure deltas plus curvature),
     * 240 floats in total.
     */
    public float[] modelInput = new float[((HISTORY_SIZE * (6 + 0)) + 0)];
    public float maxFrames = ((float) STATE_SIZE);
    /**
     * -1 returns one point per predicted frame; any other value fixes the length of the array
     * predictPoints returns.
     */
    public int outputCount = -1;
    /**
     * Offsets of the previous call's smoothed prediction from the last stored point, per frame;
     * blended into the next prediction and cleared by reset.
     */
    public final float[] smoothX = new float[STATE_SIZE];
    public final float[] smoothY = new float[STATE_SIZE];
    public FilterState state;
    public PredictorState stats;
    public long timeStep = 5L;
    /**
     * Path length of the current stroke, summed in addPoint and compared with windowTime to scale
     * and limit predictions.
     */
    public float totalLength = 0.0f;
    public List<MotionPoint> points = new ArrayList<>();
    /**
     * Signed curvature at each resampled row, copied into the sixth slot of that model input row.
     */
    public float[] residuals;
    public NativePathEstimator settings;
    public List<MotionPoint> resampled;
    /**
     * Length threshold numerator: a stroke counts as long once totalLength exceeds windowTime /
     * mScale.
     */
    public long windowTime = 200L;
    public float[] xs;
    public float[] ys;

    /**
     * Both state objects are static singletons, so every PathPredictor built after the first works
     * on the same FilterState and PredictorState. reset() therefore also clears values another
     * instance may be using.
     */
    public PathPredictor(Context context) {
        if (FilterState.instance == null) {
            FilterState filterState = new FilterState();
            filterState.matrices = null;
            filterState.pressure = 0.0d;
            filterState.tilt = 0.0d;
            filterState.orientation = 0.0d;
            // The Kalman matrices live inside the shared FilterState and are fully reinitialised
            // at the start of each prediction.
            filterState.matrices = new ModelMatrices();
            FilterState.instance = filterState;
        }
        this.state = FilterState.instance;
        this.residuals = new float[HISTORY_SIZE];
        this.xs = new float[STATE_SIZE];
        this.ys = new float[STATE_SIZE];
        this.resampled = new ArrayList<>();
        // mScale from this estimator sets the length threshold and the output scaling in
        // predictPoints.
        this.settings = NativePathEstimator.getInstance();
        if (PredictorState.instance == null) {
            PredictorState predictorState = new PredictorState();
            predictorState.estimator = NativePathEstimator.getInstance();
            predictorState.meanSpeed = 0.0f;
            predictorState.smoothing = 0.0f;
            predictorState.maxSpeed = 0.0f;
            predictorState.maxDistance = 999.0d;
            predictorState.straight = false;
            predictorState.straightCount = 0;
            predictorState.linearity = 0.0f;
            predictorState.speedMultiplier = 1.0f;
            PredictorState.instance = predictorState;
        }
        this.stats = PredictorState.instance;
        // Called after both singletons are assigned, because reset writes into stats and state.
        reset();
        // Submits the startup task to the global pool and returns at once; the constructor does
        // not wait for it.
        GlobalThreadPool.INSTANCE.execute(new StartupTaskRunnable(context, 6));
    }

    /**
     * Callers must send a down point (action 0) before move points (action 2), since moves read
     * the last stored point and the shared previous positions.
     */
    public final void addPoint(MotionPoint point) {
        System.nanoTime();
        // A down point starts a new stroke. Previous positions are seeded equal to the first
        // position and speeds to zero, so the first move gets no speed from stale data.
        if (point.action == 0) {
            this.points.clear();
            reset();
            this.state.x = point.x;
            this.state.y = point.y;
            this.state.prevX = this.state.x;
            this.state.prevY = this.state.y;
            this.state.prevPrevX = this.state.prevX;
            this.state.prevPrevY = this.state.prevY;
            this.state.vx = 0.0f;
            this.state.vy = 0.0f;
            this.state.prevTime = point.time;
            this.state.time = point.time;
            this.state.tilt = point.tilt;
            this.state.pressure = point.pressure;
            this.state.orientation = point.orientation;
            this.points.add(point);
        }
        // For a down point, which was just appended, the times always match. A non-history down
        // point therefore returns here after it has been stored.
        if (this.points.size() > 0) {
            // The entry taken by listFromEnd(1, points) serves as the most recent stored point.
            long lastTime = ((MotionPoint) CommonUtils.listFromEnd(1, this.points)).time;
            if (lastTime == point.time) {
                // A duplicate timestamp is only accepted for historical points, shifted by one tick
                if (!point.history) {
                    return;
                }
                // The shift changes this object before it is stored, so later samples are compared
                // against the new time.
                point.time = point.time + 1L;
                LevelLogger.logWarn(TAG, "Same Time point");
            }
        }
        // Points with any action other than 0 or 2 pass the time check but are neither filtered
        // nor stored.
        if (point.action == 2) {
            double lastLength = this.totalLength;
            MotionPoint lastPoint = (MotionPoint) CommonUtils.listFromEnd(1, this.points);
            float dx = lastPoint.x - point.x;
            float dy = lastPoint.y - point.y;
            // Length grows by the distance from the last stored, already filtered point to the raw
            // new point.
            this.totalLength = (float) (Math.sqrt(dy * dy + dx * dx) + lastLength);
            this.state.y = point.y;
            this.state.x = point.x;
            // Speed comes from the two most recently stored points, so it lags one sample behind
            // the new point. Example: stored x 0 at t=4 and x 10 at t=8 give vx = 10 / 4 = 2.5.
            long timeDiff = this.state.time - this.state.prevTime;
            float newSpeedX = timeDiff == 0L ? 0.0f : (this.state.prevX - this.state.prevPrevX) / timeDiff;
            float newSpeedY = timeDiff == 0L ? 0.0f : (this.state.prevY - this.state.prevPrevY) / timeDiff;
            // Despite its name this is the speed magnitude, the distance per time unit.
            double distance = Math.sqrt(newSpeedY * newSpeedY + newSpeedX * newSpeedX);
            // The existing comment covers the repeated-position case. In that case pressure, tilt
            // and orientation keep their stored values instead of the new point's.
            if (point.x == this.state.prevX && point.y == this.state.prevY) {
                // The pen did not move: extrapolate from the last speed and acceleration
                long dt = point.time - this.state.time;
                // Acceleration is the change from the stored speed over the new time gap. Example:
                // vx 1 after 0.5 with dt 4 gives 0.125, so predX = x + 1 * 4 + 0.125 * 16 / 2 = x
                // + 5.
                float accX = dt == 0L ? 0.0f : (newSpeedX - this.state.vx) / dt;
                float accY = dt == 0L ? 0.0f : (newSpeedY - this.state.vy) / dt;
                float predX = Math.abs(newSpeedX) < 0.1f ? point.x : accX * (float) dt * (float) dt / 2.0f + (newSpeedX * (float) dt + point.x);
                float predYWithAccel = Math.abs(newSpeedY) < 0.1f ? point.y : accY * (float) dt * (float) dt / 2.0f + (newSpeedY * (float) dt + point.y);
                // Extrapolation is applied only when the speed magnitude exceeds 0.3; slower pens
                // keep the repeated position.
                if (distance > 0.3f) {
                    this.state.x = predX;
                    this.state.y = predYWithAccel;
                }
            } else {
                this.state.pressure = point.pressure;
                this.state.tilt = point.tilt;
                this.state.orientation = point.orientation;
            }
            // Shifts the history so prev holds the new, possibly extrapolated, position and
            // prevPrev holds the former prev.
            this.state.vx = newSpeedX;
            this.state.vy = newSpeedY;
            this.state.prevPrevY = this.state.prevY;
            this.state.prevPrevX = this.state.prevX;
            this.state.prevX = this.state.x;
            this.state.prevY = this.state.y;
            this.state.prevTime = this.state.time;
            this.state.time = point.time;
            // The caller's point is overwritten with the filtered values before it is stored, so
            // the caller sees the changes.
            point.x = this.state.x;
            point.y = this.state.y;
            point.tilt = this.state.tilt;
            point.orientation = this.state.orientation;
            point.pressure = this.state.pressure;
            this.points.add(point);
        }
    }

    /**
     * Returns null with fewer than two points or a too-short history on a short stroke. It also
     * returns null when the model output is missing or is not 26 values long.
     */
    public final PredictedPoint[] predictPoints() {
        System.nanoTime();
        float pointSpeedFactor = this.settings.mScale;
        // Example: mScale 2 and windowTime 200 make the stroke count as long past a length of 100.
        // An mScale of 0 makes the threshold infinite, so the flag stays false.
        boolean effect = this.totalLength > this.windowTime / pointSpeedFactor;
        int len = this.points.size();
        int end = len - 1;
        // Pads resampled once to 42 placeholder points; later calls overwrite these objects in
        // place.
        while (this.resampled.size() < HISTORY_SIZE + START_INDEX + 2) {
            this.resampled.add(new MotionPoint(0.0d, 0.0d, 0L, 1.0d, 0.7853981852531433d, 0.5d, false, 0));
        }
        List<MotionPoint> points2 = this.points;
        List<MotionPoint> items = this.resampled;
        int co = items.size();
        if (end > 0) {
            float firstPointTime = points2.get(START_INDEX).time;
            float lastPointTime = points2.get(end).time;
            int outLast = co - 1;
            float span = outLast * SAMPLE_INTERVAL;
            // Continues when the points span at least 41 * 4.333 = 177.65 time units, or when the
            // stroke is long enough.
            if (!(firstPointTime > lastPointTime - span) || effect) {
                float interval;
                // A long stroke that spans too little time uses its average point spacing less
                // 0.1. Example: 100 time units over 21 points give 100 / 20 - 0.1 = 4.9.
                if (points2.get(START_INDEX).time > points2.get(end).time - span && effect) {
                    interval = (points2.get(end).time - points2.get(START_INDEX).time) * 1.0f / (points2.size() - 1) - 0.1f;
                } else {
                    interval = SAMPLE_INTERVAL;
                }
                // Resample the stroke backwards from the last point at a fixed interval
                double baseTime = points2.get(end).time;
                // Starting at len - 2 keeps idx1 + 1 a valid index; the walk back keeps the pair
                // bracketing each earlier sample time.
                int idx1 = len - 2;
                for (int j = 0; j < co; j++) {
                    double sampleTime = baseTime - j * interval;
                    while (idx1 >= 0 && points2.get(idx1).time > sampleTime) {
                        idx1--;
                    }
                    idx1 = Math.max(idx1, 0);
                    MotionPoint before = points2.get(idx1);
                    MotionPoint after = points2.get(idx1 + 1);
                    long beforeTime = before.time;
                    // A sample before the first point gets idx1 0 and a negative fraction, clamped
                    // to 0, so the first point is repeated.
                    double fraction = Math.max(0.0d, (sampleTime - beforeTime) / (after.time - beforeTime));
                    double inverse = 1.0d - fraction;
                    float x = (float) (after.x * fraction + before.x * inverse);
                    float y = (float) (after.y * fraction + before.y * inverse);
                    float pressure = (float) (after.pressure * fraction + before.pressure * inverse);
                    float orientation = (float) (after.orientation * fraction + before.orientation * inverse);
                    float tilt = (float) (after.tilt * fraction + before.tilt * inverse);
                    // Sample j is written to outLast - j, so resampled ends up in increasing time
                    // order with the newest sample last.
                    MotionPoint out = items.get(outLast - j);
                    out.x = x;
                    out.y = y;
                    out.time = (long) sampleTime;
                    out.pressure = pressure;
                    out.orientation = orientation;
                    out.tilt = tilt;
                    out.history = true;
                    out.action = before.action;
                }
                PredictorState stats2 = this.stats;
                List<MotionPoint> points3 = this.resampled;
                int resampleSize = points3.size();
                // Speeds are recomputed on every call and scaled by mScale, clamped to at least
                // 0.01. Only segments in the newer half feed maxSpeed and meanSpeed.
                stats2.maxSpeed = 0.0f;
                stats2.meanSpeed = 0.0f;
                float scale = Math.max(0.01f, stats2.estimator.mScale);
                for (int start = START_INDEX; start < resampleSize - 1; start++) {
                    MotionPoint next = points3.get(start + 1);
                    MotionPoint current = points3.get(start);
                    float xDiff = (next.x - current.x) * scale;
                    float yDiff = (next.y - current.y) * scale;
                    float time = (next.time - current.time) * 1.0f;
                    float speed = (float) Math.hypot(xDiff / time, yDiff / time);
                    if (start >= resampleSize / 2) {
                        stats2.maxSpeed = stats2.maxSpeed > speed ? stats2.maxSpeed : speed;
                        stats2.meanSpeed += speed;
                    }
                }
                // The sum is divided by resampleSize - resampleSize / 2, which is 21 for 42
                // samples.
                stats2.meanSpeed /= (float) (resampleSize - resampleSize / 2);
                if (points3.size() > 0) {
                    int len3 = points3.size();
                    float corr = PredictorState.correlation(points3, len3 / 2, len3);
                    float corr2 = PredictorState.correlation(points3, START_INDEX, len3);
                    // Straight only when the values PredictorState.correlation returns for both
                    // the newer half and the whole history exceed 0.98. straightCount counts
                    // consecutive straight calls and drops to 0 otherwise.
                    stats2.straight = Math.min(corr2, corr) > 0.98f;
                    stats2.straightCount = stats2.straight ? stats2.straightCount + UNIT : START_INDEX;
                    stats2.linearity = corr2;
                }
                if (stats2.straightCount > 4) {
                    // Example: after more than four straight calls with maxSpeed 3, (0.5 * 1.7 +
                    // 3) / 5.5 + 0.76 = 1.46. Below maxSpeed 1.6, speed 0.8 gives 0.8 * 0.8 / 3.2
                    // + 0.6 = 0.8.
                    stats2.speedMultiplier = ((1.0f - Math.min(stats2.maxSpeed / 6.0f, 1.0f)) * 1.7f + 3.0f) / 5.5f + 0.76f;
                } else if (stats2.maxSpeed < 1.6f) {
                    stats2.speedMultiplier = stats2.maxSpeed * 0.8f / 3.2f + 0.6f;
                } else {
                    stats2.speedMultiplier = 1.0f;
                }
                float b;
                // Smoothing is the weight kept from the previous prediction. Example: after more
                // than six straight calls at maxSpeed 2, 7 * 0.13 - 2 * 0.09 = 0.73. At six or
                // fewer straight calls the weight is at most 0.24.
                if (!stats2.straight) {
                    b = stats2.linearity * 0.1f;
                } else if (stats2.straightCount > 6) {
                    b = (float) (Math.min(stats2.straightCount, 7) * 0.13d - Math.min(stats2.maxSpeed, 8.0f) * 0.09f);
                } else {
                    b = Math.min(stats2.straightCount, 6) * 0.04f;
                }
                stats2.smoothing = b;
                // Slow strokes override the weight with linearity * 0.21, whatever their
                // straightness.
                if (stats2.maxSpeed < 1.0f) {
                    stats2.smoothing = stats2.linearity * 0.21f;
                }
                int inputIndex = 0;
                // Row t describes the step from sample t + 1 to t + 2. The curvature at t + 1 uses
                // samples t, t + 1 and t + 2, so rows start from the second oldest sample.
                for (int t = START_INDEX; t < HISTORY_SIZE; t++) {
                    MotionPoint next = this.resampled.get(t + 2);
                    MotionPoint current = this.resampled.get(t + 1);
                    this.modelInput[inputIndex] = next.x - current.x;
                    this.modelInput[inputIndex + 1] = next.y - current.y;
                    this.modelInput[inputIndex + 2] = (float) (next.orientation - current.orientation);
                    this.modelInput[inputIndex + 3] = (float) (next.tilt - current.tilt);
                    this.modelInput[inputIndex + 4] = (float) (next.pressure - current.pressure);
                    float x0 = this.resampled.get(t).x;
                    float y0 = this.resampled.get(t).y;
                    float x1 = this.resampled.get(t + 1).x;
                    float y1 = this.resampled.get(t + 1).y;
                    float x2 = next.x;
                    float y2 = next.y;
                    float ax = x0 - x1;
                    float ay = y0 - y1;
                    float bx = x2 - x1;
                    float by = y2 - y1;
                    float cx = x2 - x0;
                    float cy = y2 - y0;
                    // Signed Menger curvature of three consecutive points
                    this.residuals[t] = (float) ((ax * by - bx * ay) * 2.0f / ((float) Math.sqrt(ay * ay + ax * ax)
                            * (float) Math.sqrt(by * by + bx * bx) * (float) Math.sqrt(cy * cy + cx * cx) + 1e-09));
                    this.modelInput[inputIndex + 5] = this.residuals[t];
                    inputIndex += 6;
                }
                System.nanoTime();
                // Output values 0 to 23 are x, y offset pairs from the last stored point for up to
                // 12 frames; value 25 is the frame count the model suggests.
                float[] output = JNIPathEstimateInterface.runModel(this.modelInput, 26, 0);
                System.nanoTime();
                if (output != null && output.length == 26) {
                    float pred = Math.max(output[25], 0.0f);
                    float baseMult = Math.max(0.01f, pointSpeedFactor);
                    float length = this.totalLength;
                    float window = this.windowTime;
                    // Scales the suggested count and caps it at maxFrames. A stroke below the
                    // length threshold ramps with its length; with length 50, scale 1 and window
                    // 200, suggestion 8 gives 8 * 0.175 = 1.4. A stroke under 40 points uses end /
                    // 40; a longer stroke with scale 1 uses 0.8425, so 8 gives 6.74.
                    float finalMult = Math.min(pred * (length < window / baseMult ? length * baseMult / window * 0.7f
                            : end < 40 ? end * 1.0f / 40.0f
                            : (0.55f / baseMult * 0.35f + 0.65f) * (this.maxFrames / 12.0f * 0.6f + 0.4f)),
                            this.maxFrames);
                    // The whole part is the number of frames; the fractional rest is kept in
                    // finalMult for blending and time spacing.
                    int predictFrameCount = (int) finalMult;
                    // maxDistance starts at 999 after reset, so the limit is normally 150.
                    double finalMult2 = Math.min((double) MAX_GAP, this.stats.maxDistance);
                    double dist = 0.0d;
                    for (int p = START_INDEX; p < predictFrameCount; p++) {
                        int outIndex = p * 2;
                        this.xs[p] = this.points.get(end).x + output[outIndex];
                        this.ys[p] = this.points.get(end).y + output[outIndex + 1];
                        if (p > 0 && p < predictFrameCount) {
                            double dx = (double) this.xs[p] - this.xs[p - 1];
                            double dy = this.ys[p] - (double) this.ys[p - 1];
                            dist = Math.sqrt(dy * dy + dx * dx) + dist;
                            // Below the length threshold the prediction is cut at the frame whose
                            // summed path exceeds the limit. finalMult drops by the same count,
                            // keeping its fraction: 6.74 cut at frame 4 gives 4.74, and the loop
                            // condition then ends the loop.
                            if (dist > finalMult2 && !effect) {
                                finalMult -= (float) (predictFrameCount - p);
                                predictFrameCount = p;
                            }
                        }
                    }
                    // Each frame's offset becomes smoothing * previous offset + (1 - smoothing) *
                    // new offset. Example: weight 0.24, previous 10, new 20 gives 2.4 + 15.2 =
                    // 17.6.
                    float p2 = this.stats.smoothing;
                    for (int p3 = UNIT; p3 <= STATE_SIZE; p3++) {
                        int xIndex = p3 - UNIT;
                        int xIndex2 = Math.min(xIndex, STATE_SIZE - UNIT);
                        if (p3 <= predictFrameCount) {
                            float rawX = this.xs[xIndex];
                            float rawY = this.ys[xIndex];
                            float keep = 1.0f - p2;
                            float offsetX = this.smoothX[xIndex2] * p2 + (rawX - this.points.get(end).x) * keep;
                            float smoothedX = this.points.get(end).x + offsetX;
                            float offsetY = this.smoothY[xIndex2] * p2 + (rawY - this.points.get(end).y) * keep;
                            float smoothedY = this.points.get(end).y + offsetY;
                            this.smoothX[xIndex] = smoothedX - this.points.get(end).x;
                            this.smoothY[xIndex] = smoothedY - this.points.get(end).y;
                            this.xs[xIndex] = smoothedX;
                            this.ys[xIndex] = smoothedY;
                        } else if (p3 >= 2) {
                            int outIndex = p3 * 2;
                            float rawX = this.points.get(end).x + output[outIndex - 2];
                            float rawY = this.points.get(end).y + output[outIndex - 1];
                            float keep = 1.0f - p2;
                            float offsetX = this.smoothX[xIndex2] * p2 + (rawX - this.points.get(end).x) * keep;
                            float smoothedX = this.points.get(end).x + offsetX;
                            float offsetY = this.smoothY[xIndex2] * p2 + (rawY - this.points.get(end).y) * keep;
                            float smoothedY = this.points.get(end).y + offsetY;
                            this.smoothX[xIndex] = smoothedX - this.points.get(end).x;
                            this.smoothY[xIndex] = smoothedY - this.points.get(end).y;
                            if (p3 == predictFrameCount + UNIT) {
                                // Blend the last kept point towards the next one by the fractional frame count
                                float fraction = finalMult - predictFrameCount;
                                int prevIndex = p3 - 2;
                                float prevX = this.xs[prevIndex];
                                this.xs[prevIndex] = MathStringUtil.mapLinear(smoothedX, prevX, fraction, prevX);
                                float prevY = this.ys[prevIndex];
                                this.ys[prevIndex] = MathStringUtil.mapLinear(smoothedY, prevY, fraction, prevY);
                            }
                            int prevIndex = p3 - 2;
                            this.xs[xIndex] = this.xs[prevIndex];
                            this.ys[xIndex] = this.ys[prevIndex];
                        }
                    }
                    System.nanoTime();
                    // Kalman filter over the predicted points, state is (x, vx, y, vy)
                    ModelMatrices d = this.state.matrices;
                    d.state[0] = this.xs[START_INDEX];
                    d.state[1] = 0.0f;
                    d.state[2] = this.ys[START_INDEX];
                    d.state[3] = 0.0f;
                    d.lastPosition[0] = d.state[0];
                    d.lastPosition[1] = d.state[2];
                    d.processNoise = 0.01f;
                    for (int row = 0; row < 4; row++) {
                        for (int col = 0; col < 4; col++) {
                            d.processCov[row][col] = 0.0f;
                        }
                    }
                    d.processCov[0][0] = d.processNoise;
                    d.processCov[1][1] = d.processNoise / 10.0f;
                    d.processCov[2][2] = d.processNoise;
                    d.processCov[3][3] = d.processNoise / 10.0f;
                    for (int row = 0; row < 4; row++) {
                        for (int col = 0; col < 4; col++) {
                            d.covariance[row][col] = 0.0f;
                        }
                    }
                    d.covariance[0][0] = 10.0f;
                    d.covariance[1][1] = 2.0f;
                    d.covariance[2][2] = 10.0f;
                    d.covariance[3][3] = 2.0f;
                    for (int row = 0; row < 2; row++) {
                        d.innovationVar[row] = 0.0f;
                    }
                    d.fadingFactor = 1.0f;
                    d.prevFadingFactor = 1.0f;
                    for (int row = 0; row < 2; row++) {
                        for (int col = 0; col < 2; col++) {
                            d.measurementNoise[row][col] = 0.0f;
                            d.baseNoise[row][col] = 0.0f;
                        }
                    }
                    d.measurementNoise[0][0] = 1.0f;
                    d.measurementNoise[1][1] = 1.0f;
                    d.baseNoise[0][0] = 1.0f;
                    d.baseNoise[1][1] = 1.0f;
                    for (int row = 0; row < 4; row++) {
                        for (int col = 0; col < 4; col++) {
                            d.transition[row][col] = 0.0f;
                        }
                    }
                    d.transition[0][0] = 1.0f;
                    d.transition[0][1] = 1.0f;
                    d.transition[1][1] = 1.0f;
                    d.transition[2][2] = 1.0f;
                    d.transition[2][3] = 1.0f;
                    d.transition[3][3] = 1.0f;
                    for (int row = 0; row < 4; row++) {
                        for (int col = 0; col < 4; col++) {
                            d.identity[row][col] = 0.0f;
                        }
                    }
                    d.identity[0][0] = 1.0f;
                    d.identity[1][1] = 1.0f;
                    d.identity[2][2] = 1.0f;
                    d.identity[3][3] = 1.0f;
                    // Predicted points 1 up to the kept count are the measurements; later entries
                    // copy the previous position so the path holds still.
                    for (int p4 = UNIT; p4 < this.xs.length; p4++) {
                        if (p4 < predictFrameCount) {
                            ModelMatrices filter = this.state.matrices;
                            float predX = this.xs[p4];
                            float predY = this.ys[p4];
                            float[] current = filter.state;
                            float[] predicted = filter.predicted;
                            float[][] transition = filter.transition;
                            // Predict the state
                            predicted[0] = transition[0][1] * current[1] + transition[0][0] * current[0];
                            predicted[1] = transition[1][1] * current[1];
                            predicted[2] = transition[2][3] * current[3] + transition[2][2] * current[2];
                            predicted[3] = transition[3][3] * current[3];
                            for (int row = 0; row < 4; row++) {
                                for (int col = 0; col < 4; col++) {
                                    filter.temp[row][col] = 0.0f;
                                }
                            }
                            // temp = F * P
                            float[][] temp = filter.temp;
                            float[][] covariance = filter.covariance;
                            temp[0][0] = covariance[1][0] * transition[0][1] + transition[0][0] * covariance[0][0];
                            temp[0][1] = transition[0][1] * covariance[1][1] + transition[0][0] * covariance[0][1];
                            temp[1][0] = covariance[1][0] * transition[1][1];
                            temp[1][1] = transition[1][1] * covariance[1][1];
                            temp[2][2] = covariance[3][2] * transition[2][3] + transition[2][2] * covariance[2][2];
                            temp[2][3] = transition[2][3] * covariance[3][3] + transition[2][2] * covariance[2][3];
                            temp[3][2] = covariance[3][2] * transition[3][3];
                            temp[3][3] = transition[3][3] * covariance[3][3];
                            for (int row = 0; row < 4; row++) {
                                for (int col = 0; col < 4; col++) {
                                    filter.predictedCov[row][col] = 0.0f;
                                }
                            }
                            // predictedCov = F * P * F^T
                            float[][] predictedCov = filter.predictedCov;
                            predictedCov[0][0] = transition[0][1] * temp[0][1] + temp[0][0] * transition[0][0];
                            predictedCov[0][1] = temp[0][1] * transition[1][1];
                            predictedCov[1][0] = transition[0][1] * temp[1][1] + temp[1][0] * transition[0][0];
                            predictedCov[1][1] = temp[1][1] * transition[1][1];
                            predictedCov[2][2] = transition[2][3] * temp[2][3] + temp[2][2] * transition[2][2];
                            predictedCov[2][3] = temp[2][3] * transition[3][3];
                            predictedCov[3][2] = transition[2][3] * temp[3][3] + temp[3][2] * transition[2][2];
                            predictedCov[3][3] = temp[3][3] * transition[3][3];
                            for (int row = 0; row < 4; row++) {
                                for (int col = 0; col < 4; col++) {
                                    filter.processCov[row][col] = 0.0f;
                                }
                            }
                            float[][] processCov = filter.processCov;
                            // Rebuilt from processNoise, which the previous step adapted; it
                            // enters the prior at one eighth of its size.
                            processCov[0][0] = filter.processNoise;
                            processCov[1][1] = filter.processNoise / 10.0f;
                            processCov[2][2] = filter.processNoise;
                            processCov[3][3] = filter.processNoise / 10.0f;
                            for (int row = 0; row < 4; row++) {
                                for (int col = 0; col < 4; col++) {
                                    filter.scratch[row][col] = 0.0f;
                                }
                            }
                            float fading = filter.fadingFactor;
                            for (int row = 0; row < 4; row++) {
                                for (int col = 0; col < 4; col++) {
                                    filter.scratch[row][col] = predictedCov[row][col] * fading;
                                }
                            }
                            for (int row = 0; row < 4; row++) {
                                for (int col = 0; col < 4; col++) {
                                    temp[row][col] = processCov[row][col] * 0.125f;
                                }
                            }
                            float[][] priorCov = filter.priorCov;
                            for (int row = 0; row < 4; row++) {
                                for (int col = 0; col < 4; col++) {
                                    // The prior is the fading-scaled propagated covariance plus
                                    // the scaled process noise; a fading factor above 1 widens it.
                                    priorCov[row][col] = filter.scratch[row][col] + temp[row][col];
                                }
                            }
                            for (int row = 0; row < 2; row++) {
                                for (int col = 0; col < 2; col++) {
                                    filter.innovationInv[row][col] = 0.0f;
                                }
                            }
                            float[][] innovationInv = filter.innovationInv;
                            // Only the position entries are measured, so the innovation covariance
                            // is diagonal and inverts entry by entry.
                            innovationInv[0][0] = 1.0f / (filter.measurementNoise[0][0] + priorCov[0][0]);
                            innovationInv[1][1] = 1.0f / (filter.measurementNoise[1][1] + priorCov[2][2]);
                            for (int row = 0; row < 4; row++) {
                                for (int col = 0; col < 2; col++) {
                                    filter.gain[row][col] = 0.0f;
                                }
                            }
                            // Kalman gain for the observed x and y
                            float[][] gain = filter.gain;
                            gain[0][0] = priorCov[0][0] * innovationInv[0][0];
                            gain[1][0] = priorCov[1][0] * innovationInv[0][0];
                            gain[2][1] = priorCov[2][2] * innovationInv[1][1];
                            gain[3][1] = priorCov[3][2] * innovationInv[1][1];
                            float[] innovation = filter.innovation;
                            innovation[0] = predX - predicted[0];
                            innovation[1] = predY - predicted[2];
                            current[0] = gain[0][0] * innovation[0] + predicted[0];
                            current[1] = gain[1][0] * innovation[0] + predicted[1];
                            current[2] = gain[2][1] * innovation[1] + predicted[2];
                            current[3] = gain[3][1] * innovation[1] + predicted[3];
                            for (int row = 0; row < 4; row++) {
                                for (int col = 0; col < 4; col++) {
                                    filter.scratch[row][col] = 0.0f;
                                }
                            }
                            // covariance = (I - K * H) * priorCov
                            float[][] scratch = filter.scratch;
                            scratch[0][0] = gain[0][0];
                            scratch[1][0] = gain[1][0];
                            scratch[2][2] = gain[2][1];
                            scratch[3][2] = gain[3][1];
                            for (int row = 0; row < 4; row++) {
                                for (int col = 0; col < 4; col++) {
                                    scratch[row][col] = filter.identity[row][col] - scratch[row][col];
                                }
                            }
                            for (int row = 0; row < 4; row++) {
                                for (int col = 0; col < 4; col++) {
                                    float sum = 0.0f;
                                    for (int k = 0; k < 4; k++) {
                                        sum = scratch[row][k] * priorCov[k][col] + sum;
                                    }
                                    covariance[row][col] = sum;
                                }
                            }
                            // Adapt the process noise and fading factor to the innovation
                            float movedX = current[0] - filter.lastPosition[0];
                            float movedY = current[2] - filter.lastPosition[1];
                            double moved = Math.sqrt(movedY * movedY + movedX * movedX);
                            filter.lastPosition[0] = current[0];
                            filter.lastPosition[1] = current[2];
                            float innovationX = innovation[0];
                            float innovationY = innovation[1];
                            // Example: an innovation of length 4 and a step of 1 give sqrt(4 * 1)
                            // / 20000 = 0.0001 for the next step.
                            filter.processNoise = (float) Math.sqrt(Math.sqrt(innovationY * innovationY + innovationX * innovationX) * moved) / 20000.0f;
                            float trace = predictedCov[0][0] + predictedCov[2][2];
                            float[] innovationVar = filter.innovationVar;
                            // Exponential average of the squared innovation, weighting the old
                            // value 0.95 against the new one.
                            innovationVar[0] = (innovationVar[0] * 0.95f + innovationX * innovationX) / 1.95f;
                            innovationVar[1] = (innovationVar[1] * 0.95f + innovationY * innovationY) / 1.95f;
                            // innovationInv is no longer needed in this step, so it is reused to
                            // hold the expected noise per axis.
                            float noiseX = innovationInv[0][0] = processCov[0][0] + filter.baseNoise[0][0];
                            float noiseY = innovationInv[1][1] = processCov[2][2] + filter.baseNoise[1][1];
                            float excess = innovationVar[0] - noiseX + innovationVar[1] - noiseY;
                            if (trace != 0.0f) {
                                // The factor may rise at most 0.02 and fall at most 0.1 per step,
                                // then it is clamped to 1 to 1.6. Example: excess 1000 over trace
                                // 1 gives 2, limited to 1.02 after a factor of 1.
                                float factor = excess / trace / 500.0f;
                                filter.fadingFactor = factor;
                                float prevFading = filter.prevFadingFactor;
                                float upper = 0.02f + prevFading;
                                if (factor > upper) {
                                    filter.fadingFactor = upper;
                                } else {
                                    float lower = prevFading - 0.1f;
                                    if (factor <= lower) {
                                        filter.fadingFactor = lower;
                                    }
                                }
                                float clamped = filter.fadingFactor;
                                if (!(clamped < 1.0f)) {
                                    if (clamped > 1.6f) {
                                        filter.fadingFactor = 1.6f;
                                    }
                                } else {
                                    filter.fadingFactor = 1.0f;
                                }
                            } else {
                                filter.fadingFactor = 1.0f;
                            }
                            filter.prevFadingFactor = filter.fadingFactor;
                            this.xs[p4] = this.state.matrices.state[0];
                            this.ys[p4] = this.state.matrices.state[2];
                        } else {
                            this.xs[p4] = this.xs[p4 - 1];
                            this.ys[p4] = this.ys[p4 - 1];
                        }
                    }
                    System.nanoTime();
                    // At least one point is always returned, even when no frame was kept.
                    int count = Math.max(1, this.outputCount == -1 ? predictFrameCount : this.outputCount);
                    PredictedPoint[] coords = new PredictedPoint[count];
                    if (predictFrameCount > 0) {
                        float countF = count;
                        // Time spacing between outputs, truncated. Example: finalMult 6.74 over 6
                        // outputs gives 6.74 * 4.333 / 6 = 4.87, so 4.
                        int j2 = (int) (finalMult * SAMPLE_INTERVAL / countF);
                        float j3 = predictFrameCount * 1.0f / countF;
                        for (int j4 = START_INDEX; j4 < count; j4++) {
                            // Positions step through the kept frames and never pass finalMult - 1;
                            // a fractional position blends the two neighbouring frames linearly.
                            float position = Math.min(j4 * j3, finalMult - 1.0f);
                            int steps = (int) Math.max(0.0d, Math.floor(position));
                            float stepsF = steps;
                            float x;
                            float y;
                            if (stepsF == position) {
                                x = this.xs[steps];
                                y = this.ys[steps];
                            } else {
                                float weight = 1.0f - position + stepsF;
                                float nextWeight = position - stepsF;
                                y = this.ys[steps] * weight + this.ys[steps + 1] * nextWeight;
                                x = this.xs[steps + 1] * nextWeight + this.xs[steps] * weight;
                            }
                            // The first output lies at the last stored point's time, and later
                            // ones follow at the truncated spacing.
                            coords[j4] = new PredictedPoint(x, y, this.points.get(end).time + ((long) j4 * j2));
                        }
                    } else {
                        // With no frame kept, every output repeats the last stored point at its
                        // own time.
                        MotionPoint lastP = this.points.get(end);
                        for (int i2 = START_INDEX; i2 < count; i2++) {
                            coords[i2] = new PredictedPoint(lastP.x, lastP.y, lastP.time);
                        }
                    }
                    return coords;
                }
            }
        }
        return null;
    }

    /**
     * Clears the statistics, filter position and speed, stroke length and smoothing offsets. It
     * leaves points, resampled, meanSpeed, prevPrevX, prevPrevY and the Kalman matrices untouched;
     * a down point in addPoint sets prevPrev afterwards.
     */
    public final void reset() {
        this.stats.smoothing = 0.0f;
        this.stats.maxSpeed = 0.0f;
        this.stats.maxDistance = 999.0d;
        this.stats.straight = false;
        this.stats.straightCount = START_INDEX;
        this.stats.linearity = 0.0f;
        this.stats.speedMultiplier = 1.0f;
        this.state.x = 0.0f;
        this.state.y = 0.0f;
        this.state.vx = 0.0f;
        this.state.vy = 0.0f;
        this.state.prevX = 0.0f;
        this.state.prevY = 0.0f;
        this.state.time = 0;
        this.state.prevTime = 0;
        this.state.tilt = 0.0d;
        this.state.orientation = 0.0d;
        this.state.pressure = 0.0d;
        this.totalLength = 0.0f;
        for (int i = START_INDEX; i < STATE_SIZE; i++) {
            this.smoothX[i] = 0.0f;
            this.smoothY[i] = 0.0f;
        }
    }
}
