/*
 * Maps an InsertedPathInfo item to its int key; any other object fails the cast with a
 * ClassCastException.
 */
package com.welsarex.miu.view;

import java.util.function.ToIntFunction;

public final class InsertedPathKeyFunction implements ToIntFunction {

    public InsertedPathKeyFunction() {
    }

    @Override
    public final int applyAsInt(Object item) {
        ScreenDrawingView.InsertedPathInfo info = (ScreenDrawingView.InsertedPathInfo) item;
        return info.key;
    }
}
