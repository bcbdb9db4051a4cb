/*
 * Saves the ball snap direction picked in a radio group, then tells the running ball about it. The
 * vertical button stores 1 and any other button stores 0. When built with adsorption enabled, it
 * sends a local broadcast asking for immediate adsorption. It then refreshes the activity's
 * edge-hide hint.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;

public final class BallSnapCheckListener implements android.widget.RadioGroup.OnCheckedChangeListener {
    public final FeatureConfigActivity activity;
    public final SharedPreferences prefs;
    /**
     * Captured at construction, so a later change to adsorption is not seen by this listener
     * instance.
     */
    public final boolean adsorptionEnabled;

    public BallSnapCheckListener(FeatureConfigActivity featureConfigActivity, SharedPreferences sharedPreferences, boolean z) {
        this.activity = featureConfigActivity;
        this.prefs = sharedPreferences;
        this.adsorptionEnabled = z;
    }

    @Override
    public final void onCheckedChanged(android.widget.RadioGroup radioGroup, int i) {
        String shortcutPrefsKey = FeatureConfigActivity.PREFS_NAME;
        int direction = (i == R.id.rb_ball_snap_vertical) ? 1 : 0;
        CommonUtils.putIntPref(this.prefs, "ball_snap_direction", direction);
        FeatureConfigActivity activity = this.activity;
        if (this.adsorptionEnabled) {
            // Only receivers registered through LocalBroadcastManager in this process receive it.
            Intent intent = new Intent("com.welsarex.miu.ACTION_ADSORPTION_CHANGED");
            intent.putExtra("is_adsorption_enabled", true);
            intent.putExtra("immediate_adsorption", true);
            LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
        }
        activity.updateEdgeHideHint();
    }
}
