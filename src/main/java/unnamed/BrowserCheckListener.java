/*
 * Persists a browser toggle: on a check change it copies the new state into a field of the
 * activity and writes it with apply() to the private "browser_prefs" shared preferences, so the
 * setting survives restarts. The mode given at construction picks the setting: mode 0 is the
 * new-tab link option, and any other mode is the quick fullscreen button.
 */
package unnamed;

import android.widget.CompoundButton;

import com.welsarex.miu.activity.BrowserActivity;

public final class BrowserCheckListener implements CompoundButton.OnCheckedChangeListener
{
    public final int mode;
    public final BrowserActivity activity;
    
    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean openLinksInNewTab) {
        switch (this.mode) {
            default: {
                this.activity.quickFullscreenButtonEnabled = openLinksInNewTab;
                this.activity.getSharedPreferences("browser_prefs", 0).edit().putBoolean("fullscreen_quick_btn", openLinksInNewTab).apply();
                // Only the fullscreen branch refreshes the bottom bar, after the field has been
                // updated so the refresh reads the new value.
                this.activity.updateBottomBarVisibility();
                return;
            }
            case 0: {
                this.activity.openLinksInNewTab = openLinksInNewTab;
                this.activity.getSharedPreferences("browser_prefs", 0).edit().putBoolean("open_link_new_tab", openLinksInNewTab).apply();
                return;
            }
        }
    }
    
    public BrowserCheckListener(final BrowserActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
