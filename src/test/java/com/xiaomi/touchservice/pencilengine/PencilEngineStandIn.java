package com.xiaomi.touchservice.pencilengine;

import android.os.IBinder;

import com.miui.penengine.pencilengine.IPencilEngine;
import com.miui.penengine.pencilengine.IPencilEngineCallback;

/**
 * Stand-in for the system pen service of Xiaomi tablets (the touch service's
 * PencilEngineManagerService, part of the device), which PencilManager binds by component name.
 * The host (Robolectric) hands this binder out for that component. It keeps the client's callback
 * and the stylus features the client switches on, and answers a screen colour pick with -1: a host
 * without the pen has no colour picker to start.
 */
public class PencilEngineStandIn extends IPencilEngine.PencilEngineStub {
    public IPencilEngineCallback callback;
    public String packageName;
    public boolean stylusPosture;
    public boolean touchFilm;

    public PencilEngineStandIn() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int compute(int feature, int value) {
        // 1 is the stylus posture, 2 the touch film, 0 starts a colour pick.
        if (feature == 1) {
            stylusPosture = value == 1;
        } else if (feature == 2) {
            touchFilm = value == 1;
        } else {
            return -1;
        }
        return 0;
    }

    @Override
    public void destroy() {
        callback = null;
        stylusPosture = false;
        touchFilm = false;
    }

    @Override
    public void registerCallback(IPencilEngineCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setCallback(IPencilEngineCallback callback, String packageName) {
        this.callback = callback;
        this.packageName = packageName;
    }
}
