/*
 * Mutable record for a pen sample that keeps coordinates as float and pressure, orientation and
 * tilt as double. It prints every field through toString.
 */
package com.miui.penengine.motion;

import unnamed.MathStringUtil;

public class MotionPoint {
    /**
     * Matches pi/4 only to float precision; it differs from Math.PI / 4 after the seventh decimal.
     */
    public static final double QUARTER_PI = 0.7853981852531433d;
    public static final double UNIT_VALUE = 1.0d;
    public static final double HALF_VALUE = UNIT_VALUE / 2.0d;
    public float x, y;
    public double pressure;
    public double orientation;
    public double tilt;
    public boolean history;
    public int action;
    public long time;

    /**
     * Orientation comes before tilt and history before action, unlike ImmutableMotionEventInfo's
     * constructor. x and y are narrowed to float, so a double such as 0.1 is stored as 0.1f.
     */
    public MotionPoint(double x, double y, long time, double pressure, double orientation, double tilt, boolean history, int action) {
        this.x = (float) x;
        this.y = (float) y;
        this.time = time;
        this.pressure = pressure;
        this.orientation = orientation;
        this.tilt = tilt;
        this.history = history;
        this.action = action;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("MotionPoint{x=").append(this.x).append(", y=").append(this.y)
                          .append(", time=").append(this.time)
                          .append(", pressure=").append(this.pressure)
                          .append(", orientation=").append(this.orientation)
                          .append(", tilt=").append(this.tilt)
                          .append(", isHistory=").append(this.history)
                          .append(", action=");
        // MathStringUtil.appendIntAndChar receives the builder, the action and the closing brace,
        // and its result is the returned string.
        return MathStringUtil.appendIntAndChar(sb, this.action, '}');
    }
}
