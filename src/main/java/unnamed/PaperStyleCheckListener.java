/*
 * Reacts to radio-button changes on settings screens, with the behaviour fixed by mode at
 * construction. Mode 0 maps the checked id to a paper style and blocks non-blank styles without
 * access. When allowed, it saves the style, shows or hides the grid color and size rows, and
 * broadcasts the change. Mode 1 saves the fade-UI choice on a FeatureConfigActivity and notifies
 * it; any other mode does the same save for a FloatingBallService and its drawing view. The
 * context field is cast per mode, so it must match that mode.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.MembershipHelper;

public final class PaperStyleCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final int mode;
    public final ContextWrapper context;
    public final SharedPreferences prefs;
    public final View view;

    public PaperStyleCheckListener(ContextWrapper contextWrapper, SharedPreferences prefs, View view, int mode) {
        this.mode = mode;
        this.context = contextWrapper;
        this.prefs = prefs;
        this.view = view;
    }

    /**
     * This constructor always uses mode 0 and stores the given group as the view that is
     * re-checked to blank when access is refused.
     */
    public PaperStyleCheckListener(FeatureConfigActivity activity, RadioGroup radioFadeUiGroup, SharedPreferences prefs) {
        this.mode = 0;
        this.context = activity;
        this.view = radioFadeUiGroup;
        this.prefs = prefs;
    }

    @Override
    public final void onCheckedChanged(RadioGroup rg, int id) {
        ContextWrapper contextWrapper = this.context;
        switch (this.mode) {
            case 0: // FeatureConfigActivity
                FeatureConfigActivity activity = (FeatureConfigActivity)contextWrapper;
                String PREFS = FeatureConfigActivity.PREFS_NAME;
                int paperType = 0;
                View gridColorLayout = activity.findViewById(R.id.ll_grid_color);
                View gridSizeLayout = activity.findViewById(R.id.ll_grid_size);
                if (id == R.id.radio_paper_grid) paperType = 1;
                else if (id == R.id.radio_paper_lines) paperType = 2;
                else if (id == R.id.radio_paper_dots) paperType = 3;
                // Check permission for non-blank styles
                if (paperType != 0 && !MembershipHelper.hasAnyMembership(activity) && !MembershipHelper.canAccessFeature(activity, "show_grid")) {
                    // A non-blank style is refused only when the user has no membership at all and
                    // cannot access the show_grid feature. The group is then switched back to
                    // blank and 0 is stored, and this path sends no broadcast.
                    activity.checkFeatureAccess(R.string.show_grid_unlock_title, "show_grid");
                    ((RadioGroup)this.view).check(R.id.radio_paper_blank);
                    this.prefs.edit().putInt("canvas_paper_style", 0).apply();
                    break;
                }
                CommonUtils.putIntPref(this.prefs, "canvas_paper_style", paperType);
                // The enabled extra follows from the style, so style 2 sends enabled true with
                // paperStyle 2.
                boolean showGrid = paperType != 0;
                if (gridColorLayout != null) gridColorLayout.setVisibility(showGrid ? View.VISIBLE : View.GONE);
                if (gridSizeLayout != null) gridSizeLayout.setVisibility(showGrid ? View.VISIBLE : View.GONE);
                android.content.Intent bi = new android.content.Intent("com.welsarex.miu.ACTION_CANVAS_GRID_CHANGED");
                bi.putExtra("enabled", showGrid);
                bi.putExtra("paperStyle", paperType);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(bi);
                break;
            case 1: // FeatureConfigActivity
                FeatureConfigActivity configActivity = (FeatureConfigActivity)contextWrapper;
                String PREFS_NAME = FeatureConfigActivity.PREFS_NAME;
                // Only radio_fade_ui_hide means hide; every other id counts as show.
                boolean hideUI = id == R.id.radio_fade_ui_hide;
                CommonUtils.putBooleanPref(this.prefs, "switch_fade_UI", hideUI);
                this.view.setVisibility(hideUI ? View.GONE : View.VISIBLE);
                configActivity.onFadeUiModeChanged(hideUI);
                break;
            default: // FloatingBallService
                Context context = FloatingBallService.context;
                FloatingBallService BallService = (FloatingBallService) contextWrapper;
                hideUI = (id == R.id.radio_fade_ui_hide);
                CommonUtils.putBooleanPref(this.prefs, "switch_fade_UI", hideUI);
                if (BallService.drawingView != null) BallService.drawingView.setHideFadeUI(hideUI);
                // In this mode both the drawing view and the extra view may be null, so each is
                // checked before use.
                if (this.view != null) this.view.setVisibility(hideUI ? View.GONE : View.VISIBLE);
                break;
        }
    }
}
