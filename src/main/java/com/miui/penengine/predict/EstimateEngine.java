package com.miui.penengine.predict;

import android.content.Context;

import com.miui.penengine.util.Logger2;

public class EstimateEngine {
  public static final String TAG = "i";
  public final Estimator predictor;

  /**
   * Always builds a PathPredictor and logs once per engine.
   */
  public EstimateEngine(Context context) {
    predictor = new PathPredictor(context);
    Logger2.logInfo(TAG, "Use j, version v2.1.5");
  }
}
