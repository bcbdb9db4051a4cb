// Stand-in for the Samsung S Pen remote SDK, which no registry serves. A device is not rebuilt: no pen is ever connected.
package com.samsung.android.sdk.penremote;

/** One sensor unit of the pen (button, air motion). */
public class SpenUnit {
}
