package com.welsarex.miu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarex.miu.R;

import unnamed.SlotSelectClickListener;

/**
 * 荧光笔模式条：自由书写或水平直线
 */
public class BrowserHighlighterModeBar extends LinearLayout {
    public static final int MODE_FREE = 0;
    public static final int MODE_STRAIGHT = 1;

    public interface Listener {
        void onModeSelected(int mode);

        void onModeReselected(int mode);
    }

    public Listener listener;
    public int selectedMode = MODE_FREE;

    public BrowserHighlighterModeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        BrowserWidthSlotsBar.styleBar(this);
        int[] labels = {R.string.browser_hl_free, R.string.browser_hl_straight};
        for (int i = 0; i < labels.length; i++) {
            TextView b = BrowserWidthSlotsBar.makeChip(context, context.getString(labels[i]));
            b.setOnClickListener(new SlotSelectClickListener(i, 2, this));
            addView(b);
        }
        this.selectedMode = context.getSharedPreferences("browser_paint_prefs", 0).getInt("paint_highlighter_mode", MODE_FREE);
        updateModeViews();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public final void setMode(int mode) {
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
