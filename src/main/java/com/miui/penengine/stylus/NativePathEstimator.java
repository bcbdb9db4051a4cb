package com.miui.penengine.stylus;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.miui.penengine.estimate.MiuiMotionEventInfo;
import com.miui.penengine.facade.algorithm.JNIPathEstimateInterface;
import com.miui.penengine.motion.MotionPoint;
import com.miui.penengine.predict.EstimateEngine;
import com.miui.penengine.predict.InstrumentNames;
import com.miui.penengine.predict.PathPredictor;
import com.miui.penengine.predict.PredictedPoint;
import com.miui.penengine.util.LevelLogger;

import java.util.List;

import unnamed.CommonUtils;

/**
 * Prediction through the bundled EstimateEngine. estimate works only after init and after an
 * isEnabled call has returned true, since isEnabled is where this class sets mIsEnabled to true.
 */
public class NativePathEstimator implements PathEstimator {
    public static final boolean DEBUG = true;

    /**
     * Tag.
     */
    public static final String TAG = "b";

    /**
     * A single case.
     */
    public static volatile NativePathEstimator sInstance = null;

    /**
     * Feature library path estimation instance.
     */
    public EstimateEngine mPathPredictor = null;

    /**
     * Input rate.
     */
    public float mRefreshRate;

    /**
     * Scale.
     */
    public float mScale;

    /**
     * Whether to initialize is a mark.
     */
    public boolean mInit = false;

    /**
     * Whether to enable is a mark.
     */
    public boolean mIsEnabled = false;

    /**
     * Set refresh rate.
     *
     * @param refreshRate refresh rate
     */
    @Override
    public final void setRefreshRate(float refreshRate) {
        mRefreshRate = refreshRate;
    }

    /**
     * Get path estimation instance (single case).
     *
     * @return return instance object
     */
    public static NativePathEstimator getInstance() {
        // Double-checked locking. Because sInstance is volatile, other threads see the fully
        // configured instance once it is published.
        if (sInstance == null) {
            synchronized (NativePathEstimator.class) {
                if (sInstance == null) {
                    NativePathEstimator instance = new NativePathEstimator();
                    instance.setRefreshRate(120f);
                    instance.mScale = 1.0f;
                    instance.mInit = false;
                    instance.mIsEnabled = false;
                    // Publish only after every field is set, so a thread that skips the lock never
                    // sees a half-built instance.
                    sInstance = instance;
                }
            }
        }
        return sInstance;
    }

    /**
     * Init.
     *
     * @param context the context
     */
    @Override
    public final void init(Context context) {
        // init runs once. A later call with a different context keeps the first engine.
        if (mInit) {
            LevelLogger.logInfo(TAG, "Init repeat");
            return;
        }
        mPathPredictor = new EstimateEngine(context);
        PathPredictor predictor = (PathPredictor) mPathPredictor.predictor;
        // Math.min of two constants always yields 9.348001, so the predictor scale is fixed at
        // that value.
        predictor.settings.mScale = Math.min(12.0F, 9.348001F);
        mInit = true;
    }

    /**
     * To judge whether it can be used.
     *
     * @return true  can be used; false other way.
     */
    @Override
    public final boolean isEnabled() {
        // Both conditions must hold: the system library reports that it is available, and
        // Build.DEVICE appears in InstrumentNames.INSTRUMENTS.
        boolean isSystemSoEnabled = JNIPathEstimateInterface.isEstimateSystemSoEnable();

        String sDevice = Build.DEVICE;
        boolean isInList = false;
        // A null or empty device name counts as not listed.
        if (sDevice != null && !sDevice.isEmpty()) {
            for (String instrument : InstrumentNames.INSTRUMENTS) {
                if (instrument.equals(sDevice)) {
                    isInList = true;
                    break;
                }
            }
        }
        // The result is cached in mIsEnabled, which estimate checks. The full check runs again on
        // every call.
        mIsEnabled = isInList && isSystemSoEnabled;
        if (DEBUG && LevelLogger.logLevel <= 3) {
            Log.d(TAG, "Now enable is " + mIsEnabled);
        }
        return mIsEnabled;
    }

