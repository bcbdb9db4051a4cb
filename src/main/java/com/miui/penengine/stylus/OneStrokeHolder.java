package com.miui.penengine.stylus;

import java.lang.reflect.Method;

/**
 * Holds the reflective handles to the shape recognize facade of the system pencil engine. The
 * static handles are resolved once by PencilManager; instance is the facade object itself.
 */
public class OneStrokeHolder {
    public static final String TAG = "e";
    public static Class<?> sOneStrokeClass = null;
    public static Method mOneStrokeGetInstance = null;
    public static Method mOneStrokeInit = null;
    public static Method mOneStrokeDestroy = null;
    public static Method mOneStrokeIsFeatureEnable = null;
    public static Method mOneStrokeProcessTouchEvent = null;
    public static Method mOneStrokeGetShapePath = null;
    public static Method mOneStrokeSetStopTime = null;
    public Object instance = null;
}
