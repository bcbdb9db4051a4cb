/*
 * Wraps one pointer sample (position, time, pressure, tilt, orientation, action and a history
 * flag) behind a MotionEventInfo. When PencilManager reports support the sample is held by a
 * reflection-backed facade; otherwise it is an immutable value object. Static factories build
 * samples from an Android MotionEvent, from either its current point or one historical point, and
 * every getter delegates to the wrapped object. distanceTo and timeDifferenceTo compare two
 * samples.
 */
package com.miui.penengine.estimate;

import android.view.MotionEvent;

import com.miui.penengine.motion.ImmutableMotionEventInfo;
import com.miui.penengine.motion.MotionEventInfo;
import com.miui.penengine.motion.ReflectMotionEventInfo;
import com.miui.penengine.pencil.PencilManager;

import unnamed.CommonUtils;

public class MiuiMotionEventInfo {
  /**
   * PI/4 is about 0.785 radians; these three defaults match the literals that the shorter
   * constructor and the factories pass.
   */
  public static final float DEFAULT_ORIENTATION = (float) (Math.PI / 4);
  public static final float DEFAULT_PRESSURE = 1.0f;
  public static final float DEFAULT_TILT = 0.5f;
  /**
   * Holds either a ReflectMotionEventInfo or an ImmutableMotionEventInfo, chosen once at
   * construction.
   */
  private MotionEventInfo miuiMotionEvent;

  public MiuiMotionEventInfo(
      float x,
      float y,
      long time,
      float pressure,
      float tilt,
      float orientation,
      int motionAction,
      boolean historyPoint) {
    if (PencilManager.isSupported()) {
      ReflectMotionEventInfo reflectMotionEvent = new ReflectMotionEventInfo();
      // If the reflected class or constructor is unavailable, no facade is assigned, but the
      // wrapper is still stored below.
      if (ReflectMotionEventInfo.facadeConstructor != null && ReflectMotionEventInfo.facadeClass != null) {
        try {
          reflectMotionEvent.facade = ReflectMotionEventInfo.facadeConstructor
              .newInstance(x, y, time, pressure, tilt, orientation, motionAction, historyPoint);
        } catch (Exception ex) {
          // The exception is logged and swallowed, so construction never fails here.
          CommonUtils.logException(ex, "MotionEvent object is unavailable, ",
              ReflectMotionEventInfo.TAG);
        }
      }
      this.miuiMotionEvent = reflectMotionEvent;
    } else {
      this.miuiMotionEvent = new ImmutableMotionEventInfo(
          x, y, time, pressure, tilt, orientation, motionAction, historyPoint);
    }
  }

  public MiuiMotionEventInfo(float x, float y, long time) {
    this(x, y, time, MotionEvent.ACTION_MOVE);
  }

  /**
   * Fills in the default pressure, tilt and orientation and marks the sample as not historical.
   */
  public MiuiMotionEventInfo(float x, float y, long time, int motionAction) {
    this(x, y, time, 1.0f, 0.5f, (float) (Math.PI / 4), motionAction, false);
  }

  /**
   * Wraps an existing facade object; the field is assigned only when pencil support is reported.
   */
  public MiuiMotionEventInfo(Object miuiMotionEvent) {
    if (PencilManager.isSupported()) {
      ReflectMotionEventInfo reflectMotionEvent = new ReflectMotionEventInfo();
      reflectMotionEvent.facade = miuiMotionEvent;
      this.miuiMotionEvent = reflectMotionEvent;
    }
  }

  public static MiuiMotionEventInfo createByMotionEvent(MotionEvent event) {
    int action = event.getAction();
    // getAction() keeps the pointer-index bits, so multi-pointer actions are rejected too; for
    // example, a pointer-down on index 1 gives 0x105, which matches none of the three.
    if (!(action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)) {
      return null;
    }
    // Tool type 1 is TOOL_TYPE_FINGER in Android's constants, and only pointer 0 is checked; for
    // that tool the three sensor values are replaced by the defaults.
    boolean isStylus = event.getToolType(0) == 1;
    float x = event.getX();
    float y = event.getY();
    long time = event.getEventTime();
    float pressure = isStylus ? 1.0f : event.getPressure();
    float orientation = isStylus ? (float) (Math.PI / 4) : event.getOrientation();
    float tilt = isStylus ? 0.5f : event.getAxisValue(MotionEvent.AXIS_TILT);
    int motionAction = event.getAction();
    return new MiuiMotionEventInfo(
        x, y, time, pressure, tilt, orientation, motionAction, false);
  }

