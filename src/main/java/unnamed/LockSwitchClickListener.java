/*
 * Handles clicks on the ball lock switch in feature settings. actionId 0 stores
 * "switch_ball_locked" as false and any other value stores it as true. The activity then updates
 * the two given layouts with that same boolean.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import com.welsarex.miu.activity.FeatureConfigActivity;

public final class LockSwitchClickListener implements View.OnClickListener {
    public final int actionId;
    public final FeatureConfigActivity activity;
    public final SharedPreferences preferences;
    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;

    public LockSwitchClickListener(FeatureConfigActivity featureConfigActivity, SharedPreferences sharedPreferences, LinearLayout linearLayout, LinearLayout linearLayout2, int i) {
        this.actionId = i;
        this.activity = featureConfigActivity;
        this.preferences = sharedPreferences;
        this.firstLayout = linearLayout;
        this.secondLayout = linearLayout2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.actionId != 0) {
            // The preference is written before the views are refreshed, and both steps use the
            // same literal value.
            CommonUtils.putBooleanPref(this.preferences, "switch_ball_locked", true);
            this.activity.updateLockViews(this.firstLayout, this.secondLayout, true);
        } else {
            CommonUtils.putBooleanPref(this.preferences, "switch_ball_locked", false);
            this.activity.updateLockViews(this.firstLayout, this.secondLayout, false);
        }
    }
}
