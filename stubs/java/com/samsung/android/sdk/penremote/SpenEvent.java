// Stand-in for the Samsung S Pen remote SDK, which no registry serves. A device is not rebuilt: no pen is ever connected.
package com.samsung.android.sdk.penremote;

/** Raw event values sent by a pen unit. */
public class SpenEvent {
    private final float[] values;

    public SpenEvent(float[] values) {
        this.values = values;
    }

    public float[] getValues() {
        return values;
    }
}