    /**
     * According to the input point, the predicted point is obtained by calculation.
     *
     * @param inEvents  historical input point
     * @param outEvents predicted point
     * @return calculation result, 0 is success, other is failure
     */
    @Override
    public final int estimate(List<MiuiMotionEventInfo> inEvents, List<MiuiMotionEventInfo> outEvents) {
        // Judgment input and output.
        if (!mInit) {
            // Return codes: -1 not initialised, -4 not enabled, -2 bad arguments, -3 no
            // prediction, 0 success.
            return -1;
        }
        if (!mIsEnabled) {
            return -4;
        }
        // An empty input is rejected because the last input point is needed to filter the output.
        if (inEvents == null || inEvents.isEmpty() || outEvents == null) {
            if (DEBUG && LevelLogger.logLevel <= 3) {
                Log.d(TAG, "Input error.");
            }
            return -2;
        }

        // Packaging input data
        for (MiuiMotionEventInfo input : inEvents) {
            // Null entries in inEvents are skipped and do not fail the call.
            MotionPoint p = toPathNode(input);
            if (p != null) {
                // A point the predictor rejects is logged, and the remaining points are still fed
                // in.
                try {
                    ((PathPredictor) mPathPredictor.predictor).addPoint(p);
                } catch (Exception e) {
                    CommonUtils.logException(e, "addPoint error ", EstimateEngine.TAG);
                }
            }
        }

        // Calculate
        PredictedPoint[] predictPoints = null;
        try {
            predictPoints = ((PathPredictor) mPathPredictor.predictor).predictPoints();
        } catch (Exception e) {
            CommonUtils.logException(e, "getPredictPoints error ", EstimateEngine.TAG);
        }

        // Covers both a null result and an exception thrown by getPredictPoints.
        if (predictPoints == null) {
            if (DEBUG && LevelLogger.logLevel <= 3) {
                Log.d(TAG, "Output error.");
            }
            return -3;
        }

        // Packaging output data
        outEvents.clear();
        // outEvents is cleared only after prediction succeeds. On any error return it keeps
        // whatever the caller passed in.
        MiuiMotionEventInfo last = inEvents.get(inEvents.size() - 1);
        for (PredictedPoint p : predictPoints) {
            MiuiMotionEventInfo point = toMotionEvent(p);
            float distance = point.distanceTo(last);
            // Predicted points more than 300 units from the last real input are dropped. outEvents
            // may then be shorter than predictPoints, or empty, while the call still returns 0.
            if (distance > 300.0F) {
                LevelLogger.logWarn(TAG, "Abnormal point, distance: " + distance +
                        " x: " + point.getX() + " y: " + point.getY());
            } else {
                // A fresh conversion of the same prediction is added, not the instance measured
                // above.
                outEvents.add(toMotionEvent(p));
            }
        }
        return 0;
    }

    /**
     * Convert the packaging points of the PathNode type.
     *
     * @param e packaging points
     * @return MotionPoint object
     */
    private MotionPoint toPathNode(MiuiMotionEventInfo e) {
        // Returns null for a null event.
        MotionPoint point = null;
        if (e != null) {
            point = new MotionPoint(
                    e.getX(),
                    e.getY(),
                    e.getTime(),
                    e.getPressure(),
                    e.getOrientation(),
                    e.getTilt(),
                    e.isHistoryPoint(),
                    e.getMotionAction());
        }
        return point;
    }

    /**
     * Calculate the MiuiMotionEventInfo object returned by the interface.
     *
     * @param p the PredictPoint type prediction point passed in by the calculation interface
     * @return the input points are packaged as  MiuiMotionEventInfo object
     */
    private MiuiMotionEventInfo toMotionEvent(PredictedPoint p) {
        // Only x, y and time are passed to the new event.
        return new MiuiMotionEventInfo(p.x, p.y, p.time);
    }
}
