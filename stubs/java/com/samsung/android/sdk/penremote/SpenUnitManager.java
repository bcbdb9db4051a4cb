// Stand-in for the Samsung S Pen remote SDK, which no registry serves. A device is not rebuilt: no pen is ever connected.
package com.samsung.android.sdk.penremote;

/** The units of a connected pen; with no pen there are none. */
public class SpenUnitManager {
    public SpenUnit getUnit(int type) {
        return null;
    }

    public void registerSpenEventListener(SpenEventListener listener, SpenUnit unit) {
        throw new IllegalStateException("S Pen is not connected");
    }
}
