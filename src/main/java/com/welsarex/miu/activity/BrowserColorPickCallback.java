/*
 * When a screen capture arrives, lays a full-screen pick overlay over the browser activity's
 * content. Picks go to SampledColorSlotCallback for the stored tab index. A bottom-centered cancel
 * label is added too, and its clicks go to ColorPickClickListener mode 1 on the overlay. The
 * overlay keeps the label in hintView, and its touch point starts at the center of the content.
 */
package com.welsarex.miu.activity;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.view.ScreenColorPickOverlay;
import com.welsarex.miu.view.ScreenColorSampler;

import unnamed.ColorPickClickListener;

/**
 * Shows a ScreenColorPickOverlay for the captured pixels over the activity's content,
 * together with a cancel button at the bottom.
 */
public final class BrowserColorPickCallback implements ScreenColorSampler.Callback {
    public final BrowserActivity activity;
    public final int tabIndex;

    public BrowserColorPickCallback(BrowserActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onCaptured(ScreenColorSampler.PixelBuffer buffer) {
        BrowserActivity browserActivity = activity;
        // The capture can arrive after the activity has begun closing; then nothing is added.
        if (browserActivity.isFinishing() || browserActivity.isDestroyed()) return;
        SampledColorSlotCallback listener = new SampledColorSlotCallback(browserActivity, tabIndex);
        ScreenColorPickOverlay overlay = new ScreenColorPickOverlay(browserActivity, buffer, listener);
        ViewGroup content = browserActivity.findViewById(android.R.id.content);
        // Without a content view, the overlay is built but never shown.
        if (content == null) return;
        content.addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        float density = browserActivity.getResources().getDisplayMetrics().density;
        TextView hint = new TextView(browserActivity);
        hint.setText(R.string.cancel);
        hint.setTextSize(15f);
        // The padding is 22 dp across and 12 dp down, converted with the display density.
        hint.setPadding(ScreenColorPickOverlay.dpToPx(density, 22), ScreenColorPickOverlay.dpToPx(density, 12), ScreenColorPickOverlay.dpToPx(density, 22), ScreenColorPickOverlay.dpToPx(density, 12));
        ScreenColorPickOverlay.applyLabelStyle(hint);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = ScreenColorPickOverlay.dpToPx(density, 40);
        // Added after the overlay, so the label draws on top of it and stays tappable.
        content.addView(hint, lp);
        hint.setOnClickListener(new ColorPickClickListener(overlay, 1));
        overlay.hintView = hint;

        int width = content.getWidth();
        int height = content.getHeight();
        // Starts the touch point at the center; a 1080 by 1920 content gives 540 and 960.
        overlay.touchX = width / 2f;
        overlay.touchY = height / 2f;
    }
}
