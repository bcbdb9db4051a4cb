/*
 * Click listener whose behaviour is fixed by its constructor. Kind 0 runs a DispatchRunnable, then
 * removes the float view registered under a string key. Kind 1 toggles a view between fully
 * transparent and fully opaque. The state sits in target and payload and is cast back on each
 * click according to kind.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.VideoPreviewWindow;

import java.io.File;
import java.io.Serializable;

public final class ViewClickTask implements View.OnClickListener {
	public final int kind;
	public final Object target;
	public final Serializable payload;

	@Override
	public void onClick(View v) {
		switch (kind) {
		case 0: {
			final DispatchRunnable task = (DispatchRunnable) target;
			final String key = (String) payload;
			task.run();
			FloatWindowUtils.removeFloatView(key);
			return;
		}
		case 1: {
			final View view = (View) target;
			// The one-element array holds the visibility flag shared with the caller. True means
			// shown, so a click hides the view and stores false.
			final boolean[] array = (boolean[]) payload;
			if (view != null) {
				if (array[0]) {
					view.setAlpha(0.0f);
					array[0] = false;
				}
				else {
					view.setAlpha(1.0f);
					array[0] = true;
				}
			}
		}
		}
	}

	public ViewClickTask(final DispatchRunnable task, final String key, final VideoPreviewWindow.Callback callback, final File[] files) {
		this.kind = 0;
		this.target = task;
		this.payload = key;
	}

	public ViewClickTask(final View view, final boolean[] visible) {
		this.kind = 1;
		this.target = view;
		this.payload = visible;
	}
}
