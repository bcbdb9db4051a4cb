package com.miui.penengine.predict;

/**
 * Preallocated working arrays for a filter with a four-element state and two-element measurements,
 * as the 4x2 gain and 2x2 innovation arrays show. The arrays are created once per instance and are
 * public and mutable, so they can be reused between steps without allocating.
 */
public class ModelMatrices {
  public float[] innovation = new float[2];
  public float[] state = new float[4];
  public float[] innovationVar = new float[2];
  public float[] predicted = new float[4];
  public float[] lastPosition = new float[2];
  public float processNoise;
  public float fadingFactor;
  public float prevFadingFactor;
  public float[][] covariance = new float[4][4];
  public float[][] innovationInv = new float[2][2];
  public float[][] measurementNoise = new float[2][2];
  public float[][] transition = new float[4][4];
  public float[][] temp = new float[4][4];
  public float[][] predictedCov = new float[4][4];
  public float[][] processCov = new float[4][4];
  public float[][] scratch = new float[4][4];
  public float[][] gain = new float[4][2];
  public float[][] priorCov = new float[4][4];
  public float[][] baseNoise = new float[2][2];
  public float[][] identity = new float[4][4];
  /**
   * These are final, so every instance carries the same bounds of 20000 and 500 and a scale of 1.
   */
  public final float upperBound = 20000.0f;
  public final float lowerBound = 500.0f;
  public final float scale = 1.0f;
}
