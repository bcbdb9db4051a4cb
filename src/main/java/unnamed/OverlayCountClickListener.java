/*
 * Click handler for the minus and plus controls of the toolbar overlay count. Type 0 lowers the
 * stored toolbar_overlay_count by one, and any other type raises it by one. It never goes below 1
 * or above 10, and each change is saved and shown through the format_multiplier string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;

public final class OverlayCountClickListener implements View.OnClickListener {

    public final int type;

    public final FeatureConfigActivity activity;

    public final TextView countText;

    public final SharedPreferences preferences;

    public OverlayCountClickListener(FeatureConfigActivity activity, SharedPreferences preferences, TextView countText, int type) {
        this.type = type;
        this.activity = activity;
        this.preferences = preferences;
        this.countText = countText;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        TextView textView = this.countText;
        SharedPreferences sharedPreferences = this.preferences;
        Context context = this.activity;
        switch (type) {
            case 0: {
                String prefsName = FeatureConfigActivity.PREFS_NAME;
                // An unset preference counts as 1; at 1 a minus click does nothing, so nothing is
                // saved or redrawn.
                int count = sharedPreferences.getInt("toolbar_overlay_count", 1);
                if (count > 1) {
                    int newCount = count - 1;
                    CommonUtils.putIntPref(sharedPreferences, "toolbar_overlay_count", newCount);
                    textView.setText(context.getString(R.string.format_multiplier, Integer.valueOf(newCount)));
                    return;
                }
                return;
            }
            default: {
                String prefsName = FeatureConfigActivity.PREFS_NAME;
                int count = sharedPreferences.getInt("toolbar_overlay_count", 1);
                // At 10 a plus click is ignored: for example, 9 becomes 10, and the next click
                // leaves it at 10.
                if (count < 10) {
                    int newCount = count + 1;
                    CommonUtils.putIntPref(sharedPreferences, "toolbar_overlay_count", newCount);
                    textView.setText(context.getString(R.string.format_multiplier, Integer.valueOf(newCount)));
                    return;
                }
                return;
            }
        }
    }
}
