/*
 * Loads an optional system jar once, when the class is first initialized, and binds a single
 * shared instance to a remote pencil engine service that carries stylus feature requests. The
 * static initializer resolves classes and methods by reflection and stores them in holder classes;
 * isSupported reports whether that whole step worked. At run time, bindEngine ORs feature bits
 * into mFlags and binds through mConnection. On connect, PencilServiceConnection stores
 * mRemoteEngine, links binder death back to this object and posts MSG_REGISTER_LISTENER. The
 * main-looper MessageHandler then registers mCallback and replays queued posture and touch-film
 * requests. releaseFlags clears bits and unbinds once none remain, and binderDied schedules a
 * delayed rebind.
 */
package com.miui.penengine.pencil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.ColorSpace;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;

import com.miui.penengine.colorpick.MiuiColorPick;
import com.miui.penengine.motion.ReflectMotionEventInfo;
import com.miui.penengine.pencilengine.IPencilEngine;
import com.miui.penengine.pencilengine.IPencilEngineCallback;
import com.miui.penengine.stylus.ColorSpaceTable;
import com.miui.penengine.stylus.NativePathEstimator;
import com.miui.penengine.stylus.OneStrokeHolder;
import com.miui.penengine.stylus.PathEstimator;
import com.miui.penengine.stylus.PencilEngineLoader;
import com.miui.penengine.stylus.RecognizeFacadeHolder;
import com.miui.penengine.stylus.ReflectPathEstimator;
import com.miui.penengine.stylus.StylusKeyHandler;
import com.miui.penengine.stylus.TouchState;
import com.miui.penengine.util.LevelLogger;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Observer;

import unnamed.CommonUtils;

/**
 * Implements IBinder.DeathRecipient so that PencilServiceConnection can link the manager itself to
 * the service binder, which routes remote process death into binderDied.
 */
public class PencilManager implements IBinder.DeathRecipient {
    /**
     * The feature bits are 1, 2 and 4 and are combined in mFlags, for example
     * bindEngine(FLAG_TOUCH_FILM | FLAG_STYLUS_POSTURE, ctx) leaves mFlags at 3.
     */
    public static final int FLAG_TOUCH_FILM = 1;
    public static final int FLAG_STYLUS_POSTURE = 1 << 1;
    public static final int FLAG_NOTIFY_SYSTEM = 1 << 2;

    public static final String LOG_TAG = "MI-PencilManager";
    /**
     * Its presence on disk decides, in the static initializer, between the reflective path and the
     * native estimator.
     */
    public static final String PENCIL_ENGINE_JAR_PATH = "/system_ext/framework/xiaomi-pencilengine-pad.jar";
    /**
     * The package and class below form the explicit service component used both by bindEngine and
     * by the MSG_RECONNECT rebind.
     */
    public static final String TOUCH_SERVICE_PACKAGE = "com.xiaomi.touchservice";
    public static final String PENCIL_ENGINE_SERVICE_CLASS = "com.xiaomi.touchservice.pencilengine.PencilEngineManagerService";
    /**
     * The value read under this settings key must equal ENGINE_VERSION exactly, or the client
     * registers its callback without a package name.
     */
    public static final String STYLUS_ENGINE_VERSION_KEY = "stylus_pencil_engine_version";
    public static final String ENGINE_VERSION = "0.3.2";

    /**
     * Set by bindEngine and cleared by releaseFlags; while it is null, a queued MSG_RECONNECT does
     * nothing.
     */
    public Context mContext;
    /**
     * Bitmask of features callers have requested; the service binding is kept while any bit is
     * set.
     */
    public int mFlags;
    public final PencilEngineCallback mCallback;
    /**
     * Null until the service connects and again after onServiceDisconnected; the feature setters
     * queue requests while it is null.
     */
    public com.miui.penengine.pencilengine.IPencilEngine mRemoteEngine;
    public TouchState mState;
    /**
     * True only after bindService returned true; it makes repeated bindEngine calls return early
     * without binding again.
     */
    public boolean mBound;
    /**
     * Bound to the main looper, so listener registration, colour callbacks and rebinding all run
     * on the main thread whatever thread posts them.
     */
    public Handler mHandler;
    /**
     * Holds the colour listener that MSG_COLOR_CHANGED forwards to; a null listener makes that
     * message a no-op.
     */
    public ColorSpaceTable mColorPick;

