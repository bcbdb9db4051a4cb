/*
 * Static entry points that drive an authentication service through the shared PencilEngineLoader
 * held in PencilManager.pencilEngineManager. initAuthService checks PencilManager.isSupported and
 * then delegates to the loader's init with the caller's listener. runAuthConnect and
 * destroyAuthService instead call reflected no-argument methods (sRunAuthConnect,
 * sPencilEngineDestroy) on the loader's engine object. All three read the same static loader and
 * are synchronized on the class, so they cannot interleave with one another, and a reflection
 * failure is logged rather than thrown.
 */
package com.miui.penengine.auth;

import android.content.Context;
import android.util.Log;

import com.miui.penengine.motion.ExceptionLogger;
import com.miui.penengine.pencil.PencilManager;
import com.miui.penengine.stylus.PencilEngineLoader;
import com.miui.penengine.util.LevelLogger;

import java.lang.reflect.Method;

public class MiuiAuthHelper {
    private static final String TAG = MiuiAuthHelper.class.getSimpleName();

    /**
     * When the loader is null, only the first error is logged and nothing else happens. The
     * closing error log is reached both when sPencilEngineDestroy is null and when the loader's
     * engine object is null.
     */
    public synchronized static void destroyAuthService() {
        if (PencilManager.pencilEngineManager == null) {
            LevelLogger.logError("MI-PencilManager", "Failed to getSysPencilEngineManager");
        }
        PencilEngineLoader pencilEngineManager = PencilManager.pencilEngineManager;
        if (pencilEngineManager != null) {
            Method destroyMethod = PencilEngineLoader.sPencilEngineDestroy;
            if (destroyMethod != null) {
                Object engine = pencilEngineManager.pencilEngineManager;
                if (engine != null) {
                    // The listener is dropped before the destroy call, so it stays cleared even if
                    // invoke throws.
                    pencilEngineManager.authResultListener = null;
                    try {
                        destroyMethod.invoke(engine);
                        // Returning here, and in the catch, skips the error log at the end, which
                        // is meant only for a missing method or engine.
                        return;
                    } catch (Exception e) {
                        ExceptionLogger.logException(e, new StringBuilder("Destroy fail, "), PencilEngineLoader.TAG);
                        return;
                    }
                }
            }
            LevelLogger.logError(PencilEngineLoader.TAG, "destroy init error, sPencilEngineDestroy is null!");
        }
    }

    /**
     * Returns false without touching the loader when isSupported is false. Otherwise the loader's
     * init decides the result, and a null loader yields false after two error logs.
     */
    public synchronized static boolean initAuthService(Context context, AuthResultListener authResultListener) {
        if (!PencilManager.isSupported()) {
            Log.e(TAG, "System environment init error");
            return false;
        }

        if (PencilManager.pencilEngineManager == null) {
            LevelLogger.logError("MI-PencilManager", "Failed to getSysPencilEngineManager");
        }
        PencilEngineLoader pencilEngineManager = PencilManager.pencilEngineManager;
        if (pencilEngineManager != null) {
            return pencilEngineManager.init(context, authResultListener);
        }

        Log.e(TAG, "MiuiAuthHelper, initAuthService error, pencilEngineManager is null!");
        return false;
    }

    /**
     * Same guard chain as destroyAuthService, but the listener is left in place.
     */
    public synchronized static void runAuthConnect() {
        if (PencilManager.pencilEngineManager == null) {
            LevelLogger.logError("MI-PencilManager", "Failed to getSysPencilEngineManager");
        }
        PencilEngineLoader pencilEngineManager = PencilManager.pencilEngineManager;
        if (pencilEngineManager != null) {
            Method runAuthConnectMethod = PencilEngineLoader.sRunAuthConnect;
            if (runAuthConnectMethod != null) {
                Object engine = pencilEngineManager.pencilEngineManager;
                if (engine != null) {
                    try {
                        runAuthConnectMethod.invoke(engine);
                        return;
                    } catch (Exception e) {
                        ExceptionLogger.logException(e, new StringBuilder("Run auth connect fail, "), PencilEngineLoader.TAG);
                        return;
                    }
                }
            }
            LevelLogger.logError(PencilEngineLoader.TAG, "Run auth connect error, sRunAuthConnect is null!");
        }
    }

    /**
     * Handed to the loader through initAuthService; destroyAuthService later nulls the loader's
     * authResultListener field.
     */
    public interface AuthResultListener {
        void onAuthComplete(boolean success);
    }
}
