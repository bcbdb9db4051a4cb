/*
 * Adapts an object held in facade to MotionEventInfo by invoking reflected no-argument getters
 * kept in static Method fields. Those fields are shared across all instances. Each getter returns
 * 0 or false when its Method or the facade is null, or when the call returns null. It also returns
 * that default, after logging, when invoke or the unboxing cast throws. Neither the static fields
 * nor facade are set here, so they must be filled in before the getters return real values.
 */
package com.miui.penengine.motion;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import unnamed.CommonUtils;

public class ReflectMotionEventInfo implements MotionEventInfo {
	public static final String CLASS_NAME = "com.miui.penengine.facade.MiuiMotionEventInfo";
	public static final String TAG = ReflectMotionEventInfo.class.getSimpleName();
	public static Class<?> facadeClass;
	public static Constructor<?> facadeConstructor;
	/**
	 * A null entry here makes the matching getter return its default without any log.
	 */
	public static Method getXMethod, getYMethod, getTimeMethod, getTiltMethod, getPressureMethod, getOrientationMethod, isHistoryMethod, getActionMethod;
	public Object facade;

	@Override
	public final float getX() {
		float value = 0.0F;
		if (null == getXMethod || null == this.facade) {
			return value;
		}
		
		try {
			Object result = getXMethod.invoke(this.facade);
			if (null != result) {
				// The cast sits inside the try, so a non-Float result throws ClassCastException
				// and is logged and turned into 0.
				value = (Float) result;
			}
		} catch (Exception e) {
			CommonUtils.logException(e, "Get x axis coordinate fail, ", TAG);
		}
		
		return value;
	}

	@Override
	public final float getY() {
		float value = 0.0F;
		if (null == getYMethod || null == this.facade) {
			return value;
		}
		try {
			Object result = getYMethod.invoke(this.facade);
			if (null != result) {
				value = (Float) result;
			}
		} catch (Exception e) {
			CommonUtils.logException(e, "Get y axis coordinate fail, ", TAG);
		}
		return value;
	}
	
	@Override
	public final float getPressure() {
		float value = 0.0F;
		if (null == getPressureMethod || null == this.facade) {
			return value;
		}
		
		try {
			Object result = getPressureMethod.invoke(this.facade);
			if (null != result) {
				value = (Float) result;
			}
		} catch (Exception e) {
			CommonUtils.logException(e, "Get pressure fail, ", TAG);
		}
		return value;
	}

	@Override
	public final float getOrientation() {
		float value = 0.0F;
		if (null == getOrientationMethod || null == this.facade) {
			return value;
		}
		try {
			Object result = getOrientationMethod.invoke(this.facade);
			if (null != result) {
				value = (Float) result;
			}
		} catch (Exception e) {
			CommonUtils.logException(e, "Get orientation fail, ", TAG);
		}
		return value;
	}

	@Override
	public final boolean isHistory() {
		boolean value = false;
		if (null == isHistoryMethod || null == this.facade) {
			return value;
		}
		
		try {
			Object result = isHistoryMethod.invoke(this.facade);
			if (null != result) {
				value = (Boolean) result;
			}
		} catch (Exception e) {
			CommonUtils.logException(e, "Get history point fail, ", TAG);
		}
		return value;
	}

	@Override
	public final Object getEvent() {
		return this.facade;
	}

	@Override
	public final int getAction() {
		int value = 0;
		if (null == getActionMethod || null == this.facade) {
			return value;
		}
		
		try {
			Object result = getActionMethod.invoke(this.facade);
			if (null != result) {
				// The default 0 is also returned on failure, so a failed read cannot be told apart
				// from a real action of 0.
				value = (Integer) result;
			}
		} catch (Exception e) {
			CommonUtils.logException(e, "Get motion action fail, ", TAG);
		}
		return value;
	}

	@Override
	public final float getTilt() {
		float value = 0.0F;
		if (null == getTiltMethod || null == this.facade) {
			return value;
		}
		
		try {
			Object result = getTiltMethod.invoke(this.facade);
			if (null != result) {
				value = (Float) result;
			}
		} catch (Exception e) {
			CommonUtils.logException(e, "Get tilt fail, ", TAG);
		}
		return value;
	}

	@Override
	public final long getTime() {
		// Boxed so the (Long) cast can be assigned directly; it unboxes on return.
		Long value = 0x00L;
		if (null == getTimeMethod || null == this.facade) {
			return value;
		}
		
		try {
			Object result = getTimeMethod.invoke(this.facade);
			if (null != result) {
				value = (Long) result;
			}
		} catch (Exception e) {
			CommonUtils.logException(e, "Get time fail, ", TAG);
		}
		return value;
	}
}
