package com.welsarex.miu.service;

import android.view.View;

/**
 * Holds a view together with the given owner and has no behaviour of its own.
 */
public final class BallViewHandle {
    public final FloatingBallService$104 owner;
    public final View view;

    public BallViewHandle(FloatingBallService$104 owner, View view) {
        this.owner = owner;
        this.view = view;
    }
}
