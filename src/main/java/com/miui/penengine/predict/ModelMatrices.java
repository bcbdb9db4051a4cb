package com.miui.penengine.predict;

/**
 * Mutable holder with public fields and no locking. Each instance allocates its own zero-filled
 * arrays of fixed sizes.
 */
public class ModelMatrices {
  public float[] stateA = new float[2];
  public float[] stateB = new float[4];
  public float[] stateC = new float[2];
  public float[] stateD = new float[4];
  public float[] stateE = new float[2];
  public float sumX;
  public float sumY;
  public float time;
  public float[][] covariance = new float[4][4];
  public float[][] transition = new float[2][2];
  public float[][] observation = new float[2][2];
  public float[][] noiseA = new float[4][4];
  public float[][] noiseB = new float[4][4];
  public float[][] gainA = new float[4][4];
  public float[][] gainB = new float[4][4];
  public float[][] weightA = new float[4][4];
  public float[][] weightB = new float[4][2];
  public float[][] weightC = new float[4][4];
  public float[][] weightD = new float[2][2];
  public float[][] weightE = new float[4][4];
  /**
   * Final instance constants, the same in every instance.
   */
  public final float upperBound = 20000.0f;
  public final float lowerBound = 500.0f;
  public final float scale = 1.0f;
}
