/*
 * Builds a PathPredictor for the given context, exposes it through an Estimator-typed field, and
 * logs a version line when it is created.
 */
package com.miui.penengine.predict;

import android.content.Context;

import com.miui.penengine.util.LevelLogger;

public class EstimateEngine {
  public static final String TAG = "i";
  public final Estimator predictor;

  public EstimateEngine(Context context) {
    predictor = new PathPredictor(context);
    LevelLogger.logInfo(TAG, "Use j, version v2.1.5");
  }
}