    /** The package name registered with the callback when the service supports notifying the system. */
    public String mPackageName;
    /** A pending request to register to the server that the touch filming is enabled.  */
    public boolean mPendingTouchFilm;
    /** A pending request to register to the server that the stylus posture detection is enabled.  */
    public boolean mPendingStylusPosture;
    /** The service connection. */
    public final ServiceConnection mConnection;

    /**
     * Builds all per-instance state; binding waits for bindEngine.
     */
    public PencilManager() {
        mRemoteEngine = null;
        mFlags = 0;
        mPendingStylusPosture = false;
        mPendingTouchFilm = false;
        // Uses the main looper explicitly, so constructing the instance from a background thread
        // still gives a main-thread handler.
        mHandler = new MessageHandler(Looper.getMainLooper());
        mColorPick = new ColorSpaceTable();
        mState = new TouchState();
        mState.index = 0;
        mState.hoverView = null;
        mCallback = new PencilEngineCallback();
        // The connection keeps a reference to this manager so its callbacks can write
        // mRemoteEngine and post to mHandler.
        mConnection = new PencilServiceConnection(this);
        mBound = false;
    }

    /**
     * Lazily creates the one shared instance with a second null check inside a lock on
     * PencilManager.class, the same monitor that bindEngine and releaseFlags hold; sInstance is
     * volatile.
     */
    public static PencilManager getInstance() {
        if (sInstance == null) {
            synchronized (PencilManager.class) {
                if (sInstance == null){
                    sInstance = new PencilManager();
                }
            }
        }
        return sInstance;
    }

    /** The public engine configurations. */
    public static boolean sLoaded;
    /**
     * Set to true only at the end of the static initializer, after all five reflective loads
     * returned 0.
     */
    public static boolean sInitialized;
    public static volatile PencilManager sInstance;

    /**
     * Checks whether the pencil engine is supported.
     *
     * @return Return true if the pencil engine is loaded and initialized successfully.
     */
    public static boolean isSupported() {
        // Returns false when the jar is absent, because sLoaded stays false, and also when the jar
        // exists but any class or method failed to resolve, because sInitialized stays false.
        return  sInitialized && sLoaded;
    }

    /** The system loader configurations. */
    public static PathClassLoader sClassLoader;
    /**
     * Becomes a ReflectPathEstimator when every load succeeds, or NativePathEstimator's instance
     * when the jar is absent; if the jar exists but a load fails, the initializer assigns nothing
     * and it stays null.
     */
    public static PathEstimator sStrokeEstimate = null;
    public static OneStrokeHolder sOneStrokeFacade = null;
    public static StylusKeyHandler sPostureState  = null;
    public static RecognizeFacadeHolder sRecognizeFacade = null;
    /**
     * Created only on full success; the reflective manager object it wraps can still be missing if
     * its constructor is null or throws.
     */
    public static PencilEngineLoader pencilEngineManager = null;

