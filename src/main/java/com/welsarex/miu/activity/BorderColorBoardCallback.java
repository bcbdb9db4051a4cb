package com.welsarex.miu.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.view.color.VirgoColorBoard;

import unnamed.SettingsActionRunnable;

/**
 * Color board callback that previews the color, echoes it into the hex field and schedules
 * hideTask.
 */
class BorderColorBoardCallback implements VirgoColorBoard.ColorCallback {
    public final FeatureConfigActivity activity;
    public final View view;
    public final EditText hexField;

    public BorderColorBoardCallback(FeatureConfigActivity featureConfigActivity, View view, EditText editText) {
        this.activity = featureConfigActivity;
        this.view = view;
        this.hexField = editText;
    }

    @Override
    public final void onColorChanged(int color) {
        View view = this.view;
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null) {
                try {
                    drawable = view.getBackground().mutate();
                    drawable.setTint(color);
                } catch (Throwable throwable) {
                }
            }
        }
        EditText hexField = this.hexField;
        if (hexField != null) {
            String hex = String.format("#%08X", color);
            // isSimpleMode is raised around setText so a watcher that checks it skips this echo.
            // The finally clears it even if setText throws.
            this.activity.isSimpleMode = true;
            try {
                hexField.setText(hex);
                hexField.setSelection(hex.length());
            } finally {
                this.activity.isSimpleMode = false;
            }
        }
        // Records the latest color, then debounces hideTask so it runs 120 ms after the last
        // change.
        this.activity.lastDragX = color;
        Handler handler = this.activity.delayHandler;
        SettingsActionRunnable hideTask = this.activity.hideTask;
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, 120L);
    }

    @Override
    public final void onColorText(String colorText) {
        try {
            this.onColorChanged(Color.parseColor(colorText));
            return;
        } catch (IllegalArgumentException illegalArgumentException) {
            return;
        }
    }
}
