/*
 * Saves one settings choice to the given SharedPreferences whenever the radio selection changes,
 * and the selector fixed at construction chooses which key is written. The checked button id is
 * compared with one radio id for that selector, and the result is stored. Selectors 0–2 and 4
 * store booleans through CommonUtils.putBooleanPref, selector 3 stores an OCR model name, and 5
 * and every other value write add_image_type_floating directly.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;

import java.util.Map;

public final class SettingsRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final int selector;
    public final SharedPreferences prefs;

    public SettingsRadioListener(int i, SharedPreferences sharedPreferences) {
        this.selector = i;
        this.prefs = sharedPreferences;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (this.selector) {
            case 0:
                String str = FeatureConfigActivity.PREFS_NAME;
                // True only when the long-press button is checked; any other id, including -1 from
                // a cleared group, stores false.
                CommonUtils.putBooleanPref(this.prefs, "ball_move_method", i == R.id.rb_ball_move_long_press);
                return;
            case 1:
                String str2 = FeatureConfigActivity.PREFS_NAME;
                CommonUtils.putBooleanPref(this.prefs, "menu_popup_follow_button", i == R.id.radio_menu_popup_follow_button);
                return;
            case 2:
                String str3 = FeatureConfigActivity.PREFS_NAME;
                CommonUtils.putBooleanPref(this.prefs, "toolbar_move_method", i == R.id.rb_toolbar_move_long_press);
                return;
            case 3:
                Map<String, View> map = FloatWindowUtils.floatViews;
                // Here the key comes before prefs, unlike putBooleanPref. Example: checking
                // rb_baidu_accurate_basic stores "accurate_basic"; any other id stores
                // "general_basic".
                CommonUtils.putStringPref("baidu_ocr_model", this.prefs, i == R.id.rb_baidu_accurate_basic ? "accurate_basic" : "general_basic");
                return;
            case 4:
                Context context = FloatingBallService.context;
                CommonUtils.putBooleanPref(this.prefs, "text_type_canvas_default", i == R.id.rb_canvas_text);
                return;
            case 5:
                Context context2 = FloatingBallService.context;
                // Writes through an editor and apply(), which commits to disk asynchronously
                // instead of blocking the caller.
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putBoolean("add_image_type_floating", i == R.id.radio_floating_image);
                editor.apply();
                return;
            default:
                Context context3 = FloatingBallService.context;
                // Same key and comparison as selector 5, written in one chained call.
                this.prefs.edit().putBoolean("add_image_type_floating", i == R.id.radio_floating_image).apply();
                return;
        }
    }
}