    static {
        // Every loader runs even after an earlier one fails, so each missing piece gets its own
        // log line; any single failure clears success.
        boolean success = true;
        if (CommonUtils.fileExists(PENCIL_ENGINE_JAR_PATH)) {
            sLoaded = true;
            // Loads the jar with the system class loader as parent, so the facade classes resolve
            // through the jar and then the system classes.
            sClassLoader = new PathClassLoader(PENCIL_ENGINE_JAR_PATH,
                    ClassLoader.getSystemClassLoader());

            // Loads the motion event info class which is an instance of MiuiMotionEventInfo.
            if (loadSysMotionEventInfo(sClassLoader) != 0) {
                LevelLogger.logError(LOG_TAG, "LoadSysMotionEventInfo fail");
                success = false;
            }

            // Loads the estimate class which is an instance of EstimateFacade.
            if (loadSysStrokeEstimate(sClassLoader) != 0) {
                LevelLogger.logError(LOG_TAG, "LoadSysStrokeEstimate fail");
                success = false;
            }

            // Loads the one stroke class which is an instance of ShapeRecognizeFacade.
            if (loadSysOneStroke(sClassLoader) != 0) {
                LevelLogger.logError(LOG_TAG, "LoadSysOneStroke fail");
                success = false;
            }

            // Loads the stroke recognize class which is an instance of RecognizeFacade.
            if (loadSysRecognize(sClassLoader) != 0) {
                LevelLogger.logError(LOG_TAG, "LoadSysRecognize fail");
                success = false;
            }

            // Loads the pencil engine manager class.
            if (loadPencilEngineManager(sClassLoader) != 0) {
                LevelLogger.logError(LOG_TAG, "LoadPencilEngineManager fail");
                success = false;
            }

            // Holders are only built when all reflective lookups succeeded, so the Method and
            // Constructor fields read below come from this same class loader.
            if (success) {
                sOneStrokeFacade = new OneStrokeHolder();
                Method oneStrokeGetInstance = OneStrokeHolder.mOneStrokeGetInstance;
                if (oneStrokeGetInstance != null && OneStrokeHolder.sOneStrokeClass != null) {
                    try {
                        // getInstance is static, so it is invoked with a null receiver; if it
                        // throws, the holder keeps a null instance, the error is only logged and
                        // initialization still finishes.
                        sOneStrokeFacade.instance = oneStrokeGetInstance.invoke(null);
                    } catch (Exception e) {
                        sOneStrokeFacade.instance = null;
                        CommonUtils.logException(e, "One stroke object is unavailable, ", OneStrokeHolder.TAG);
                    }
                } else {
                    LevelLogger.logError(OneStrokeHolder.TAG,
                            "Method getInstance error, mOneStrokeGetInstance is null!");
                }
                sRecognizeFacade = new RecognizeFacadeHolder();
                // The recognizer holder starts marked unavailable.
                sRecognizeFacade.available = false;
                sPostureState = new StylusKeyHandler();
                sPostureState.mIndex = 0;
                sPostureState.mStep = 1;
                sStrokeEstimate = new ReflectPathEstimator();
                Method estimateGetInstance = ReflectPathEstimator.mEstimateGetInstance;
                if (estimateGetInstance != null && ReflectPathEstimator.sEstimateFacadeClass != null) {
                    try {
                        // The estimate facade singleton is stored in a static field of
                        // ReflectPathEstimator, so every ReflectPathEstimator shares it.
                        ReflectPathEstimator.sEstimateFacade = estimateGetInstance.invoke(null);
                    } catch (Exception e) {
                        ReflectPathEstimator.sEstimateFacade = null;
                        CommonUtils.logException(e, "Stroke estimate object is unavailable, ",
                                ReflectPathEstimator.TAG);
                    }
                } else {
                    LevelLogger.logError(ReflectPathEstimator.TAG,
                            "Method getInstance error, mEstimateGetInstance is null!");
                }
                pencilEngineManager = new PencilEngineLoader();
                Constructor<?> managerConstructor = PencilEngineLoader.pencilConstructor;
                if (managerConstructor == null) {
                    LevelLogger.logError(PencilEngineLoader.TAG,
                            "Construct system pencil engine manager fail, sPencilManagerConstructor is null!");
                } else {
                    // The AuthObserver is an inner instance of this loader, so it is created after
                    // the loader object exists and before the reflective manager is constructed.
                    pencilEngineManager.authObserver = pencilEngineManager.new AuthObserver();
                    try {
                        // Uses the no-argument constructor resolved in loadPencilEngineManager; if
                        // it throws, the exception is logged and the wrapped manager stays unset.
                        pencilEngineManager.pencilEngineManager = managerConstructor.newInstance();
                    } catch (Exception e) {
                        CommonUtils.logException(e, "pencil engine manager object is unavailable, ",
                                PencilEngineLoader.TAG);
                    }
                }
                // Reached whenever every lookup resolved, even if a getInstance or newInstance
                // call above failed, so isSupported does not report those per-object failures.
                sInitialized = true;
                Log.i(LOG_TAG, "System initialization successful");
            } else {
                Log.e(LOG_TAG, "System initialization failed");
            }
        } else{
            // Without the jar, only path estimation is provided, by the native estimator;
            // sInitialized stays false, so isSupported returns false even though sStrokeEstimate
            // is usable.
            sLoaded = false;
            sStrokeEstimate = NativePathEstimator.getInstance();
            Log.i(LOG_TAG, "Estimate initialization successful");
        }
    }

