package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarex.miu.R;

import unnamed.ColorPickerClickListener;
import unnamed.ColorPickerLayoutTask;
import unnamed.ColorPickerListener;

/**
 * 内联颜色选择器：色板、透明度条、预览和十六进制值，可选填充或描边目标
 */
public class BrowserColorPicker extends LinearLayout {

    public static final int DEFAULT_COLOR = Color.BLACK;
    public static final int INITIAL_COLOR = Color.RED;

    public interface Listener {
        void onPickerColorChanged(int color);

        void onColorPickerDismissed();
    }

    public Listener listener;
    public int currentColor = INITIAL_COLOR;
    public int alpha = 255;
    public boolean isFillSelected = false;
    public boolean gridTabSelected = true;
    public final View selectionIndicator;
    public final TextView gridTab;
    public final TextView customTab;
    public final TextView fillButton;
    public final TextView strokeButton;
    public final BrowserColorGridView gridView;
    public final BrowserAlphaTrack alphaTrack;
    public final View preview;
    public final TextView hexText;
    public Window window;
    public boolean enableDynamicBackground, enableBackdropBlur, useHardwareBlurWhenPossible, enableEdgeHighlight,
            enableSensorHighlight, enableChromaticDispersion, enableAdaptiveTint, enableShadow;

    public BrowserColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = Math.round(12f * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        LinearLayout tabs = new LinearLayout(context);
        gridTab = makeLabel(context, R.string.color_picker_grid);
        customTab = makeLabel(context, R.string.color_picker_custom);
        TextView closeButton = makeLabel(context, R.string.close);
        tabs.addView(gridTab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tabs.addView(customTab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tabs.addView(closeButton);
        addView(tabs);
        LinearLayout indicatorTrack = new LinearLayout(context);
        selectionIndicator = new View(context);
        selectionIndicator.setBackgroundColor(Color.DKGRAY);
        indicatorTrack.addView(selectionIndicator, new LayoutParams(0, Math.round(2f * getResources().getDisplayMetrics().density)));
        addView(indicatorTrack, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout targets = new LinearLayout(context);
        fillButton = makeLabel(context, R.string.color_picker_fill);
        strokeButton = makeLabel(context, R.string.color_picker_stroke);
        targets.addView(fillButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        targets.addView(strokeButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(targets);

        ColorPickerListener pickerListener = new ColorPickerListener(this);
        gridView = new BrowserColorGridView(context, null);
        gridView.setListener(pickerListener);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        alphaTrack = new BrowserAlphaTrack(context, null);
        alphaTrack.setOnAlphaChangeListener(pickerListener);
        addView(alphaTrack, new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(28f * getResources().getDisplayMetrics().density)));

        LinearLayout previewRow = new LinearLayout(context);
        previewRow.setGravity(Gravity.CENTER_VERTICAL);
        preview = new View(context);
        int swatch = Math.round(32f * getResources().getDisplayMetrics().density);
        previewRow.addView(preview, new LayoutParams(swatch, swatch));
        hexText = new TextView(context);
        hexText.setPadding(pad, 0, 0, 0);
        previewRow.addView(hexText);
        addView(previewRow);

        gridTab.setOnClickListener(new ColorPickerClickListener(this, 0));
        customTab.setOnClickListener(new ColorPickerClickListener(this, 1));
        closeButton.setOnClickListener(new ColorPickerClickListener(this, 2));
        fillButton.setOnClickListener(new ColorPickerClickListener(this, 3));
        strokeButton.setOnClickListener(new ColorPickerClickListener(this, 4));
        updateTargetButtons();
        updatePreview();
        updateInputs();
        post(new ColorPickerLayoutTask(this, true, false));
    }

    static TextView makeLabel(Context context, int textRes) {
        TextView label = new TextView(context);
        label.setText(textRes);
        label.setGravity(Gravity.CENTER);
        label.setPadding(16, 12, 16, 12);
        return label;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCurrentColor(int color) {
        currentColor = color | 0xFF000000;
        alpha = Color.alpha(color);
        gridView.setSelectedColor(currentColor);
        alphaTrack.setAlphaValue(alpha);
        updatePreview();
        updateInputs();
    }

    /** The colour handed out: the chosen colour with the alpha of the track. */
    public int getColorWithAlpha() {
        return (currentColor & 0x00FFFFFF) | (alpha << 24);
    }

    public void notifyColorChanged() {
        if (listener != null) {
            listener.onPickerColorChanged(getColorWithAlpha());
        }
    }

    public void updatePreview() {
        GradientDrawable swatch = new GradientDrawable();
        swatch.setColor(getColorWithAlpha());
        swatch.setStroke(2, Color.LTGRAY);
        preview.setBackground(swatch);
        alphaTrack.setTrackColor(currentColor);
    }

    public void updateInputs() {
        hexText.setText(String.format("#%08X", getColorWithAlpha()));
    }

    /** true shows the colour grid, false the custom value row. */
    public void selectTab(boolean grid) {
        gridTabSelected = grid;
        gridView.setVisibility(grid ? VISIBLE : GONE);
        gridTab.setAlpha(grid ? 1f : 0.5f);
        customTab.setAlpha(grid ? 0.5f : 1f);
        post(new ColorPickerLayoutTask(this, grid, true));
    }

    public void updateTargetButtons() {
        fillButton.setAlpha(isFillSelected ? 1f : 0.5f);
        strokeButton.setAlpha(isFillSelected ? 0.5f : 1f);
    }

    public void attachWindow(Window window) {
        this.window = window;
    }

    public void setEnableDynamicBackground(boolean enable) {
        enableDynamicBackground = enable;
    }

    public void setEnableBackdropBlur(boolean enable) {
        enableBackdropBlur = enable;
    }

    public void setUseHardwareBlurWhenPossible(boolean enable) {
        useHardwareBlurWhenPossible = enable;
    }

    public void setEnableEdgeHighlight(boolean enable) {
        enableEdgeHighlight = enable;
    }

    public void setEnableSensorHighlight(boolean enable) {
        enableSensorHighlight = enable;
    }

    public void setEnableChromaticDispersion(boolean enable) {
        enableChromaticDispersion = enable;
    }

    public void setEnableAdaptiveTint(boolean enable) {
        enableAdaptiveTint = enable;
    }

    public void setEnableShadow(boolean enable) {
        enableShadow = enable;
    }
}
