/*
 * Holds reflective handles for a recognize facade class: static class, constructor and method
 * references, plus one per-instance facade object and an availability flag. Nothing in this class
 * assigns these fields.
 */
package com.miui.penengine.stylus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Holds the reflective handles to the recognize facade.
 */
public class RecognizeFacadeHolder {
    /**
     * Tag
     */
    public static final String TAG = "f";

    /**
     * Is it available
     */
    public boolean available;

    public static final String RECOGNIZE_FACADE_NAME = "com.miui.penengine.impl.algorithm.recognizelib.algorithm.RecognizeFacade";

    public static Class<?> sRecognizeFacadeClass = null;

    public static Method sRecognizeMethod = null;

    public static Method sRecognizeCallMethod = null;

    public static Method sOnDestroy = null;

    public static Constructor<?> sRecognizeConstructor = null;

    /**
     * Unlike the shared static handles, each holder keeps its own facade instance.
     */
    public Object mRecognizeFacade = null;
}
