// Stand-in for the Samsung S Pen remote SDK, which no registry serves. A device is not rebuilt: no pen is ever connected.
package com.samsung.android.sdk.penremote;

/** Reads a button event: value 0 is the action (0 pressed, 1 released). */
public class ButtonEvent {
    private final SpenEvent event;

    public ButtonEvent(SpenEvent event) {
        this.event = event;
    }

    public int getAction() {
        return (int) event.getValues()[0];
    }
}
