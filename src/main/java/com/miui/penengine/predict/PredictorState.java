/*
 * Holds a predictor's tuning and running values, a static enable flag and a static slot for one
 * shared instance. correlation measures how closely a run of MotionPoints follows a straight line.
 */
package com.miui.penengine.predict;

import com.miui.penengine.motion.MotionPoint;
import com.miui.penengine.stylus.NativePathEstimator;

import java.util.List;

public class PredictorState {
  public static final String PARAM_KEY = "predictParam";
  public NativePathEstimator estimator;
  public float[] history;
  public float meanSpeed;
  public float smoothing;
  public float maxSpeed;
  public float linearity;
  public float speedMultiplier;
  public double maxDistance;
  public int straightCount;
  public boolean straight;
  public static boolean enabled = true;
  public static PredictorState instance;

  /**
   * Returns the absolute Pearson correlation of x and y over list entries [start, end); every
   * entry must be a MotionPoint. For example, (0,0),(1,2),(2,4) gives sxy=4, sxx=2, syy=8 and a
   * result of 1. An empty range returns 1.
   */
  public static float correlation(List list, int start, int end) {
    float mx = 0, my = 0;
    int i, n = end - start;
    float sxx = 0, syy = 0, sxy = 0;
    if (start >= end) {
      return 1.0f;
    }
    for (i = start; i < end; i++) { // mean of all entries
      // Each coordinate is divided by n before it is added, which accumulates the mean directly.
      mx += ((MotionPoint) list.get(i)).x / n;
      my += ((MotionPoint) list.get(i)).y / n;
    }
    // These sums use every entry in the range.
    for (i = start; i < end; i++) { // sums of squares etc.
      MotionPoint mp = (MotionPoint) list.get(i);
      float dx = mp.x - mx;
      float dy = mp.y - my;
      sxy = sxy + dx * dy;
      sxx = sxx + dx * dx;
      syy = syy + dy * dy;
    }
    // A near-zero spread in x or y, such as a purely horizontal or vertical run, returns 0 rather
    // than 1.
    if (Math.sqrt(sxx) * Math.sqrt(syy) < 0.0001) {
      return 0;
    } else {
      return (float) Math.abs(sxy / (Math.sqrt(sxx) * Math.sqrt(syy)));
    }
  }
}
