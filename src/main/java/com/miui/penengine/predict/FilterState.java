package com.miui.penengine.predict;

/**
 * Pen position, velocity and sample attributes carried between addPoint calls, plus the matrices
 * of the Kalman filter that smooths the predicted points. PathPredictor keeps one process-wide
 * instance.
 */
public class FilterState {
    public static FilterState instance;
    public ModelMatrices matrices;
    public float x;
    public float y;
    public float prevX;
    public float prevY;
    public float prevPrevX;
    public float prevPrevY;
    public float vx;
    public float vy;
    public long time;
    public long prevTime;
    public double pressure;
    public double tilt;
    public double orientation;
}
