/*
 * Click handler for one canvas texture style option in FeatureConfigActivity. Each click saves a
 * style code under canvas_texture_style and broadcasts it with -1, -1 and null as the remaining
 * arguments. It then hides the top separator and the background alpha row and asks the activity to
 * refresh its background options.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.welsarex.miu.activity.FeatureConfigActivity;

public final class CanvasTextureStyleClickListener implements View.OnClickListener {

    /**
     * Maps to the saved style code: 0 stores 0, 1 stores 4, and any other value stores 5.
     */
    public final int type;

    public final FeatureConfigActivity activity;

    public final SharedPreferences preferences;

    public CanvasTextureStyleClickListener(FeatureConfigActivity activity, SharedPreferences preferences, int type) {
        this.type = type;
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        SharedPreferences sharedPreferences = this.preferences;
        FeatureConfigActivity featureConfigActivity = this.activity;
        switch (type) {
            case 0: {
                String prefsName = FeatureConfigActivity.PREFS_NAME;
                // The preference is written before refreshBackgroundOptions, so anything that
                // reads it during the refresh sees the new style.
                CommonUtils.putIntPref(sharedPreferences, "canvas_texture_style", 0);
                featureConfigActivity.broadcastCanvasBgImage(0, -1, -1, null);
                // Either view may be null on the activity; a null one is skipped, and 8 hides the
                // others as View.GONE.
                View separator = featureConfigActivity.separatorTop;
                if (separator != null) {
                    separator.setVisibility(8);
                }
                View alphaLayout = featureConfigActivity.backgroundAlphaLayout;
                if (alphaLayout != null) {
                    alphaLayout.setVisibility(8);
                }
                featureConfigActivity.refreshBackgroundOptions();
                return;
            }
            case 1: {
                String prefsName = FeatureConfigActivity.PREFS_NAME;
                // Same sequence as case 0 with code 4; only the stored and broadcast value
                // differs.
                CommonUtils.putIntPref(sharedPreferences, "canvas_texture_style", 4);
                featureConfigActivity.broadcastCanvasBgImage(4, -1, -1, null);
                View separator = featureConfigActivity.separatorTop;
                if (separator != null) {
                    separator.setVisibility(8);
                }
                View alphaLayout = featureConfigActivity.backgroundAlphaLayout;
                if (alphaLayout != null) {
                    alphaLayout.setVisibility(8);
                }
                featureConfigActivity.refreshBackgroundOptions();
                return;
            }
            default: {
                String prefsName = FeatureConfigActivity.PREFS_NAME;
                // Same sequence again with code 5, used for every type other than 0 and 1.
                CommonUtils.putIntPref(sharedPreferences, "canvas_texture_style", 5);
                featureConfigActivity.broadcastCanvasBgImage(5, -1, -1, null);
                View separator = featureConfigActivity.separatorTop;
                if (separator != null) {
                    separator.setVisibility(8);
                }
                View alphaLayout = featureConfigActivity.backgroundAlphaLayout;
                if (alphaLayout != null) {
                    alphaLayout.setVisibility(8);
                }
                featureConfigActivity.refreshBackgroundOptions();
                return;
            }
        }
    }
}
