/*
 * Holds one pen sample's values in final fields fixed at construction and returns them through the
 * MotionEventInfo getters. getEvent returns this object itself rather than a wrapped event.
 */
package com.miui.penengine.motion;

public class ImmutableMotionEventInfo implements MotionEventInfo {
	public final int action;
	public final float orientation;
	public final float pressure;
	public final float tilt;
	public final long time;
	public final float x;
	public final float y;
	public final boolean history;

	/**
	 * Argument order differs from field order: pressure, tilt, orientation, then action and
	 * history. The three float arguments share a type, so swapping them compiles and silently
	 * mixes the values.
	 */
	public ImmutableMotionEventInfo(float x, float y, long time, float pressure, float tilt, float orientation, int action, boolean history) {
		this.x = x;
		this.y = y;
		this.time = time;
		this.pressure = pressure;
		this.tilt = tilt;
		this.orientation = orientation;
		this.action = action;
		this.history = history;
	}

	@Override
	public final int getAction() {
		return this.action;
	}

	@Override
	public final float getOrientation() {
		return this.orientation;
	}

	@Override
	public final float getPressure() {
		return this.pressure;
	}

	@Override
	public final float getTilt() {
		return this.tilt;
	}

	@Override
	public final long getTime() {
		return this.time;
	}

	@Override
	public final Object getEvent() {
		return this;
	}

	@Override
	public final float getX() {
		return this.x;
	}

	@Override
	public final float getY() {
		return this.y;
	}

	@Override
	public final boolean isHistory() {
		return this.history;
	}
}
