/*
 * Static native entry points into the estimate_interface library, which is loaded when the class
 * is initialized: model setup, a capability check, and running the model on a float array with the
 * given row and column counts.
 */
package com.miui.penengine.facade.algorithm;

import android.content.res.AssetManager;

public abstract class JNIPathEstimateInterface {

  static {
    System.loadLibrary("estimate_interface");
  }

  public static native int init(AssetManager model, String modelPath, int metricsIndex, boolean enabled);

  public static native boolean isEstimateSystemSoEnable();

  public static native float[] runModel(float[] data, int rowCount, int columnCount);

}
