/*
 * Saves a radio group choice and applies it, with branchId choosing among pen bar orientation,
 * video quality, the language dialog and toolbar icon colour. payload and holder are untyped, and
 * each branch casts them, so the constructor used must match the branch.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.SettingsActivity;
import com.welsarex.miu.activity.StyleSquareActivity;

public final class RadioCheckHandler implements RadioGroup.OnCheckedChangeListener {
    public final int branchId;
    public final Object payload;
    public final KeyEvent.Callback holder;

    /**
     * Fixes branch 3, which the switch handles in its default icon-colour case.
     */
    public RadioCheckHandler(StyleSquareActivity activity, SharedPreferences prefs) {
        this.branchId = 3;
        this.holder = activity;
        this.payload = prefs;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (branchId) {
            case 0: {
                SharedPreferences prefs = (SharedPreferences) payload;
                LinearLayout penBar = (LinearLayout) this.holder;
                // Any id other than the vertical button, including -1 from a cleared group, saves
                // horizontal.
                boolean isVertical = (checkedId == R.id.radio_vertical_pen_vertical);
                CommonUtils.putBooleanPref(prefs, "isVerticalPenBar", isVertical);
                if (penBar != null) {
                    penBar.setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                }
                break;
            }
            case 1: {
                SharedPreferences prefs = (SharedPreferences) payload;
                TextView qualityHint = (TextView) this.holder;
                String quality;
                // Ids other than the two fixed qualities fall back to original, the only case that
                // shows the hint.
                if (checkedId == R.id.radio_quality_720p) {
                    quality = "720p";
                } else if (checkedId == R.id.radio_quality_1080p) {
                    quality = "1080p";
                } else {
                    quality = "original";
                }
                CommonUtils.putStringPref("video_quality", prefs, quality);
                if (qualityHint != null) {
                    qualityHint.setVisibility(quality.equals("original") ? View.VISIBLE : View.GONE);
                }
                Log.d("FeatureConfigActivity", "视频画质已设置为: " + quality);
                break;
            }
            case 2: {
                SettingsActivity activity = (SettingsActivity) payload;
                View dialogView = (View) this.holder;
                // Here payload holds the activity and holder the dialog view, the reverse of the
                // other branches.
                activity.updateLanguageDialog(checkedId, dialogView);
                break;
            }
            default: {
                StyleSquareActivity activity = (StyleSquareActivity) this.holder;
                SharedPreferences prefs = (SharedPreferences) payload;
                String iconColor;
                // Any id other than the black button stores white.
                if (checkedId == R.id.radio_style_toolbar_icon_black) {
                    iconColor = "black";
                } else {
                    iconColor = "white";
                }
                prefs.edit().putString("toolbar_icon_color", iconColor).apply();
                // The new colour goes out through a local broadcast as well as being saved.
                Intent intent = new Intent("com.welsarex.miu.ACTION_TOOLBAR_ICON_COLOR_CHANGED");
                intent.putExtra("toolbar_icon_color", iconColor);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                break;
            }
        }
    }

    /**
     * Serves branches 0 to 2. holder must be the pen bar, quality hint or dialog view that the
     * branch casts it to.
     */
    public RadioCheckHandler(View targetView, int branchId, Object payload) {
        this.branchId = branchId;
        this.payload = payload;
        this.holder = targetView;
    }
}