    /**
     * Resolves the constructor and accessors of MiuiMotionEventInfo.
     *
     * @return 0 on success; -1 otherwise.
     */
    private static int loadSysMotionEventInfo(ClassLoader loader) {
        // The outer catch covers a missing class or constructor; each getter sits in its own try,
        // so the first missing getter logs its own name and returns -1, leaving later fields
        // unresolved.
        try {
            ReflectMotionEventInfo.facadeClass =
                    loader.loadClass("com.miui.penengine.facade.MiuiMotionEventInfo");
            // The constructor is matched by exact parameter order: two floats, a long, three
            // floats, an int and a boolean.
            ReflectMotionEventInfo.facadeConstructor =
                    ReflectMotionEventInfo.facadeClass.getDeclaredConstructor(float.class, float.class,
                            long.class, float.class, float.class, float.class, int.class, boolean.class);
            try {
                // getDeclaredMethod finds only methods declared on the class itself, not inherited
                // ones, so each getter must be declared directly on the loaded class.
                ReflectMotionEventInfo.getXMethod = ReflectMotionEventInfo.facadeClass.getDeclaredMethod("getX");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(ReflectMotionEventInfo.TAG, "Method getX does not exist, " + e.getMessage());
                return -1;
            }
            try {
                ReflectMotionEventInfo.getYMethod = ReflectMotionEventInfo.facadeClass.getDeclaredMethod("getY");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(ReflectMotionEventInfo.TAG, "Method getY does not exist, " + e.getMessage());
                return -1;
            }
            try {
                ReflectMotionEventInfo.getTimeMethod =
                        ReflectMotionEventInfo.facadeClass.getDeclaredMethod("getTime");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(ReflectMotionEventInfo.TAG, "Method getTime does not exist, " + e.getMessage());
                return -1;
            }
            try {
                ReflectMotionEventInfo.getTiltMethod =
                        ReflectMotionEventInfo.facadeClass.getDeclaredMethod("getTilt");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(ReflectMotionEventInfo.TAG, "Method getTilt does not exist, " + e.getMessage());
                return -1;
            }
            try {
                ReflectMotionEventInfo.getPressureMethod =
                        ReflectMotionEventInfo.facadeClass.getDeclaredMethod("getPressure");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(ReflectMotionEventInfo.TAG,
                        "Method getPressure does not exist, " + e.getMessage());
                return -1;
            }
            try {
                ReflectMotionEventInfo.getOrientationMethod =
                        ReflectMotionEventInfo.facadeClass.getDeclaredMethod("getOrientation");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(ReflectMotionEventInfo.TAG,
                        "Method getOrientation does not exist, " + e.getMessage());
                return -1;
            }
            try {
                ReflectMotionEventInfo.isHistoryMethod =
                        ReflectMotionEventInfo.facadeClass.getDeclaredMethod("isHistoryPoint");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(ReflectMotionEventInfo.TAG,
                        "Method isHistoryPoint does not exist, " + e.getMessage());
                return -1;
            }
            try {
                ReflectMotionEventInfo.getActionMethod =
                        ReflectMotionEventInfo.facadeClass.getDeclaredMethod("getMotionAction");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(ReflectMotionEventInfo.TAG,
                        "Method getMotionAction does not exist, " + e.getMessage());
                return -1;
            }
            return 0;
        } catch (Exception e) {
            CommonUtils.logException(e, "Motion event info class or constructor is unavailable, ",
                    ReflectMotionEventInfo.TAG);
            return -1;
        }
    }

