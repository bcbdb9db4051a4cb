/*
 * Radio group listener that switches the laser between a live dot (mode 0) and a trail (mode 1).
 * It sets the mode on the drawing view, saves it as "ls_mode" and shows or hides an expand/fold
 * icon whose image depends on the theme and on whether the options panel is open.
 */
package com.welsarex.miu.service;

import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.welsarex.miu.R;

class LaserModeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final android.widget.ImageView icon;
    public final LinearLayout panel;
    public final SharedPreferences prefs;
    /**
     * One-element array shared with the creator, read on each change, so a theme switch made after
     * construction still picks the matching icon set.
     */
    public final boolean[] whiteTheme;
    public final FloatingBallService service;

    public LaserModeCheckListener(FloatingBallService service, ImageView icon, SharedPreferences prefs,
                                  boolean[] whiteTheme, LinearLayout panel) {
        this.service = service;
        this.icon = icon;
        this.prefs = prefs;
        this.whiteTheme = whiteTheme;
        this.panel = panel;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Without a drawing view nothing changes, not even the saved preference; ids other than
        // the two laser buttons are ignored.
        if (this.service.drawingView != null) {
            if (checkedId == R.id.rb_laser_realtime_dot) {
                // Dot mode has no panel to fold, so the toggle icon is hidden (8 is View.GONE).
                this.icon.setVisibility(8);
                this.service.drawingView.setCurrentLaserMode(0);
                this.prefs.edit().putInt("ls_mode", 0).apply();
            } else if (checkedId == R.id.rb_laser_trail) {
                // Trail mode shows the icon again.
                this.icon.setVisibility(0);
                if (this.whiteTheme[0]) {
                    ImageView iconView = this.icon;
                    int drawable;
                    // The icon reflects the panel state: an open panel gets the expand image, a
                    // hidden one gets the fold-up image.
                    if (this.panel.getVisibility() == 0) {
                        drawable = R.drawable.ic_expand_white;
                    } else {
                        drawable = R.drawable.ic_fold_up_white;
                    }
                    iconView.setImageResource(drawable);
                } else {
                    ImageView iconView = this.icon;
                    int drawable;
                    if (this.panel.getVisibility() == 0) {
                        drawable = R.drawable.ic_expand_black;
                    } else {
                        drawable = R.drawable.ic_fold_up_black;
                    }
                    iconView.setImageResource(drawable);
                }

                this.service.drawingView.setCurrentLaserMode(1);
                this.prefs.edit().putInt("ls_mode", 1).apply();
            }
        }

    }
}
