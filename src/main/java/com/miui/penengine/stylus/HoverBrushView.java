/*
 * Draws a brush bitmap centered on the latest stylus hover position, rotated by rotation and
 * scaled by scale. onHoverEvent records the pointer position and invalidates the view, and onDraw
 * then builds a transformed copy of brushBitmap for each frame. The constructor links the view to
 * centerView's parent and posts work onto centerView.
 */
package com.miui.penengine.stylus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import unnamed.TaskDispatcher;

public class HoverBrushView extends View {
	public static final String tag;
	public int rotation;

	public Bitmap brushBitmap;
	public float touchX;
	public float touchY;

	public float scale;

	public Context context;
	public View centerView;
	public Matrix matrix;
	public ViewGroup viewGroup;

	static {
		tag = "d";
	}

	public HoverBrushView(Context context, View centerView) {
		super(context);
		this.context = context;
		this.rotation = 0;
		this.brushBitmap = null;
		this.scale = 1.0f;
		this.matrix = new Matrix();
		this.centerView = centerView;
		ViewParent parent = centerView.getParent();
		// If centerView has no ViewGroup parent, viewGroup stays null and no task is posted.
		if (parent instanceof ViewGroup) {
			this.viewGroup = (ViewGroup) parent;
			// post runs the dispatcher later on the UI thread, after the constructor has returned.
			this.centerView.post(new TaskDispatcher(
					this,
					20));
		}
	}

	@Override // android.view.View
	public final void onDraw(Canvas canvas) {
		if (this.brushBitmap == null) {
			return;
		}
		// Rotation and scale are both applied about the origin. For example, a 100x50 bitmap with
		// rotation 90 and scale 2 becomes a 100x200 copy.
		this.matrix.reset();
		this.matrix.postRotate((float) this.rotation);
		this.matrix.postScale(this.scale, this.scale);
		Bitmap bitmap = this.brushBitmap;
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), this.brushBitmap.getHeight(), this.matrix, true);
		// The matrix is reused for placement, so it must be reset to drop the rotate and scale.
		this.matrix.reset();
		// Integer halving centers the copy on the touch point, so a width of 101 gives an x offset
		// of 50.
		this.matrix.postTranslate(this.touchX - ((float) (newBitmap.getWidth() / 2)),
				this.touchY - ((float) (newBitmap.getHeight() / 2)));
		canvas.drawBitmap(newBitmap, this.matrix, null);
		// A new bitmap is made on every draw, so it is recycled right away instead of piling up.
		newBitmap.recycle();
	}

	@Override // android.view.View
	public final boolean onHoverEvent(MotionEvent motionEvent) {
		// With no brush set, hover events pass through without changing any state.
		if (this.brushBitmap == null) {
			return super.onHoverEvent(motionEvent);
		}
		// Tool type 2 is the stylus; action 10 is hover exit
		if (motionEvent.getToolType(0) == 2) {
			int action = motionEvent.getAction();
			if (action == 10) {
				this.brushBitmap.eraseColor(0);
			} else {
				this.touchX = motionEvent.getX();
				this.touchY = motionEvent.getY();
				this.brushBitmap.eraseColor(Color.parseColor("#FF0000"));
			}
			invalidate();
		}
		// The event is always handed to super, so this view never consumes hover events itself.
		return super.onHoverEvent(motionEvent);
	}

	public void setHoverBrush(Bitmap hoverBitmap) {
		// The previous copy is recycled before it is replaced, so any bitmap taken from
		// brushBitmap earlier becomes unusable.
		Bitmap current = this.brushBitmap;
		if (current != null) {
			current.recycle();
			this.brushBitmap = null;
		}
		this.brushBitmap = Bitmap.createBitmap(hoverBitmap);
	}
}