    /**
     * Resolves the methods of EstimateFacade.
     *
     * @return 0 on success; -1 otherwise.
     */
    private static int loadSysStrokeEstimate(ClassLoader loader) {
        // Resolves no constructor, because the facade is later reached through its static
        // getInstance; the returned methods are getInstance, init(Context), isFeatureEnable,
        // setRefreshRate(float) and getEstimateEvent(List, List).
        try {
            ReflectPathEstimator.sEstimateFacadeClass =
                    loader.loadClass("com.miui.penengine.impl.algorithm.estimate.EstimateFacade");
            try {
                ReflectPathEstimator.mEstimateGetInstance =
                        ReflectPathEstimator.sEstimateFacadeClass.getDeclaredMethod("getInstance");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(ReflectPathEstimator.TAG, "Method getInstance does not exist, " + e.getMessage());
                return -1;
            }
            try {
                ReflectPathEstimator.sEstimateInit = ReflectPathEstimator.sEstimateFacadeClass.getDeclaredMethod("init",
                        Context.class);
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(ReflectPathEstimator.TAG, "Method init does not exist, " + e.getMessage());
                return -1;
            }
            try {
                ReflectPathEstimator.sEstimateIsFeatureEnable =
                        ReflectPathEstimator.sEstimateFacadeClass.getDeclaredMethod("isFeatureEnable");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(ReflectPathEstimator.TAG,
                        "Method isFeatureEnable does not exist, " + e.getMessage());
                return -1;
            }
            try {
                ReflectPathEstimator.sEstimateSetRefreshRate =
                        ReflectPathEstimator.sEstimateFacadeClass.getDeclaredMethod("setRefreshRate", float.class);
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(ReflectPathEstimator.TAG,
                        "Method setRefreshRate does not exist, " + e.getMessage());
                return -1;
            }
            try {
                // Both parameters are matched as raw List, since reflection lookup ignores generic
                // type arguments.
                ReflectPathEstimator.sEstimateGetEstimateEvent =
                        ReflectPathEstimator.sEstimateFacadeClass.getDeclaredMethod("getEstimateEvent", List.class,
                                List.class);
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(ReflectPathEstimator.TAG,
                        "Method getEstimateEvent does not exist, " + e.getMessage());
                return -1;
            }
            return 0;
        } catch (Exception e) {
            CommonUtils.logException(e, "Estimate class or constructor is unavailable, ", ReflectPathEstimator.TAG);
            return -1;
        }
    }

    /**
     * Resolves the methods of ShapeRecognizeFacade.
     *
     * @return 0 on success; -1 otherwise.
     */
    private static int loadSysOneStroke(ClassLoader loader) {
        // Resolves seven methods of the shape facade, starting with static getInstance; the static
        // initializer invokes getInstance only after all five loaders succeed.
        try {
            OneStrokeHolder.sOneStrokeClass =
                    loader.loadClass("com.miui.penengine.impl.algorithm.shape.ShapeRecognizeFacade");
            try {
                OneStrokeHolder.mOneStrokeGetInstance = OneStrokeHolder.sOneStrokeClass.getDeclaredMethod("getInstance");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(OneStrokeHolder.TAG, "Method getInstance does not exist, " + e.getMessage());
                return -1;
            }
            try {
                OneStrokeHolder.mOneStrokeInit = OneStrokeHolder.sOneStrokeClass.getDeclaredMethod("init", Context.class);
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(OneStrokeHolder.TAG, "Method init does not exist, " + e.getMessage());
                return -1;
            }
            try {
                OneStrokeHolder.mOneStrokeDestroy = OneStrokeHolder.sOneStrokeClass.getDeclaredMethod("destroy");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(OneStrokeHolder.TAG, "Method destroy does not exist, " + e.getMessage());
                return -1;
            }
            try {
                OneStrokeHolder.mOneStrokeIsFeatureEnable = OneStrokeHolder.sOneStrokeClass.getDeclaredMethod("isFeatureEnable");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(OneStrokeHolder.TAG, "Method isFeatureEnable does not exist, " + e.getMessage());
                return -1;
            }
            try {
                // Matched against android.view.MotionEvent, so the facade must take the platform
                // event type rather than a wrapper.
                OneStrokeHolder.mOneStrokeProcessTouchEvent =
                        OneStrokeHolder.sOneStrokeClass.getDeclaredMethod("processTouchEvent", MotionEvent.class);
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(OneStrokeHolder.TAG, "Method processTouchEvent does not exist, " + e.getMessage());
                return -1;
            }
            try {
                OneStrokeHolder.mOneStrokeGetShapePath = OneStrokeHolder.sOneStrokeClass.getDeclaredMethod("getShapePath");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(OneStrokeHolder.TAG, "Method getShapePath does not exist, " + e.getMessage());
                return -1;
            }
            try {
                OneStrokeHolder.mOneStrokeSetStopTime =
                        OneStrokeHolder.sOneStrokeClass.getDeclaredMethod("setStopTime", int.class);
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(OneStrokeHolder.TAG, "Method setStopTime does not exist, " + e.getMessage());
                return -1;
            }
            return 0;
        } catch (Exception e) {
            CommonUtils.logException(e, "One stroke class or constructor is unavailable, ", OneStrokeHolder.TAG);
            return -1;
        }
    }

