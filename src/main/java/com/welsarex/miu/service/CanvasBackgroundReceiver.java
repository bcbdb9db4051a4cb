/*
 * Applies the canvas background settings carried by a broadcast: texture style, custom image path,
 * tile mode and opacity. Each setting present as an extra is stored on the service and saved to
 * FloatingBallPrefs. Texture style, tile mode and opacity fall back to their saved values when
 * their extra is absent. The resulting values are then pushed to the drawing view. If the settings
 * dialog is open, they are also mirrored into its controls, whose listeners are detached during
 * the update and reattached afterward.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.R;

import unnamed.CommonUtils;

class CanvasBackgroundReceiver extends BroadcastReceiver {
    public final FloatingBallService service;

    public CanvasBackgroundReceiver(FloatingBallService service) {this.service = service;}

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent is ignored, so neither the service fields nor the UI change.
        if (intent != null) {
            SharedPreferences prefs = service.getSharedPreferences("FloatingBallPrefs", Context.MODE_PRIVATE);

            // 更新变量并持久化
            // 背景纹理样式
            if (intent.hasExtra("textureStyle")) {
                service.textureStyle = intent.getIntExtra("textureStyle", 0);
                prefs.edit().putInt("canvas_texture_style", service.textureStyle).apply();
            } else {
                // 冷启动读取
                service.textureStyle = prefs.getInt("canvas_texture_style", 0);
            }

            // 自定义背景图
            if (intent.hasExtra("customPath")) {
                String path = intent.getStringExtra("customPath");
                // Only the path is saved here; it reaches the drawing view further down, and only
                // when the texture style is 3.
                if (path != null)
                    CommonUtils.putStringPref("canvas_custom_background", prefs, path);
            }

            // 背景平铺模式
            if (intent.hasExtra("tileMode")) {
                service.tileMode = intent.getIntExtra("tileMode", 0);
                prefs.edit().putInt("canvas_tile_mode", service.tileMode).apply();
            } else {
                service.tileMode = prefs.getInt("canvas_tile_mode", 0);
            }

            // 背景的不透明度
            if (intent.hasExtra("alpha")) {
                // Opacity defaults to 100 both from the extra and from preferences, on the same
                // scale the slider label shows with a percent sign.
                service.backgroundAlpha = intent.getIntExtra("alpha", 100);
                prefs.edit().putInt("canvas_background_alpha", service.backgroundAlpha).apply();
            } else {
                // 冷启动读取
                service.backgroundAlpha = prefs.getInt("canvas_background_alpha", 100);
            }

            // 同步到画布
            if (service.drawingView != null) {
                service.drawingView.setTextureStyle(service.textureStyle);
                service.drawingView.setTileMode(service.tileMode);
                service.drawingView.setBackgroundAlpha(service.backgroundAlpha);


                // 自定义背景时应用保存的图片路径
                if (service.textureStyle == 3) {
                    // A missing or empty saved path skips setCustomBackground, so the view keeps
                    // whatever custom background it already had.
                    String path = prefs.getString("canvas_custom_background", null);
                    if (path != null && !path.isEmpty()) {
                        service.drawingView.setCustomBackground(path);
                    }
                }
            }

            // 响应设置窗口的显示
            if (service.settingsDialogView != null) {
                View llTileMode = service.settingsDialogView.findViewById(R.id.ll_tile_mode);
                View llBackgroundAlpha = service.settingsDialogView.findViewById(R.id.ll_background_alpha);
                // Style 0 hides both the tile mode row and the opacity row; any other style shows
                // them.
                boolean isAnyBackground = (service.textureStyle != 0);

                if (llTileMode != null) llTileMode.setVisibility(isAnyBackground ? View.VISIBLE : View.GONE);
                if (llBackgroundAlpha != null) llBackgroundAlpha.setVisibility(isAnyBackground ? View.VISIBLE : View.GONE);

                // 同步平铺模式选项
                RadioGroup rgTileMode = service.settingsDialogView.findViewById(R.id.radio_group_tile_mode);
                if (rgTileMode != null) {
                    // Removing the listener first stops check() from firing TileModeCheckListener
                    // for a value that came from stored state rather than from the user.
                    rgTileMode.setOnCheckedChangeListener(null);
                    // Tile mode 1 selects the stretch button; every other value, including the
                    // default 0, selects repeat.
                    if (service.tileMode == 1) rgTileMode.check(R.id.radio_tile_stretch);
                    else rgTileMode.check(R.id.radio_tile_repeat);
                    rgTileMode.setOnCheckedChangeListener(new TileModeCheckListener(this));
                }

                SeekBar sbBackgroundAlpha = service.settingsDialogView.findViewById(R.id.seekbar_background_alpha);
                TextView tvBackgroundAlphaValue = service.settingsDialogView.findViewById(R.id.tv_background_alpha_value);
                if (sbBackgroundAlpha != null) {
                    // Uses the same detach, set and reattach order as the tile group. The label is
                    // written directly because the new slider listener is attached only after
                    // setProgress.
                    sbBackgroundAlpha.setOnSeekBarChangeListener(null);
                    sbBackgroundAlpha.setProgress(service.backgroundAlpha);
                    if (tvBackgroundAlphaValue != null) tvBackgroundAlphaValue.setText(service.backgroundAlpha + "%");
                    sbBackgroundAlpha.setOnSeekBarChangeListener(new BackgroundAlphaSeekListener(this, tvBackgroundAlphaValue));
                }
            }
        }
    }
}
