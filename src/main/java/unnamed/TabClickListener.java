/*
 * A click listener that selects tab 0 (kind 0) or tab 1 (any other kind) on a JellyTabIndicator
 * with animation enabled, then runs the stored action.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.view.JellyTabIndicator;

public final class TabClickListener implements View.OnClickListener {
    public final int kind;
    public final JellyTabIndicator indicator;
	/**
	 * Run after every click of either kind, so it must not be null.
	 */
	public final ActionRunnable action;

	public TabClickListener(JellyTabIndicator jellyTabIndicator, ActionRunnable actionRunnable, int i) {
		this.kind = i;
		this.indicator = jellyTabIndicator;
		this.action = actionRunnable;
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View view) {
		switch ((this.kind)) {
			case 0:
				JellyTabIndicator jellyTabIndicator = this.indicator;
				ActionRunnable actionRunnable = this.action;
				String str = FeatureConfigActivity.PREFS_NAME;
				// The tab selection is applied before the action runs.
				jellyTabIndicator.selectTab(0, true);
				actionRunnable.run();
				return;
			default:
				JellyTabIndicator jellyTabIndicator2 = this.indicator;
				ActionRunnable actionRunnable2 = this.action;
				String str2 = FeatureConfigActivity.PREFS_NAME;
				jellyTabIndicator2.selectTab(1, true);
				actionRunnable2.run();
				return;
		}
	}
}
