/*
 * Maps integer indices 0 through 15 to Android's named color spaces and defines the "color" and
 * "color_space" string keys. It also carries one color listener field, which nothing in this class
 * sets or reads.
 */
package com.miui.penengine.stylus;

import android.graphics.ColorSpace;
import android.util.SparseArray;

import com.miui.penengine.colorpick.MiuiColorPick;

// Color keys and the index-to-color-space table
public class ColorSpaceTable {
	public final static String TAG = "a";
	public final static String KEY_COLOR = "color";
	public final static String KEY_COLOR_SPACE = "color_space";

	/**
	 * Keys are the contiguous indices 0–15, so index 6 yields DCI_P3. A SparseArray get on any
	 * other index returns null, so callers must handle a missing entry.
	 */
	public final static SparseArray<ColorSpace.Named> COLOR_SPACES;

	static {
		COLOR_SPACES = new SparseArray<>();
		COLOR_SPACES.put(0, ColorSpace.Named.SRGB);
		COLOR_SPACES.put(1, ColorSpace.Named.LINEAR_SRGB);
		COLOR_SPACES.put(2, ColorSpace.Named.EXTENDED_SRGB);
		COLOR_SPACES.put(3, ColorSpace.Named.LINEAR_EXTENDED_SRGB);
		COLOR_SPACES.put(4, ColorSpace.Named.BT709);
		COLOR_SPACES.put(5, ColorSpace.Named.BT2020);
		COLOR_SPACES.put(6, ColorSpace.Named.DCI_P3);
		COLOR_SPACES.put(7, ColorSpace.Named.DISPLAY_P3);
		COLOR_SPACES.put(8, ColorSpace.Named.NTSC_1953);
		COLOR_SPACES.put(9, ColorSpace.Named.SMPTE_C);
		COLOR_SPACES.put(10, ColorSpace.Named.ADOBE_RGB);
		COLOR_SPACES.put(11, ColorSpace.Named.PRO_PHOTO_RGB);
		COLOR_SPACES.put(12, ColorSpace.Named.ACES);
		COLOR_SPACES.put(13, ColorSpace.Named.ACESCG);
		COLOR_SPACES.put(14, ColorSpace.Named.CIE_XYZ);
		COLOR_SPACES.put(15, ColorSpace.Named.CIE_LAB);
	}
	public MiuiColorPick.ColorListener colorListener;
}