    /**
     * Resolves the constructor and methods of RecognizeFacade.
     *
     * @return 0 on success; -1 otherwise.
     */
    private static int loadSysRecognize(ClassLoader loader) {
        // Unlike the estimate and shape facades, this one is resolved through a constructor that
        // takes a Context, plus recognizeStrokes(List) and onDestroy.
        try {
            RecognizeFacadeHolder.sRecognizeFacadeClass =
                    loader.loadClass("com.miui.penengine.impl.algorithm.recognizelib.algorithm.RecognizeFacade");
            RecognizeFacadeHolder.sRecognizeConstructor =
                    RecognizeFacadeHolder.sRecognizeFacadeClass.getDeclaredConstructor(Context.class);
            try {
                RecognizeFacadeHolder.sRecognizeMethod =
                        RecognizeFacadeHolder.sRecognizeFacadeClass.getDeclaredMethod("recognizeStrokes", List.class);
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(RecognizeFacadeHolder.TAG,
                        "Method recognize text does not exist, " + e.getMessage());
                return -1;
            }
            try {
                RecognizeFacadeHolder.sOnDestroy = RecognizeFacadeHolder.sRecognizeFacadeClass.getDeclaredMethod("onDestroy");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(RecognizeFacadeHolder.TAG, "Method on destroy does not exist, " + e.getMessage());
                return -1;
            }
            return 0;
        } catch (Exception e) {
            CommonUtils.logException(e, "Recognize class or constructor is unavailable, ", RecognizeFacadeHolder.TAG);
            return -1;
        }
    }

    /**
     * Resolves the constructor and methods of PencilEngineManager.
     *
     * @return 0 on success; -1 otherwise.
     */
    private static int loadPencilEngineManager(ClassLoader loader) {
        // Needs a public or declared no-argument constructor and four methods; pencilEngineInit is
        // matched by the signature Context, String, long, java.util.Observer, boolean.
        try {
            PencilEngineLoader.pencilClass =
                    loader.loadClass("com.miui.penengine.impl.manager.PencilEngineManager");
            PencilEngineLoader.pencilConstructor =
                    PencilEngineLoader.pencilClass.getDeclaredConstructor();
            try {
                PencilEngineLoader.sPencilEngineInit = PencilEngineLoader.pencilClass.getDeclaredMethod(
                        "pencilEngineInit", Context.class, String.class, long.class, Observer.class, boolean.class);
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(PencilEngineLoader.TAG, "Method pencilEngineInit does not exist, " + e.getMessage());
                return -1;
            }
            try {
                PencilEngineLoader.sPencilEngineDestroy =
                        PencilEngineLoader.pencilClass.getDeclaredMethod("pencilEngineDestroy");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(PencilEngineLoader.TAG,
                        "Method pencilEngineDestroy does not exist, " + e.getMessage());
                return -1;
            }
            try {
                PencilEngineLoader.sRunAuthConnect =
                        PencilEngineLoader.pencilClass.getDeclaredMethod("runAuthConnect");
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(PencilEngineLoader.TAG, "Method runAuthConnect does not exist, " + e.getMessage());
                return -1;
            }
            try {
                PencilEngineLoader.sSetLogLevel =
                        PencilEngineLoader.pencilClass.getDeclaredMethod("setLogLevel", int.class);
            } catch (NoSuchMethodException e) {
                LevelLogger.logError(PencilEngineLoader.TAG, "Method setLogLevel does not exist, " + e.getMessage());
                return -1;
            }
            return 0;
        } catch (Exception e) {
            CommonUtils.logException(e, "Pencil engine manager class or constructor is unavailable, ",
                    PencilEngineLoader.TAG);
            return -1;
        }
    }

    /**
     * Non-static inner class, so each case reads and writes the enclosing manager's fields
     * directly on the main thread.
     */
    public class MessageHandler extends Handler {

