/*
 * Click handler on the main activity that shows or hides a panel: a visible panel fades out, and a
 * hidden one is prepared and then fades in. Mode 0 first hides the ball-style tip and records its
 * dismissal in "tip_prefs", then reloads the user's styles before showing the panel. Other modes
 * refresh the activity's content first, but only when needsRefresh reports it is needed.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.databinding.ActivityMainBinding;
import com.welsarex.miu.util.TextTipUtils;

public final class TipVisibilityToggle implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final LinearLayout panel;

    public TipVisibilityToggle(MainActivity activity, LinearLayout panel, int i) {
        this.mode = i;
        this.activity = activity;
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                ActivityMainBinding tip = this.activity.binding;
                // With no binding, the tip is not hidden, but the dismissal is still saved below.
                if (tip != null) {
                    TextTipUtils.hideTip(R.id.ball_style_line, tip.rootFrame);
                }
                MainActivity mainActivity = this.activity;
                mainActivity.getSharedPreferences("tip_prefs", 0).edit().putBoolean("tip_ball_style_line_dismissed", true).apply();
                // 0 is View.VISIBLE. INVISIBLE and GONE both count as hidden and lead to the show
                // path.
                if (this.panel.getVisibility() == 0) {
                    MainActivity.fadeSlideOut(this.panel);
                    return;
                }
                this.activity.loadMyStyles();
                MainActivity.fadeSlideIn(this.panel);
                return;
            default:
                String action = MainActivity.ACTION_ADD_SCREENSHOT;
                if (this.panel.getVisibility() == 0) {
                    MainActivity.fadeSlideOut(this.panel);
                    return;
                }
                if (this.activity.needsRefresh()) {
                    this.activity.refreshContent();
                }
                MainActivity.fadeSlideIn(this.panel);
                return;
        }
    }
}
