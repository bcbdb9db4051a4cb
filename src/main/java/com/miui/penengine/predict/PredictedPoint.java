package com.miui.penengine.predict;

/**
 * One predicted pen position and the time it is expected at.
 */
public class PredictedPoint {
    public final float x;
    public final float y;
    public final long time;

    public PredictedPoint(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
