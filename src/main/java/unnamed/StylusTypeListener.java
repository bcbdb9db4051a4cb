/*
 * Stores the checked stylus radio button id under stylus_type_selected and shows only the option
 * box that matches it. Each brand box appears only for its own button, and two of them also need
 * their enabled flag. The last box appears whenever none of the three known buttons is checked.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;

public final class StylusTypeListener implements RadioGroup.OnCheckedChangeListener {

    public final SharedPreferences prefs;
    public final LinearLayout xiaomiBox;
    public final LinearLayout oneplusBox;
    public final boolean oneplusEnabled;
    public final LinearLayout samsungBox;
    public final boolean samsungEnabled;
    public final LinearLayout otherBox;

    public StylusTypeListener(SharedPreferences prefs, LinearLayout xiaomiBox, LinearLayout oneplusBox, boolean oneplusEnabled, LinearLayout samsungBox, boolean samsungEnabled, LinearLayout otherBox) {
        this.prefs = prefs;
        this.xiaomiBox = xiaomiBox;
        this.oneplusBox = oneplusBox;
        this.oneplusEnabled = oneplusEnabled;
        this.samsungBox = samsungBox;
        this.samsungEnabled = samsungEnabled;
        this.otherBox = otherBox;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String prefsName = FeatureConfigActivity.PREFS_NAME;
        // The raw view id is stored, so the saved value depends on the generated resource ids.
        CommonUtils.putIntPref(prefs, "stylus_type_selected", checkedId);
        boolean isSpen = checkedId == R.id.rb_samsung_spen;
        boolean isKnownStylus = isSpen || checkedId == R.id.rb_xiaomi_focus_pro || checkedId == R.id.rb_oneplus_stylus;
        // 0 is VISIBLE and 8 is GONE; unlike the other boxes, this one is used without a null
        // check.
        this.xiaomiBox.setVisibility(checkedId == R.id.rb_xiaomi_focus_pro ? 0 : 8);
        View view = this.oneplusBox;
        if (view != null) {
            view.setVisibility(this.oneplusEnabled && checkedId == R.id.rb_oneplus_stylus ? 0 : 8);
        }
        View view2 = this.samsungBox;
        if (view2 != null) {
            view2.setVisibility(this.samsungEnabled && isSpen ? 0 : 8);
        }
        View view3 = this.otherBox;
        if (view3 != null) {
            // Choosing a known button whose enabled flag is false hides both its own box and this
            // box, so no box is shown.
            view3.setVisibility(isKnownStylus ? 8 : 0);
        }
    }
}
