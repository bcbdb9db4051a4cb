package com.welsarex.miu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.welsarex.miu.R;

import unnamed.EraserBarAnimListener;
import unnamed.EraserModeCheckListener;
import unnamed.EraserModeClickListener;
import unnamed.SlotSelectClickListener;

/**
 * 橡皮擦模式条：像素、整笔、圈选三种模式，压感擦除开关，以及清空标注
 */
public class BrowserEraserModeBar extends LinearLayout {
    public static final int MODE_PIXEL = 0;
    public static final int MODE_STROKE = 1;
    public static final int MODE_AREA = 2;

    public interface Listener {
        void onModeSelected(int mode);

        void onModeReselected(int mode);

        void onEraserModeChanged(boolean pressure);

        void onActionClicked();
    }

    public Listener listener;
    public int selectedMode = MODE_PIXEL;
    public boolean eraserMode;
    public final LinearLayout modeRow;
    public final View modeIndicator;
    public final Switch pressureSwitch;

    public BrowserEraserModeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        BrowserWidthSlotsBar.styleBar(this);
        this.modeRow = new LinearLayout(context);
        int[] labels = {R.string.browser_eraser_pixel, R.string.browser_eraser_stroke, R.string.browser_eraser_area};
        for (int i = 0; i < labels.length; i++) {
            TextView b = BrowserWidthSlotsBar.makeChip(context, context.getString(labels[i]));
            b.setOnClickListener(new SlotSelectClickListener(i, 1, this));
            this.modeRow.addView(b);
        }
        addView(this.modeRow);
        // The pressure eraser's mark at the end of the mode row: it grows in while that mode is on.
        this.modeIndicator = new View(context);
        this.modeIndicator.setBackgroundColor(0xFF1A6BF0);
        this.modeRow.addView(this.modeIndicator, new LinearLayout.LayoutParams(0, dp(8)));
        this.pressureSwitch = new Switch(context);
        this.pressureSwitch.setText(R.string.browser_eraser_pressure);
        this.pressureSwitch.setOnCheckedChangeListener(new EraserModeCheckListener(this, 0));
        addView(this.pressureSwitch);
        TextView clear = BrowserWidthSlotsBar.makeChip(context, context.getString(R.string.browser_eraser_clear));
        clear.setOnClickListener(new EraserModeClickListener(this, 3));
        addView(clear);
        this.selectedMode = context.getSharedPreferences("browser_paint_prefs", 0).getInt("paint_eraser_mode", MODE_PIXEL);
        updateModeViews();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public final void setPressureEraserEnabled(boolean enabled) {
        this.eraserMode = enabled;
        updateButtons();
    }

    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public final void selectMode(int mode) {
        this.selectedMode = mode;
        updateModeViews();
        if (this.listener != null) {
            this.listener.onModeSelected(mode);
        }
    }

    public final void updateModeViews() {
        for (int i = 0; i < this.modeRow.getChildCount(); i++) {
            this.modeRow.getChildAt(i).setSelected(i == this.selectedMode);
        }
    }

    public final void updateButtons() {
        if (this.pressureSwitch.isChecked() != this.eraserMode) {
            this.pressureSwitch.setChecked(this.eraserMode);
        }
        int width = this.modeIndicator.getLayoutParams().width;
        int target = this.eraserMode ? dp(24) : 0;
        if (width != target) {
            ValueAnimator animator = ValueAnimator.ofInt(width, target);
            animator.addUpdateListener(new EraserBarAnimListener(this, dp(6), dp(24), this.eraserMode));
            animator.setDuration(200L).start();
        }
    }

    public final void refreshModeButtons() {
        updateModeViews();
        updateButtons();
    }

    /** 展开动画的进度 0..1 */
    public final void setAnimatedProgress(float progress) {
        setAlpha(progress);
        setScaleY(0.6F + 0.4F * progress);
    }
}
