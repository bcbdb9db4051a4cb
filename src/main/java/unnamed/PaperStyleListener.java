/*
 * Handles the canvas paper-style radio group. It maps the checked button to a style number and
 * blocks non-plain styles for users who are neither members nor allowed the show_grid feature,
 * reverting to a fallback button. Otherwise it stores the style and a derived show-grid flag in
 * the service and in FloatingBallPrefs, shows or hides the grid option views, updates the drawing
 * view and sends a local broadcast. The service's suppressPaperStyleChange flag keeps the revert
 * from re-entering this handler.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.MembershipHelper;

public final class PaperStyleListener implements RadioGroup.OnCheckedChangeListener {
    public final FloatingBallService service;
    public final RadioButton fallbackRadio;
    public final View gridOptions;
    public final View gridStyleOptions;

    public PaperStyleListener(FloatingBallService service, RadioButton fallbackRadio, View gridOptions, View gridStyleOptions) {
        this.service = service;
        this.fallbackRadio = fallbackRadio;
        this.gridOptions = gridOptions;
        this.gridStyleOptions = gridStyleOptions;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // This flag is true while this listener checks the fallback radio itself; setChecked fires
        // onCheckedChanged again, and returning here keeps that nested call from running the gate
        // or saving anything.
        if (this.service.suppressPaperStyleChange) return;

        // 0 plain, 1 grid, 2 lines, 3 dots; any other checked id counts as 0, which is always
        // allowed.
        int paperStyle = 0;
        if (checkedId == R.id.radio_paper_grid) paperStyle = 1;
        else if (checkedId == R.id.radio_paper_lines) paperStyle = 2;
        else if (checkedId == R.id.radio_paper_dots) paperStyle = 3;

        if (paperStyle != 0 && !FloatingBallService.isMember(FloatingBallService.context) && !MembershipHelper.canAccessFeature(FloatingBallService.context, "show_grid")) {
            FloatingBallService.showMembershipPrompt();
            // The flag has to be raised before setChecked and lowered after it, or the nested
            // callback would treat the fallback as a new selection; if fallbackRadio is null
            // nothing reverts and the blocked button stays checked.
            this.service.suppressPaperStyleChange = true;
            RadioButton radioButton = this.fallbackRadio;
            if (radioButton != null) radioButton.setChecked(true);
            this.service.suppressPaperStyleChange = false;
            return;
        }

        // True for every non-plain style, so lines and dots also turn canvas_show_grid on, not
        // only the grid style.
        boolean isEnabled = paperStyle != 0;
        this.service.canvasPaperStyle = paperStyle;
        SharedPreferences prefs = this.service.getSharedPreferences("FloatingBallPrefs", 0);
        CommonUtils.putIntPref(prefs, "canvas_paper_style", paperStyle);
        this.service.canvasShowGrid = isEnabled;
        CommonUtils.putBooleanPref(prefs, "canvas_show_grid", isEnabled);

        View view = this.gridOptions;
        if (view != null) view.setVisibility(isEnabled ? 0 : 8);
        View view2 = this.gridStyleOptions;
        if (view2 != null) view2.setVisibility(isEnabled ? 0 : 8);

        if (this.service.drawingView != null) {
            this.service.drawingView.setGridVisible(isEnabled);
            // The drawing view uses its own numbering: paper 1 (grid) gives 0, 2 (lines) gives 1,
            // 3 (dots) gives 2; paper 0 also gives 0, but then setGridVisible(false) has already
            // hidden the grid.
            int gridStyle = 0;
            if (paperStyle == 2) {
                gridStyle = 1;
            } else if (paperStyle == 3) {
                gridStyle = 2;
            }
            this.service.drawingView.setGridStyle(gridStyle);
        }

        // Sent even when drawingView is null, so receivers learn the new enabled state either way.
        Intent intent = new Intent("com.welsarex.miu.ACTION_CANVAS_GRID_CHANGED");
        intent.putExtra("enabled", isEnabled);
        LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent);
    }
}