        public static final String KEY_COLOR = "color";
        public static final String KEY_COLOR_SPACE = "color_space";
        public static final int MSG_REGISTER_LISTENER = 0;
        public static final int MSG_COLOR_CHANGED = 1;
        public static final int MSG_RECONNECT = 2;

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Message codes other than the three constants fall through the switch and are
            // ignored.
            switch (msg.what) {
                case MSG_REGISTER_LISTENER:
                    // If the service disconnected between posting and handling, nothing registers
                    // and the pending flags stay set for the next connection.
                    if (mRemoteEngine != null) {
                        try {
                            // mPackageName is non-null only when bindEngine saw a matching engine
                            // version, which selects the setCallback variant that also passes the
                            // package name.
                            if (mPackageName == null) {
                                mRemoteEngine.registerCallback(mCallback);
                            } else {
                                mRemoteEngine.setCallback(mCallback, mPackageName);
                            }
                        } catch (RemoteException e) {
                            // A failed registration is only logged; the queued feature requests
                            // below are still replayed.
                            Log.i(LOG_TAG, "Fail to register listener, " + e);
                        }
                        // Registers the pending requests.
                        if (mPendingStylusPosture) {
                            mPendingStylusPosture = false;
                            setStylusPostureEnabled(true);
                        }
                        if (mPendingTouchFilm) {
                            mPendingTouchFilm = false;
                            setTouchFilmEnabled(true);
                        }
                    }
                    break;
                case MSG_COLOR_CHANGED:
                    if (mColorPick != null) {
                        // Bundle.getInt returns 0 for a missing key, so a message without data
                        // still reaches the listener, with colour 0 and colour-space ordinal 0.
                        Bundle data = msg.getData();
                        if (mColorPick.colorListener != null) {
                            int color = data.getInt(KEY_COLOR);
                            int colorSpace = data.getInt(KEY_COLOR_SPACE);
                            MiuiColorPick.ColorListener listener = mColorPick.colorListener;
                            LevelLogger.logDebug(ColorSpaceTable.TAG, "Color space ordinal = " + colorSpace);
                            // Unknown ordinals fall back to sRGB.
                            ColorSpace.Named named = ColorSpaceTable.COLOR_SPACES.get(colorSpace);
                            // For example, an ordinal that COLOR_SPACES has no entry for gives
                            // null and is reported as ColorSpace.Named.SRGB.
                            listener.onChange(ColorSpace.get(named == null ? ColorSpace.Named.SRGB : named), color);
                        }
                    }
                    break;
                case MSG_RECONNECT:
                    // After releaseFlags has cleared mContext, a delayed reconnect queued by
                    // binderDied is dropped, so an unbound client is not bound again.
                    if (mContext == null) break;
                    final Intent intent = new Intent();
                    intent.setComponent(new ComponentName(TOUCH_SERVICE_PACKAGE, PENCIL_ENGINE_SERVICE_CLASS));
                    // Reuses mConnection, so a successful rebind goes through onServiceConnected
                    // and replays registration; mBound is not touched here.
                    final boolean bound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                    Log.i(LOG_TAG, "Reconnect service, is bound service = " + bound);
                    break;
            }
        }

    }

    /**
     * Binder stub handed to the remote engine on registration; events the service reports arrive
     * through it.
     */
    public class PencilEngineCallback extends IPencilEngineCallback.PencilEngineCallbackStub {

        public static final int CALLBACK_CODE_1 = 0;
        public static final int CALLBACK_CODE_2 = 1;
        public static final int CALLBACK_CODE_3 = 2;

        public PencilEngineCallback() {
            // Attaching the interface under the engine callback descriptor lets
            // queryLocalInterface return this object directly for in-process callers.
            attachInterface(this, "com.xiaomi.touchservice.pencilengine.IPencilEngineCallback");
        }

        /**
         * Lets code holding only the callback reach the enclosing manager's state.
         */
        public final PencilManager getManager() {
            return PencilManager.this;
        }

    }

    /**
     * Called when the remote process hosting the Binder is unexpectedly terminated.
     */
    @Override
    public final void binderDied() {
        // Try to reconnect the service after a short while of delaying.
        mHandler.sendEmptyMessageDelayed(MessageHandler.MSG_RECONNECT, 500);
        // binderDied runs on a binder thread, so the reconnect is posted to the main-looper
        // handler, 500 ms later; mRemoteEngine is left as is here, and onServiceDisconnected is
        // the one that clears it.
        Log.i(LOG_TAG, "Service died, try to reconnect");
    }

    /**
     * Binds the stylus engine service, which registers the client to the server. The specific
     * events that reported from the server will be parsed and dispatched in the callback.
     *
     * @param flag The function of the stylus.
     * @param context The {@link Context} to bind the service and read the settings database.
     * @return Return true if the service is already bound or the binding succeeded; false otherwise.
     */
    public final boolean bindEngine(int flag, Context context) {
        // Holds the PencilManager.class monitor, the same lock as getInstance and releaseFlags, so
        // changes to flags and binding state are not interleaved.
        synchronized (PencilManager.class) {
            // Flags are ORed in before the bound check, so a second caller adds its feature
            // without a second binding, for example 1 then 2 gives 3.
            mFlags |= flag;
            // Returns before touching mContext, so the context from the first successful binding
            // is the one kept.
            if (mBound) return true;

            mContext = context;
            final Intent intent = new Intent();
            intent.setComponent(new ComponentName(TOUCH_SERVICE_PACKAGE, PENCIL_ENGINE_SERVICE_CLASS));
            // If bindService returns false, mBound stays false and the requested flags stay
            // recorded, so a later bindEngine call tries to bind again.
            final boolean bound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            final String version = Settings.System.getString(mContext.getContentResolver(),
                    STYLUS_ENGINE_VERSION_KEY);
            // For example, a stored version of exactly ENGINE_VERSION sets mPackageName, while a
            // missing setting returns null and leaves mPackageName unchanged.
            if (version != null && version.equals(ENGINE_VERSION)) {
                mPackageName = mContext.getPackageName();
            }
            mBound = bound;
            Log.i(LOG_TAG, "Is bound service = " + bound
                    + ", is support notify system = " + (mPackageName != null));
            return bound;
        }
    }

    /**
     * Release the function of the stylus.
     *
     * @param flag The function of the stylus.
     */
    public final void releaseFlags(int flag) {
        synchronized (PencilManager.class) {
            // Clears only the given bits, for example mFlags 3 with flag 1 leaves 2 and the
            // service stays bound.
            mFlags &= ~flag;
            // Unbinds only when no feature remains and a binding exists; releasing bits that were
            // never set on an unbound manager does nothing else.
            if (mFlags == 0 && mBound) {
                if (mRemoteEngine != null) {
                    try {
                        // The remote destroy happens before the death link is removed; if it
                        // throws RemoteException, the unlink and the null reset are skipped, but
                        // the service is still unbound below.
                        mRemoteEngine.destroy();
                        mRemoteEngine.asBinder().unlinkToDeath(this, 0);
                        mRemoteEngine = null;
                    } catch (RemoteException e) {
                        Log.i(LOG_TAG, "Fail to unregister listener, " + e);
                    }
                }
                // Uses the context saved by bindEngine, then clears it so that a pending
                // MSG_RECONNECT does not rebind.
                mContext.unbindService(mConnection);
                mBound = false;
                mContext = null;
                Log.i(LOG_TAG, "Unbound service");
            }
        }
    }

    /**
     * Sets whether this app supports the stylus posture detection.
     *
     * @param enable Set true to start the posture detection; false otherwise.
     */
    public final void setStylusPostureEnabled(boolean enable) {
        // While disconnected, only enabling is remembered and replayed on registration. A disable
        // request clears any queued enable.
        if (mRemoteEngine == null) {
            // Storing the flag value rather than only setting it to true is what lets a disable
            // request cancel a queued enable.
            mPendingStylusPosture = enable;
        } else {
            try {
                // Operation code 1 carries the posture switch as 1 or 0; setTouchFilmEnabled sends
                // the same call with code 2.
                mRemoteEngine.compute(1, enable ? 1 : 0);
            } catch (RemoteException e) {
                Log.i(LOG_TAG, "Fail to enable or disable stylus posture, " + e);
            }
        }
    }

    /**
     * Sets whether this app supports the touch film.
     *
     * @param enable Set true to start the touch film; false otherwise.
     */
    public final void setTouchFilmEnabled(boolean enable) {
        // Same queue-or-send rule as posture: while disconnected, only the latest value is kept,
        // and MSG_REGISTER_LISTENER replays it if it is true.
        if (mRemoteEngine == null) {
            mPendingTouchFilm = enable;
        } else {
            try {
                // A RemoteException is only logged, and the request is not queued for retry.
                mRemoteEngine.compute(2, enable ? 1 : 0);
            } catch (RemoteException e) {
                Log.i(LOG_TAG, "Fail to enable or disable touch film, " + e);
            }
        }
    }
}
