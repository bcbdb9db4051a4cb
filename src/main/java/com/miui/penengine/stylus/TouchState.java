package com.miui.penengine.stylus;

/**
 * Holds an integer index together with a HoverBrushView reference.
 */
public class TouchState {
	public final static String tag = "h";

	public int index;
	public HoverBrushView hoverView;
}
