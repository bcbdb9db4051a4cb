/*
 * Static, class-synchronized wrappers that drive a one-stroke shape recognizer through reflection.
 * PencilManager.sOneStrokeFacade holds the instance and OneStrokeHolder holds the reflected
 * methods. isFeatureEnable both asks whether the feature is supported and runs init with a
 * Context, so it is the call that readies the engine. processTouchEvent then feeds MotionEvents,
 * setStopTime passes a time value, getPath returns the recognized shape as a Path, and
 * destroyShapeRecognize releases the engine. Failures are logged and turned into false, null, a
 * plain return or a negative status rather than thrown.
 */
package com.miui.penengine.onestroke;

import android.content.Context;
import android.graphics.Path;
import android.util.Log;
import android.view.MotionEvent;

import com.miui.penengine.motion.ExceptionLogger;
import com.miui.penengine.pencil.PencilManager;
import com.miui.penengine.stylus.OneStrokeHolder;
import com.miui.penengine.util.LevelLogger;

import java.lang.reflect.Method;

public class MiuiOneStroke {
    private static final String TAG = "MiuiOneStroke";

    public static synchronized int destroyShapeRecognize() {
        OneStrokeHolder facade = PencilManager.sOneStrokeFacade;
        if (facade != null) {
            Method destroyMethod = OneStrokeHolder.mOneStrokeDestroy;
            if (destroyMethod != null) {
                Object instance = facade.instance;
                if (instance != null) {
                    try {
                        // A non-null result is unboxed and returned as the engine's own status
                        // code.
                        Object result = destroyMethod.invoke(instance, null);
                        if (result != null) {
                            return (Integer) result;
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e, new StringBuilder("One stroke destroy fail, "), OneStrokeHolder.TAG);
                    }
                    // -10 marks a destroy that was invoked but returned null or threw. This keeps
                    // it apart from -1, which means the facade, the method or the instance was
                    // missing.
                    return -10;
                }
            }
            LevelLogger.logError(OneStrokeHolder.TAG, "Method destroy error, mOneStrokeDestroy is null!");
            return -1;
        }
        Log.e(TAG, "MiuiOneStroke, destroyShapeRecognize error, sFacade is null!");
        return -1;
    }

    public static synchronized Path getPath() {
        OneStrokeHolder facade = PencilManager.sOneStrokeFacade;
        if (facade != null) {
            Method getShapePathMethod = OneStrokeHolder.mOneStrokeGetShapePath;
            if (getShapePathMethod != null) {
                Object instance = facade.instance;
                if (instance != null) {
                    try {
                        // A failed invoke or a result that is not a Path lands in the catch and
                        // gives null.
                        return (Path) getShapePathMethod.invoke(instance, null);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e, new StringBuilder("Get shape path fail, "), OneStrokeHolder.TAG);
                        return null;
                    }
                }
            }
            LevelLogger.logError(OneStrokeHolder.TAG, "Method getShapePath error, mOneStrokeGetShapePath is null!");
            return null;
        }
        // Unlike destroyShapeRecognize and isFeatureEnable, a null facade here returns null
        // without logging.
        return null;
    }

    public static synchronized boolean isFeatureEnable(Context context) {
        if (!PencilManager.isSupported()) {
            Log.e(TAG, "System environment init error");
            return false;
        }
        OneStrokeHolder facade = PencilManager.sOneStrokeFacade;
        if (facade != null) {
            Method isFeatureEnableMethod = OneStrokeHolder.mOneStrokeIsFeatureEnable;
            Object instance;
            boolean isFeatureEnable;
            if (isFeatureEnableMethod != null && (instance = facade.instance) != null) {
                try {
                    Object result = isFeatureEnableMethod.invoke(instance, null);
                    // A null result counts as disabled, as does any exception in the call.
                    isFeatureEnable = result != null && (Boolean) result;
                } catch (Exception e) {
                    ExceptionLogger.logException(e, new StringBuilder("Get feature enable fail, "), OneStrokeHolder.TAG);
                    isFeatureEnable = false;
                }
            } else {
                LevelLogger.logError(OneStrokeHolder.TAG, "Method isFeatureEnable error, mOneStrokeIsFeatureEnable is null!");
                isFeatureEnable = false;
            }
            // The feature only counts as enabled once the engine is initialized as well.
            if (isFeatureEnable) {
                Method initMethod = OneStrokeHolder.mOneStrokeInit;
                boolean initialized;
                // init runs on every call that finds the feature supported, not only the first,
                // and its Boolean result decides what is returned.
                if (initMethod != null && (instance = facade.instance) != null) {
                    try {
                        Object result = initMethod.invoke(instance, context);
                        initialized = result != null && (Boolean) result;
                    } catch (Exception e) {
                        ExceptionLogger.logException(e, new StringBuilder("One stroke init fail, "), OneStrokeHolder.TAG);
                        initialized = false;
                    }
                } else {
                    LevelLogger.logError(OneStrokeHolder.TAG, "Method init error, mOneStrokeInit is null!");
                    initialized = false;
                }
                if (!initialized) {
                    return false;
                }
            }
            // True only when both the support query and init returned true; false when the support
            // query failed.
            return isFeatureEnable;
        }
        Log.e(TAG, "MiuiOneStroke, isFeatureEnable error, sFacade is null!");
        return false;
    }

    public static synchronized void processTouchEvent(MotionEvent motionEvent) {
        OneStrokeHolder facade = PencilManager.sOneStrokeFacade;
        if (facade != null) {
            Method processTouchEventMethod = OneStrokeHolder.mOneStrokeProcessTouchEvent;
            if (processTouchEventMethod != null) {
                Object instance = facade.instance;
                if (instance != null) {
                    try {
                        // Any value the engine returns is ignored, and errors are only logged.
                        processTouchEventMethod.invoke(instance, motionEvent);
                        return;
                    } catch (Exception e) {
                        ExceptionLogger.logException(e, new StringBuilder("Process touch event fail, "), OneStrokeHolder.TAG);
                        return;
                    }
                }
            }
            // A null facade is passed over silently here, while a missing method or instance is
            // logged; setStopTime behaves the same way.
            LevelLogger.logError(OneStrokeHolder.TAG, "Method processTouchEvent error, mOneStrokeProcessTouchEvent is null!");
        }
    }

    public static synchronized void setStopTime(int i2) {
        OneStrokeHolder facade = PencilManager.sOneStrokeFacade;
        if (facade != null) {
            Method setStopTimeMethod = OneStrokeHolder.mOneStrokeSetStopTime;
            if (setStopTimeMethod != null) {
                Object instance = facade.instance;
                if (instance != null) {
                    try {
                        // The int is boxed to Integer for the reflective call.
                        setStopTimeMethod.invoke(instance, i2);
                        return;
                    } catch (Exception e) {
                        ExceptionLogger.logException(e, new StringBuilder("Set stop time fail, "), OneStrokeHolder.TAG);
                        return;
                    }
                }
            }
            LevelLogger.logError(OneStrokeHolder.TAG, "Method setStopTime error, mOneStrokeSetStopTime is null!");
        }
    }
}
