/*
 * Persists a radio choice and applies it at once. Mode 0 stores the canvas tile mode on
 * FloatingBallService and in FloatingBallPrefs, then pushes it to the drawing view if one exists.
 * Any other mode stores the slogan mode in slogan_prefs and shows the custom slogan box only while
 * the custom option is checked.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.SloganSettingsActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.ScreenDrawingView;

public final class RadioModeListener implements RadioGroup.OnCheckedChangeListener {
    public final int mode;
    public final ContextWrapper target;

    public RadioModeListener(ContextWrapper target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        int selectedValue = 0;
        int mode = this.mode;
        ContextWrapper target = this.target;
        switch (mode) {
            case 0:
                FloatingBallService service = (FloatingBallService) target;
                Context context = FloatingBallService.context;
                // Only radio_tile_stretch gives 1; every other id, including -1 when the group is
                // cleared, gives 0.
                service.canvasTileMode = checkedId == R.id.radio_tile_stretch ? 1 : 0;
                service.getSharedPreferences("FloatingBallPrefs", 0).edit().putInt("canvas_tile_mode", service.canvasTileMode).apply();
                ScreenDrawingView drawingView = service.drawingView;
                if (drawingView != null) {
                    drawingView.setTileMode(service.canvasTileMode);
                    return;
                }
                return;
            default:
                SloganSettingsActivity activity = (SloganSettingsActivity) target;
                int defaultIndex = SloganSettingsActivity.defaultIndex;
                // Any id other than rb_slogan_system, including -1 from a cleared group, is stored
                // as "custom".
                if (checkedId == R.id.rb_slogan_system) {
                    activity.getSharedPreferences("slogan_prefs", 0).edit().putString("slogan_mode", "system").apply();
                } else {
                    activity.getSharedPreferences("slogan_prefs", 0).edit().putString("slogan_mode", "custom").apply();
                }
                LinearLayout linearLayout = activity.customBox;
                // Visibility follows customRadio's checked state rather than checkedId: 0
                // (View.VISIBLE) when checked, 8 (View.GONE) otherwise.
                if (!activity.customRadio.isChecked()) {
                    selectedValue = 8;
                }
                linearLayout.setVisibility(selectedValue);
                return;
        }
    }
}
