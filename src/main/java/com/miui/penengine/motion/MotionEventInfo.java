/*
 * Read-only accessors for one pen sample plus the object it represents.
 */
package com.miui.penengine.motion;

public interface MotionEventInfo {
    Object getEvent();

    int getAction();

    long getTime();

    float getPressure();

    float getX();

    float getY();

    float getTilt();

    float getOrientation();

    boolean isHistory();
}
