/*
 * The constructor that is used fixes mode, and mode decides what host and target are cast to in
 * onCheckedChanged: an activity and a radio group for mode 0, or the service and a hint text view
 * for mode 1. Both branches turn the checked id into a small number, where 0 means the choice that
 * needs no access (blank paper or no eraser trigger). When access is missing, they put the
 * selection back on that choice. primaryView and secondaryView may be null, and only their
 * visibility is changed.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.view.ScreenDrawingView;

/**
 * Radio group listener shared by two canvas-related option groups:
 * - mode 0: paper style in the feature config screen; persists the selection,
 *   toggles the grid options and broadcasts the change
 * - mode 1: eraser trigger type in the floating ball service; persists it, updates the hint
 *   and disables the conflicting long-press lasso setting
 */
public final class CanvasOptionListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * 0 from the config-screen constructor, 1 from the service constructor.
     */
    public final int mode;
    public final ContextWrapper host;
    /**
     * Radio group in mode 0, hint text view in mode 1.
     */
    public final View target;
    public final SharedPreferences prefs;
    public final View primaryView;
    public final View secondaryView;

    public CanvasOptionListener(FeatureConfigActivity host, RadioGroup target, SharedPreferences prefs, View primaryView, View secondaryView) {
        this.mode = 0;
        this.host = host;
        this.target = target;
        this.prefs = prefs;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    public CanvasOptionListener(FloatingBallService host, SharedPreferences prefs, TextView target, View primaryView, View secondaryView) {
        this.mode = 1;
        this.host = host;
        this.prefs = prefs;
        this.target = target;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (mode) {
            case 0: {
                FeatureConfigActivity activity = (FeatureConfigActivity) host;
                RadioGroup group2 = (RadioGroup) target;
                String prefsName = FeatureConfigActivity.PREFS_NAME;
                int paperStyle;
                // Any id other than the three patterned radios, blank included, gives style 0.
                if (checkedId == R.id.radio_paper_grid) {
                    paperStyle = 1;
                } else if (checkedId == R.id.radio_paper_lines) {
                    paperStyle = 2;
                } else if (checkedId == R.id.radio_paper_dots) {
                    paperStyle = 3;
                } else {
                    paperStyle = 0;
                }
                // Blank needs no access. The other styles pass with any membership or with access
                // to the show_grid feature.
                if (paperStyle != 0 && !MembershipHelper.hasAnyMembership(activity) && !MembershipHelper.canAccessFeature(activity, "show_grid")) {
                    activity.checkFeatureAccess(R.string.show_grid_unlock_title, "show_grid");
                    // The selection moves back to blank and 0 is stored, so the saved style never
                    // holds a locked value.
                    group2.check(R.id.radio_paper_blank);
                    prefs.edit().putInt("canvas_paper_style", 0).apply();
                    if (primaryView != null) primaryView.setVisibility(View.GONE);
                    if (secondaryView != null) secondaryView.setVisibility(View.GONE);
                    return;
                }
                CommonUtils.putIntPref(prefs, "canvas_paper_style", paperStyle);
                // Every non-blank style counts as grid enabled; the broadcast carries both the
                // flag and the exact style.
                boolean gridEnabled = paperStyle != 0;
                if (primaryView != null) primaryView.setVisibility(gridEnabled ? View.VISIBLE : View.GONE);
                if (secondaryView != null) secondaryView.setVisibility(gridEnabled ? View.VISIBLE : View.GONE);
                Intent intent = new Intent("com.welsarex.miu.ACTION_CANVAS_GRID_CHANGED");
                intent.putExtra("enabled", gridEnabled);
                intent.putExtra("paperStyle", paperStyle);
                // Goes through LocalBroadcastManager, so only receivers registered in this app's
                // process get it.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                return;
            }
            default: {
                FloatingBallService service = (FloatingBallService) host;
                TextView hintTextView = (TextView) target;
                Context context = FloatingBallService.context;
                group.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                int triggerType;
                // Any id other than long press and pressure, none included, gives 0.
                if (checkedId == R.id.radio_eraser_trigger_long_press) {
                    triggerType = 1;
                } else if (checkedId == R.id.radio_eraser_trigger_pressure) {
                    triggerType = 2;
                } else {
                    triggerType = 0;
                }
                // Trigger 0 needs no access. For the others, checking the none radio on the same
                // group fires this listener again with that id, and that second call is the one
                // that saves and applies trigger 0.
                if (triggerType != 0 && !service.hasEraserTriggerAccess()) {
                    group.check(R.id.radio_eraser_trigger_none);
                    return;
                }
                // The value is saved first, then applied to the service, then used to refresh the
                // hint.
                FloatingBallService.updateEraserTriggerType(triggerType, prefs);
                service.applyEraserTriggerType(triggerType);
                FloatingBallService.updateEraserTriggerHint(hintTextView, triggerType);
                // primaryView belongs to long press and secondaryView to pressure; trigger 0 hides
                // both.
                if (primaryView != null) primaryView.setVisibility(triggerType == 1 ? View.VISIBLE : View.GONE);
                if (secondaryView != null) secondaryView.setVisibility(triggerType == 2 ? View.VISIBLE : View.GONE);
                if (triggerType == 1) {
                    // Long-press erasing conflicts with long-press lasso, so the lasso option is turned off
                    CommonUtils.putBooleanPref(prefs, "switch_long_press_lasso", false);
                    ScreenDrawingView drawingView = service.drawingView;
                    if (drawingView != null) drawingView.setLassoLongPressEnabled(false);
                    // The lasso panel is updated only if it is currently present; otherwise only
                    // the prefs and the drawing view change.
                    View lassoPanel = FloatWindowUtils.getFloatView("LassoSettings");
                    if (lassoPanel != null) {
                        Switch lassoSwitch = (Switch) lassoPanel.findViewById(R.id.switch_long_press_lasso);
                        if (lassoSwitch != null) {
                            // The listener is cleared before setChecked(false) so this
                            // programmatic change does not run the switch's own handler, then
                            // restored.
                            lassoSwitch.setOnCheckedChangeListener(null);
                            lassoSwitch.setChecked(false);
                            // The listener put back is a new ServiceToggleListener with action 2
                            // and the duration row, not the instance that was removed above.
                            lassoSwitch.setOnCheckedChangeListener(new ServiceToggleListener(service, prefs, lassoPanel.findViewById(R.id.ll_long_press_lasso_duration), 2));
                        }
                        View durationLayout = lassoPanel.findViewById(R.id.ll_long_press_lasso_duration);
                        // The duration row is hidden to match the switch, which is now off.
                        if (durationLayout != null) durationLayout.setVisibility(View.GONE);
                    }
                }
                return;
            }
        }
    }
}
