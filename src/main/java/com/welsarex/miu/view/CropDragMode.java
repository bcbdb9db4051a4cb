/*
 * Drag states for a crop rectangle: no drag, moving it, or one of four corners.
 */
package com.welsarex.miu.view;

enum CropDragMode
{
	NONE,
	MOVE,
	TOP_LEFT,
	TOP_RIGHT,
	BOTTOM_LEFT,
	BOTTOM_RIGHT,
}
