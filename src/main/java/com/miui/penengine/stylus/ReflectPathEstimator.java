/*
 * Implements PathEstimator by forwarding each call, through static reflective Method handles, onto
 * the shared static facade object sEstimateFacade. Every method first checks that its handle and
 * the facade are non-null. If either is null, it logs and returns a neutral result: false, -1, or
 * nothing. Nothing in this class assigns the handles, so until they are set elsewhere every call
 * is a logged no-op. Reflection failures are logged and turned into false or -10 rather than
 * thrown.
 */
package com.miui.penengine.stylus;

import android.content.Context;

import com.miui.penengine.estimate.MiuiMotionEventInfo;
import com.miui.penengine.util.LevelLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CommonUtils;

public class ReflectPathEstimator implements PathEstimator {
    /**
     * TAG
     */
    public static final String TAG = "g";

    /**
     * Estimate facade name
     */
    public static final String ESTIMATE_FACADE_NAME = "com.miui.penengine.impl.algorithm.estimate.EstimateFacade";

    /**
     * EstimateFacade class
     */
    public static Class<?> sEstimateFacadeClass = null;

    /**
     * EstimateFacade's init method
     */
    public static Method sEstimateInit = null;

    /**
     * EstimateFacade's static getInstance method
     */
    public static Method mEstimateGetInstance = null;

    /**
     * EstimateFacade's release method
     */
    public static Method sEstimateRelease = null;

    /**
     * EstimateFacade's setRefreshRate method
     */
    public static Method sEstimateSetRefreshRate = null;

    /**
     * EstimateFacade's isFeatureEnable method
     */
    public static Method sEstimateIsFeatureEnable = null;

    /**
     * EstimateFacade's getEstimateEvent method
     */
    public static Method sEstimateGetEstimateEvent = null;

    /**
     * EstimateFacade instance
     */
    public static Object sEstimateFacade = null;

    /**
     * To judge whether it can be used.
     *
     * @return true  can be used; false other way.
     */
    @Override
    public final boolean isEnabled() {
        Object result;
        boolean enabled = false;
        if (sEstimateIsFeatureEnable == null || sEstimateFacade == null) {
            LevelLogger.logError(TAG, "Method isFeatureEnable error, mEstimateIsFeatureEnable is null!");
            return false;
        }
        try {
            // isFeatureEnable is invoked with no arguments on the shared facade.
            result = sEstimateIsFeatureEnable.invoke(sEstimateFacade);
        } catch (Exception e) {
            CommonUtils.logException(e, "Get feature enable fail, ", TAG);
            result = null;
        }
        // A null result counts as disabled, whether it comes from a failed invoke or is returned
        // by the method itself.
        if (result != null && ((Boolean) result).booleanValue()) {
            enabled = true;
        }
        return enabled;
    }

    /**
     * Set refresh rate.
     *
     * @param refreshRate refresh rate
     */
    @Override
    public final void setRefreshRate(float refreshRate) {
        if (sEstimateSetRefreshRate == null || sEstimateFacade == null) {
            LevelLogger.logError(TAG, "Method setRefreshRate error, mEstimateSetRefreshRate is null!");
            return;
        }
        try {
            // The float is boxed to a Float for the reflective varargs call.
            sEstimateSetRefreshRate.invoke(sEstimateFacade, refreshRate);
        } catch (Exception e) {
            CommonUtils.logException(e, "Set refresh rate fail, ", TAG);
        }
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
        Object result;
        // Raw lists are used because the facade works on the underlying event objects, not on
        // MiuiMotionEventInfo.
        List inputEvents = new ArrayList();
        List outputEvents = new ArrayList();
        // This check runs before inEvents is read, so a missing handle returns -1 even for null
        // input.
        if (sEstimateGetEstimateEvent == null || sEstimateFacade == null) {
            LevelLogger.logError(TAG, "Method getEstimateEvent error, mEstimateGetEstimateEvent is null!");
            return -1;
        }
        // inEvents must be non-null once the handles are set, because this loop is outside any
        // try.
        for (MiuiMotionEventInfo input : inEvents) {
            inputEvents.add(input.getMiuiMotionEvent());
        }
        try {
            // The facade fills outputEvents in place and returns an integer status.
            result = sEstimateGetEstimateEvent.invoke(sEstimateFacade, inputEvents, outputEvents);
        } catch (NullPointerException e) {
            LevelLogger.logError(TAG, "Get estimate event fail, NullPointerException faults, " + e.getMessage());
            return -10;
        } catch (IllegalAccessException e) {
            LevelLogger.logError(TAG, "Get estimate event fail, IllegalAccessException faults, " + e.getMessage());
            return -10;
        } catch (InvocationTargetException e) {
            LevelLogger.logError(TAG, "Get estimate event fail, InvocationTargetException faults, " + e.getTargetException());
            return -10;
        }
        // A null result also gives -10. Otherwise the facade's status is passed through unchanged.
        int intValue = result != null ? ((Integer) result).intValue() : -10;
        // outEvents is cleared only after a completed invoke. An early -1 or -10 return keeps its
        // old contents, while a nonzero facade status still replaces them.
        outEvents.clear();
        Iterator it = outputEvents.iterator();
        while (it.hasNext()) {
            // Each raw event from the facade is wrapped back into a MiuiMotionEventInfo.
            outEvents.add(new MiuiMotionEventInfo(it.next()));
        }
        return intValue;
    }

    /**
     * Init.
     *
     * @param context the context
     */
    @Override
    public final void init(Context context) {
        if (sEstimateInit == null || sEstimateFacade == null) {
            LevelLogger.logError(TAG, "Method init error, mEstimateInit is null!");
            return;
        }
        try {
            // A failure is only logged, and the caller gets no signal that init did not take
            // effect.
            sEstimateInit.invoke(sEstimateFacade, context);
        } catch (Exception e) {
            CommonUtils.logException(e, "Stroke estimate init fail, ", TAG);
        }
    }
}
