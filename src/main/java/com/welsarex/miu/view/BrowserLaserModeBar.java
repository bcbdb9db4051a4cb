package com.welsarex.miu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarex.miu.R;

import unnamed.SlotSelectClickListener;

/**
 * 激光笔模式条：光点或拖尾
 */
public class BrowserLaserModeBar extends LinearLayout {
    public static final int MODE_DOT = 0;
    public static final int MODE_TRAIL = 1;

    public interface Listener {
        void onModeSelected(int mode);

        void onModeReselected(int mode);
    }

    public Listener listener;
    public int selectedMode = MODE_DOT;

    public BrowserLaserModeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        BrowserWidthSlotsBar.styleBar(this);
        int[] labels = {R.string.browser_laser_dot, R.string.browser_laser_trail};
        for (int i = 0; i < labels.length; i++) {
            TextView b = BrowserWidthSlotsBar.makeChip(context, context.getString(labels[i]));
            b.setOnClickListener(new SlotSelectClickListener(i, 3, this));
            addView(b);
        }
        this.selectedMode = context.getSharedPreferences("browser_paint_prefs", 0).getInt("paint_laser_mode", MODE_TRAIL);
        updateModeViews();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public final void selectMode(int mode) {
        this.selectedMode = mode;
        updateModeViews();
        if (this.listener != null) {
            this.listener.onModeSelected(mode);
        }
    }

    public final void updateModeViews() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == this.selectedMode);
        }
    }

    public final void refreshModeButtons() {
        updateModeViews();
    }
}
