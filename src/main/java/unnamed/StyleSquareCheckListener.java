/*
 * Saves the state of one of two style switches to preferences and tells the rest of the app
 * through an in-process local broadcast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.activity.StyleSquareActivity;

public final class StyleSquareCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 selects the hidden-edge switch; every other value is treated as the mirror-flip switch.
     */
    public final int action;
    public final StyleSquareActivity activity;
    public final SharedPreferences preferences;

    public StyleSquareCheckListener(StyleSquareActivity activity, SharedPreferences preferences, int action) {
        this.action = action;
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (action) {
            case 0:
                // Hidden edge switch
                Context context = activity;
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a receiver of the broadcast below that reads preferences already
                // sees the new value.
                preferences.edit().putBoolean("switch_hidden_edge", isChecked).apply();
                Intent intent = new Intent("com.welsarex.miu.ACTION_OVERLOAD_TIMER");
                // The new checked state travels in the extra, and the broadcast reaches only
                // receivers registered with LocalBroadcastManager in this process.
                intent.putExtra("immediate_hide", isChecked);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            default:
                // Mirror flip switch
                Context context2 = activity;
                preferences.edit().putBoolean("switch_mirror_flip", isChecked).apply();
                Intent mirrorIntent = new Intent("com.welsarex.miu.ACTION_FLOATING_BALL_MIRROR_CHANGED");
                mirrorIntent.putExtra("enabled", isChecked);
                LocalBroadcastManager.getInstance(context2).sendBroadcast(mirrorIntent);
                break;
        }
    }
}
