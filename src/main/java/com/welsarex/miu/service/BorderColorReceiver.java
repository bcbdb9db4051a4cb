/*
 * Applies a border colour broadcast to the floating-ball service. It cancels any pending debounced
 * colour update and takes the colour from the intent's "color" extra, or else from the saved
 * preference. It then stores the colour in the service and the preference and pushes it to the
 * drawing view. When the settings panel is open, it also refreshes the panel's preview swatch and
 * hex input.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.R;

import unnamed.CommonUtils;
import unnamed.MathStringUtil;

class BorderColorReceiver extends BroadcastReceiver {
    public final FloatingBallService service;

    public BorderColorReceiver(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 移除旧的防抖Runnable并重置状态
        this.service.borderColorHandler.removeCallbacks(this.service.borderColorRunnable);
        // Integer.MIN_VALUE marks "no pending colour", so the debounce state agrees with the
        // runnable just removed.
        this.service.pendingBorderColor = Integer.MIN_VALUE;

        // 从 Intent 中获取颜色，若无则回退到上次保存值
        int newColor;
        // A null intent, or one without the extra, falls back to the stored value, which itself
        // defaults to DEFAULT_CANVAS_BORDER_COLOR.
        if (intent != null && intent.hasExtra("color")) {
            newColor = intent.getIntExtra("color", FloatingBallService.DEFAULT_CANVAS_BORDER_COLOR);
        } else {
            SharedPreferences sp = this.service.getSharedPreferences("FloatingBallPrefs", Context.MODE_PRIVATE);
            newColor = sp.getInt("canvas_border_color", FloatingBallService.DEFAULT_CANVAS_BORDER_COLOR);
        }

        // 更新服务内部当前值与偏好
        this.service.canvasBorderColor = newColor;
        SharedPreferences sp = this.service.getSharedPreferences("FloatingBallPrefs", Context.MODE_PRIVATE);
        int saved = sp.getInt("canvas_border_color", FloatingBallService.DEFAULT_CANVAS_BORDER_COLOR);
        // The preference is written only when it differs, so a broadcast carrying the
        // already-saved colour causes no write.
        if (saved != newColor) {
            CommonUtils.putIntPref(sp, "canvas_border_color", newColor);
        }

        // 立即应用到画布
        if (this.service.drawingView != null) {
            this.service.drawingView.setCanvasBorderColor(newColor);
        }

        // 如果设置面板已展开，同步更新其中显示的颜色/输入
        if (this.service.settingsPanelView != null) {
            View preview = this.service.settingsPanelView.findViewById(R.id.view_border_color_preview);
            EditText input = this.service.settingsPanelView.findViewById(R.id.et_border_color);

            if (preview != null) {
                if (preview.getBackground() != null) {
                    try {
                        // mutate() gives this view its own drawable state before tinting, so the
                        // tint does not spread to other views sharing that background; any failure
                        // is swallowed so the hex input below is still updated.
                        preview.getBackground().mutate().setTint(newColor);
                    } catch (Throwable ignore) {}
                }
            }

            if (input != null) {
                // Prints all eight ARGB hex digits, e.g. opaque red 0xFFFF0000 gives "#FFFF0000";
                // a negative int prints as its unsigned bit pattern.
                String hex = String.format("#%08X", newColor);
                String cur = input.getText() != null ? MathStringUtil.getTrimmedText(input) : "";
                // The case-insensitive comparison leaves text typed as "#ffff0000" alone, so the
                // field and its cursor are not reset when the value already matches.
                if (!hex.equalsIgnoreCase(cur)) {
                    // The flag is true only while this code sets the text, and the finally block
                    // clears it even if setText throws.
                    this.service.updatingBorderColorInput = true;
                    try {
                        input.setText(hex);
                        input.setSelection(hex.length());
                    } finally {
                        this.service.updatingBorderColorInput = false;
                    }
                }
            }
        }
    }
}
