/*
 * Static entry points for handwriting text recognition, which drive a recognizer object through
 * reflection. PencilManager.sRecognizeFacade holds the instance, and RecognizeFacadeHolder holds
 * the reflected class, constructor and methods. isFeatureEnable must be called first: it creates
 * the recognizer with the given Context and marks the holder available. recognizeText then passes
 * a MiuiInk's strokes to the reflected recognize method, and destroyTextRecognize calls the
 * reflected destroy method and clears the flag so the next isFeatureEnable builds a new
 * recognizer. Failures are logged and turned into false, null or a plain return rather than
 * thrown.
 */
package com.miui.penengine.ocr;

import android.content.Context;
import android.util.Log;

import com.miui.penengine.motion.ExceptionLogger;
import com.miui.penengine.pencil.PencilManager;
import com.miui.penengine.stylus.RecognizeFacadeHolder;
import com.miui.penengine.util.LevelLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import unnamed.CommonUtils;

public class MiuiRecognize {
    private static final String TAG = "MiuiRecognize";

    public static synchronized void destroyTextRecognize() {
        // This only logs; execution goes on and the null facade is handled below.
        if (PencilManager.sRecognizeFacade == null) {
            LevelLogger.logError("MI-PencilManager", "Failed to getRecognizeInstance");
        }
        RecognizeFacadeHolder facade = PencilManager.sRecognizeFacade;
        if (facade != null) {
            if (RecognizeFacadeHolder.sRecognizeFacadeClass != null) {
                Method destroyMethod = RecognizeFacadeHolder.sOnDestroy;
                if (destroyMethod != null) {
                    Object recognizer = facade.mRecognizeFacade;
                    if (recognizer != null) {
                        try {
                            // A null argument array is treated by reflection as no arguments.
                            // available is cleared only on success, so a destroy that throws
                            // leaves the old recognizer marked usable.
                            destroyMethod.invoke(recognizer, null);
                            facade.available = false;
                            return;
                        } catch (Exception e) {
                            ExceptionLogger.logException(e, new StringBuilder("On destroy fail, "), RecognizeFacadeHolder.TAG);
                            return;
                        }
                    }
                }
            }
            // Reached when the class, the destroy method or the recognizer instance is missing,
            // although the message names only the class.
            LevelLogger.logError(RecognizeFacadeHolder.TAG, "Recognize on destroy error, recognizeClass is null!");
        } else {
            Log.e(TAG, "Destroy text recognize failed, sFacade is null!");
        }
    }

    public static synchronized boolean isFeatureEnable(Context context) {
        // Platform support is checked before the facade is touched.
        if (!PencilManager.isSupported()) {
            Log.e(TAG, "System environment init error");
            return false;
        }
        if (PencilManager.sRecognizeFacade == null) {
            LevelLogger.logError("MI-PencilManager", "Failed to getRecognizeInstance");
        }
        RecognizeFacadeHolder facade = PencilManager.sRecognizeFacade;
        if (facade != null) {
            boolean enabled = false;
            Constructor<?> constructor = RecognizeFacadeHolder.sRecognizeConstructor;
            if (constructor != null) {
                // Create the recognizer lazily, only once.
                if (!facade.available) {
                    try {
                        // If construction throws, available stays false, so the next call tries to
                        // build the recognizer again.
                        facade.mRecognizeFacade = constructor.newInstance(context);
                        facade.available = true;
                    } catch (Exception e) {
                        ExceptionLogger.logException(e, new StringBuilder("Recognize object is unavailable, "), RecognizeFacadeHolder.TAG);
                        return enabled;
                    }
                }
                // The result is true whenever the constructor exists and a recognizer was made now
                // or earlier; with a null constructor it is false even if a recognizer exists.
                enabled = true;
            }
            return enabled;
        }
        Log.e(TAG, "Get feature enable failed, sFacade is null!");
        return false;
    }

    public static synchronized String recognizeText(MiuiInk miuiInk) {
        if (PencilManager.sRecognizeFacade == null) {
            LevelLogger.logError("MI-PencilManager", "Failed to getRecognizeInstance");
        }
        RecognizeFacadeHolder facade = PencilManager.sRecognizeFacade;
        if (facade != null) {
            if (RecognizeFacadeHolder.sRecognizeFacadeClass != null) {
                Method recognizeMethod = RecognizeFacadeHolder.sRecognizeMethod;
                if (recognizeMethod != null) {
                    Object recognizer = facade.mRecognizeFacade;
                    if (recognizer != null) {
                        try {
                            // The stroke list is passed itself, not copied. A non-String result
                            // makes the cast throw, and that exception is caught below and yields
                            // null.
                            return (String) recognizeMethod.invoke(recognizer, miuiInk.getStrokes());
                        } catch (Exception e) {
                            CommonUtils.logException(e, "Recognize text fail, ", RecognizeFacadeHolder.TAG);
                            return null;
                        }
                    }
                }
            }
            // As in destroy, a missing class, method or instance all end here, and the result is
            // null.
            LevelLogger.logError(RecognizeFacadeHolder.TAG, "Recognize recognize text error, recognizeClass is null!");
            return null;
        }
        Log.e(TAG, "Recognize text failed, sFacade is null!");
        return null;
    }
}
