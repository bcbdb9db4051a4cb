package com.miui.penengine.stylus;

import android.content.Context;

import com.miui.penengine.estimate.MiuiMotionEventInfo;

import java.util.List;

/**
 * Contract for predicting the next stylus points from recent input. estimate returns 0 on success
 * and a nonzero code otherwise, and the codes differ per implementation.
 */
public interface PathEstimator {
    /**
     * Init.
     *
     * @param context the context
     */
    void init(Context context);

    /**
     * To judge whether it can be used.
     *
     * @return true  can be used; false other way.
     */
    boolean isEnabled();

    /**
     * Set refresh rate.
     *
     * @param refreshRate refresh rate
     */
    void setRefreshRate(float refreshRate);

    /**
     * According to the input point, the predicted point is obtained by calculation.
     *
     * @param inEvents  historical input point
     * @param outEvents predicted point
     * @return calculation result, 0 is success, other is failure
     */
    int estimate(List<MiuiMotionEventInfo> inEvents, List<MiuiMotionEventInfo> outEvents);
}
