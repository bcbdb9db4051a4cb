/*
 * Runs one of three actions on a NotesManager, chosen by the integer given at construction. Kind 0
 * moves the floating view to the centre of the display and pushes the new position to the window
 * manager. Kind 1 invalidates the content view, and any other kind applies a pending update. Each
 * run reads the manager's fields at that moment, so nothing is cached in the task.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.welsarex.miu.service.NotesManager;

public final class NotesManagerTask implements Runnable {
	public final int kind;
	public final NotesManager manager;

	public NotesManagerTask(NotesManager notesManager, int n) {
		this.kind = n;
		this.manager = notesManager;
	}

	@Override
	public final void run() {
		final int kind = this.kind;
		final NotesManager manager = this.manager;
		switch (kind) {
			default: {
				manager.applyPendingUpdate();
				return;
			}
			case 0: {
				// Center the floating view on screen, keeping it below the top inset
				if (manager.floatView == null || manager.layoutParams == null || manager.windowManager == null) {
					return;
				}
				int width = manager.floatView.getWidth();
				int height = manager.floatView.getHeight();
				// A view that has not been laid out yet reports zero size. It is then measured
				// with spec mode 0 (UNSPECIFIED) to get a usable size.
				if (width <= 0 || height <= 0) {
					manager.floatView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
					width = manager.floatView.getMeasuredWidth();
					height = manager.floatView.getMeasuredHeight();
				}
				if (width <= 0 || height <= 0) {
					return;
				}
				final DisplayMetrics displayMetrics = new DisplayMetrics();
				manager.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
				final int widthPixels = displayMetrics.widthPixels;
				final int heightPixels = displayMetrics.heightPixels;
				if (widthPixels <= 0 || heightPixels <= 0) {
					return;
				}
				// Example: a 1080x2400 display and a 400x300 view give maxX 680 and maxY 2100, so
				// the centre is (340, 1050). If the view is wider than the display, maxX is
				// negative and x clamps to 0.
				final int maxX = widthPixels - width;
				final int maxY = heightPixels - height;
				final int centerX = maxX / 2;
				final int centerY = maxY / 2;
				final int minY = manager.getTopInset();
				final int x = Math.max(0, Math.min(centerX, maxX));
				// The top inset is applied last as a lower bound, so when it exceeds maxY the
				// inset wins and the view can reach past the bottom edge.
				final int y = Math.max(minY, Math.min(centerY, maxY));
				final WindowManager.LayoutParams params = manager.layoutParams;
				params.x = x;
				params.y = y;
				// Any exception from the update is swallowed. The new x and y remain written into
				// the shared params.
				try {
					manager.windowManager.updateViewLayout(manager.floatView, params);
					return;
				}
				catch (Exception ex) {
					return;
				}
			}
			case 1: {
				if (manager.contentView != null) {
					manager.contentView.invalidate();
				}
			}
		}
	}
}
