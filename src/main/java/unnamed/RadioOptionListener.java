/*
 * Handles radio-group choices on FloatingBallService settings, with the type choosing which
 * setting. Type 0 stores the indicator position and applies it to the drawing view if there is
 * one; any other type stores the toolbox font color and has the service reapply it.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.ScreenDrawingView;

public final class RadioOptionListener implements RadioGroup.OnCheckedChangeListener {
    public final int type;
    public final FloatingBallService service;
    public final SharedPreferences prefs;

    public RadioOptionListener(int type, SharedPreferences prefs, FloatingBallService service) {
        this.type = type;
        this.service = service;
        this.prefs = prefs;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (this.type) {
            case 0:
                FloatingBallService outer = service;
                SharedPreferences prefs2 = prefs;
                // Only the top-left button maps to 1; every other checked id, including a cleared
                // group, maps to 0. The same value is saved and then pushed to the drawing view.
                int pos = checkedId == R.id.radio_indicator_top_left ? 1 : 0;
                CommonUtils.putIntPref(prefs2, "indicator_position", pos);
                ScreenDrawingView drawingView = outer.drawingView;
                if (drawingView != null) {
                    drawingView.setIndicatorPosition(pos);
                    return;
                }
                return;
            default:
                FloatingBallService service = this.service;
                SharedPreferences prefs3 = this.prefs;
                // True only for the white option, so any other id stores false under
                // toolbox_font_color.
                boolean white = checkedId == R.id.rb_toolbox_font_white;
                prefs3.edit().putBoolean("toolbox_font_color", white).apply();
                service.applyToolboxFontColor();
                return;
        }
    }
}
