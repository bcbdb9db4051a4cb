/*
 * Static pass-throughs to the shared PathEstimator held in PencilManager.sStrokeEstimate. Each
 * method logs an error when the estimator is absent and falls back to -1, false or doing nothing.
 * Because the methods are static synchronized, calls from different threads are serialized on the
 * class.
 */
package com.miui.penengine.estimate;

import android.content.Context;
import android.util.Log;

import com.miui.penengine.pencil.PencilManager;
import com.miui.penengine.stylus.PathEstimator;
import com.miui.penengine.util.LevelLogger;

import java.util.List;

public class MiuiStrokeEstimate {
  private static final String TAG = "MiuiStrokeEstimate";

  public static synchronized int getEstimateEvent(List<MiuiMotionEventInfo> miuiMotionEventList,
                                                  List<MiuiMotionEventInfo> miuiMotionEventInfoList) {
    if (PencilManager.sStrokeEstimate == null) {
      LevelLogger.logError("MI-PencilManager", "Failed to getStrokeEstimateInstance");
    }
    // Reads the shared field once, so the null check and the call use the same reference.
    PathEstimator strokeEstimate = PencilManager.sStrokeEstimate;
    if (strokeEstimate != null) {
      return strokeEstimate.estimate(miuiMotionEventList, miuiMotionEventInfoList);
    }
    Log.e(TAG, "MiuiStrokeEstimate, getEstimateEvent error, sFacade is null!");
    // -1 tells the caller that no estimator was available.
    return -1;
  }

  public static synchronized boolean isFeatureEnable(Context context) {
    boolean enabled;
    if (PencilManager.sStrokeEstimate == null) {
      LevelLogger.logError("MI-PencilManager", "Failed to getStrokeEstimateInstance");
    }
    PathEstimator strokeEstimate = PencilManager.sStrokeEstimate;
    if (strokeEstimate != null) {
      enabled = strokeEstimate.isEnabled();
      if (enabled) {
        // Initialization runs again on every call that finds the feature enabled.
        strokeEstimate.init(context);
      }
    } else {
      Log.e(TAG, "MiuiStrokeEstimate, isFeatureEnable error, sFacade is null!");
      enabled = false;
    }
    return enabled;
  }

  public static synchronized void setRefreshRate(float refreshRate) {
    if (PencilManager.sStrokeEstimate == null) {
      LevelLogger.logError("MI-PencilManager", "Failed to getStrokeEstimateInstance");
    }
    PathEstimator strokeEstimate = PencilManager.sStrokeEstimate;
    if (strokeEstimate != null) {
      strokeEstimate.setRefreshRate(refreshRate);
    } else {
      Log.e(TAG, "MiuiStrokeEstimate, setRefreshRate error, sFacade is null!");
    }
  }
}
