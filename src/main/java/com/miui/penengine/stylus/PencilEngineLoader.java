/*
 * Drives a pencil engine manager through reflective handles that are kept in static fields. init
 * forwards a context, its package name and authObserver to the reflected init method. AuthObserver
 * passes each Observable update on to the listener that init stored, as a boolean result.
 */
package com.miui.penengine.stylus;

import android.content.Context;

import com.miui.penengine.auth.MiuiAuthHelper;
import com.miui.penengine.util.LevelLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

import unnamed.CommonUtils;

public class PencilEngineLoader {
    public static final String pencil_name = "com.miui.penengine.impl.manager.PencilEngineManager";
    public static Class<?> pencilClass;
    public static Constructor<?> pencilConstructor;
    public static Method sPencilEngineInit;
    public static Method sPencilEngineStatus;
    public static Method sPencilEngineRegister;
    public static Method sPencilEngineUnregister;
    public static Method sPencilEngineDestroy;
    public static Method sRunAuthConnect;
    public static Method sSetLogLevel;


    public Object pencilEngineManager = null;


    public MiuiAuthHelper.AuthResultListener authResultListener = null;


    public AuthObserver authObserver;

    public static final String TAG = "i";

    public final boolean init(
            Context context,
            MiuiAuthHelper.AuthResultListener callback
    ) {
        // If any of the four values is null, the method returns false before the callback is
        // stored, so the previously stored listener stays in place.
        if (sPencilEngineInit == null || pencilEngineManager == null || callback == null || context == null) {
            LevelLogger.logError(TAG, "Method init error, sPencilEngineInit is null!");
            return false;
        }
        // The listener is stored before the invoke and stays set even if the invoke throws. Any
        // observer update raised during the call therefore reaches it.
        this.authResultListener = callback;
        try {
            // A reflection or invocation failure is logged and reported as false rather than
            // thrown.
            sPencilEngineInit.invoke(
                    this.pencilEngineManager,
                    new Object[]{context, context.getPackageName(), 0,
                            authObserver, false});
        } catch (Exception e) {
            CommonUtils.logException(e, "Init fail, ", TAG);
            return false;
        }
        return true;
    }

    public class AuthObserver implements Observer {
        @Override
        public final void update(Observable o, Object arg) {
            // Any argument that is not a Boolean, including null, is reported as a failed
            // authentication.
            boolean auth = arg instanceof Boolean && (boolean) arg;
            MiuiAuthHelper.AuthResultListener listener = authResultListener;
            if (listener != null) {
                listener.onAuthComplete(auth);
            }
        }
    }
}
