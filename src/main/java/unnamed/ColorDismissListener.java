/*
 * Saves a color chosen in a VirgoColorBoard dialog when it is dismissed, then announces it. Mode 0
 * writes canvas_grid_color and any other mode writes canvas_border_color, each followed by a local
 * broadcast that carries the value in the "color" extra. Hex text typed in the EditText overrides
 * the color passed at construction whenever it parses.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.view.color.VirgoColorBoard;

public final class ColorDismissListener implements VirgoColorBoard.SimpleDismissListener {
    public final int mode;
    public final FeatureConfigActivity activity;
    public final int color;
    public final EditText text;
    public final SharedPreferences prefs;

    public ColorDismissListener(FeatureConfigActivity activity, int color, EditText text, SharedPreferences prefs, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.color = color;
        this.text = text;
        this.prefs = prefs;
    }

    @Override
    public final void onDismiss() {
        switch (this.mode) {
        case 0:
            FeatureConfigActivity configActivity = this.activity;
        String PREFS_NAME = FeatureConfigActivity.PREFS_NAME;
            int gridColor = this.color;
            // The constructor color is the fallback: it is kept when the field is null, empty, or
            // holds text that Color.parseColor rejects.
            if (this.text != null && this.text.getText() != null) {
                String hex = MathStringUtil.getTrimmedText(this.text);

                try {
                    if (!TextUtils.isEmpty(hex)) {
                        // A missing '#' is added, so "ff0000" becomes "#ff0000" and parses to
                        // 0xFFFF0000, while "abc" becomes "#abc", which parseColor rejects,
                        // leaving the fallback.
                        if (!hex.startsWith("#")) hex = "#" + hex;
                        gridColor = Color.parseColor(hex);
                    }
                } catch (IllegalArgumentException ignored) {}
            }

            this.prefs.edit().putInt("canvas_grid_color", gridColor).apply();
            android.content.Intent intent = new android.content.Intent("com.welsarex.miu.ACTION_CANVAS_GRID_COLOR_CHANGED");
            intent.putExtra("color", gridColor);
            LocalBroadcastManager.getInstance(configActivity).sendBroadcast(intent);
            break;
        default:
            // Before the border color is saved, any pending hideTask on delayHandler is cancelled
            // and lastDragX is set to Integer.MIN_VALUE.
            this.activity.delayHandler.removeCallbacks(this.activity.hideTask);
            this.activity.lastDragX = Integer.MIN_VALUE;
            int color = this.color;
            if (this.text != null && this.text.getText() != null) {
                String hex = MathStringUtil.getTrimmedText(this.text);

                try {
                    if (!TextUtils.isEmpty(hex)) {
                        if (!hex.startsWith("#")) hex = "#" + hex;
                        color = Color.parseColor(hex);
                    }
                } catch (IllegalArgumentException ignored) {}
            }

            this.prefs.edit().putInt("canvas_border_color", color).apply();
            android.content.Intent borderIntent = new android.content.Intent("com.welsarex.miu.ACTION_CANVAS_BORDER_COLOR_CHANGED");
            borderIntent.putExtra("color", color);
            LocalBroadcastManager.getInstance(this.activity).sendBroadcast(borderIntent);
    }
    }
}