  /**
   * Only ACTION_MOVE batches carry history; historicalIndex must be below event.getHistorySize().
   */
  public static MiuiMotionEventInfo createByMotionEvent(MotionEvent event, int historicalIndex) {
    if (event.getAction() != MotionEvent.ACTION_MOVE) {
      return null;
    }
    boolean isStylus = event.getToolType(0) == 1;
    float x = event.getHistoricalX(historicalIndex);
    float y = event.getHistoricalY(historicalIndex);
    long time = event.getHistoricalEventTime(historicalIndex);
    float pressure =
        isStylus ? 1.0f : event.getHistoricalPressure(historicalIndex);
    float orientation = isStylus
        ? (float) (Math.PI / 4)
        : event.getHistoricalOrientation(historicalIndex);
    float tilt = isStylus
        ? 0.5f
        : event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, historicalIndex);
    return new MiuiMotionEventInfo(x, y, time, pressure, tilt,
        orientation, MotionEvent.ACTION_MOVE, true);
  }

  /**
   * Euclidean distance; for example, (0,0) to (3,4) gives 5, and a null argument gives 0.
   */
  public float distanceTo(MiuiMotionEventInfo miuiMotionEventInfo) {
    float xDistance;
    if (miuiMotionEventInfo == null) {
      xDistance = 0.0f;
    } else {
      xDistance =
          (float) Math.sqrt(Math.pow((double) (miuiMotionEventInfo.getX() - getX()), 2.0d)
              + Math.pow((double) (miuiMotionEventInfo.getY() - getY()), 2.0d));
    }
    return xDistance;
  }

  /**
   * Returns the underlying facade object only under pencil support, and null otherwise.
   */
  public Object getMiuiMotionEvent() {
    if (PencilManager.isSupported()) {
      return this.miuiMotionEvent.getEvent();
    }
    return null;
  }

  public int getMotionAction() {
    return this.miuiMotionEvent.getAction();
  }

  public float getOrientation() {
    return this.miuiMotionEvent.getOrientation();
  }

  public float getPressure() {
    return this.miuiMotionEvent.getPressure();
  }

  public float getTilt() {
    return this.miuiMotionEvent.getTilt();
  }

  public long getTime() {
    return this.miuiMotionEvent.getTime();
  }

  public float getX() {
    return this.miuiMotionEvent.getX();
  }

  public float getY() {
    return this.miuiMotionEvent.getY();
  }

  public boolean isHistoryPoint() {
    return this.miuiMotionEvent.isHistory();
  }

  /**
   * Absolute gap in event-time units, so order does not matter: times 100 and 116 give 16 either
   * way. A null argument gives 0.
   */
  public float timeDifferenceTo(MiuiMotionEventInfo miuiMotionEventInfo) {
    if (miuiMotionEventInfo == null) {
      return 0.0f;
    }
    long diff = miuiMotionEventInfo.getTime() - getTime();
    boolean isLessZero = false;
    if (diff < (long) 0) {
      isLessZero = true;
    }
    if (isLessZero) {
      diff = -diff;
    }
    return (float) diff;
  }

  @Override
  public String toString() {
    float x = getX();
    float y = getY();
    long time = getTime();
    float tilt = getTilt();
    // Orientation is not included in the text.
    return "MiuiMotionEventInfo{x=" + x + ", y=" + y + ", time=" + time + ", pressure=" + getPressure() + ", tilt=" + tilt + ", motionAction=" + getMotionAction() + ", historyPoint=" + isHistoryPoint() + "}";
  }
}
