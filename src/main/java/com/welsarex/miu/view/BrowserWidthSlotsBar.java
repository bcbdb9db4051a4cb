package com.welsarex.miu.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.SlotSelectClickListener;

/**
 * 线宽档位条：三个档位，点选中的档位再点一次进入编辑
 */
public class BrowserWidthSlotsBar extends LinearLayout {

    public interface Listener {
        void onWidthSlotSelected(int slot);

        void onWidthSlotEdit(int slot);
    }

    public Listener listener;
    public int selectedSlot = 1;
    public float[] widths = {2.0F, 5.0F, 12.0F};

    public BrowserWidthSlotsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        styleBar(this);
        for (int i = 0; i < this.widths.length; i++) {
            TextView b = makeChip(context, String.valueOf((int) this.widths[i]));
            b.setOnClickListener(new SlotSelectClickListener(i, 4, this));
            addView(b);
        }
        updateSlotViews();
    }

    /** 圆角白底的弹出条 */
    static void styleBar(LinearLayout bar) {
        float d = bar.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * d);
        bar.setPadding(pad, pad, pad, pad);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xF2FFFFFF);
        bg.setCornerRadius(18 * d);
        bar.setBackground(bg);
        bar.setElevation(6 * d);
    }

    /** 一个按钮：选中时蓝底白字，未选中时灰底深色字 */
    static TextView makeChip(Context context, String text) {
        float d = context.getResources().getDisplayMetrics().density;
        TextView b = new TextView(context);
        b.setText(text);
        b.setGravity(Gravity.CENTER);
        b.setMinWidth((int) (44 * d));
        b.setMinHeight((int) (36 * d));
        int pad = (int) (10 * d);
        b.setPadding(pad, 0, pad, 0);
        GradientDrawable on = new GradientDrawable();
        on.setColor(0xFF1A6BF0);
        on.setCornerRadius(12 * d);
        GradientDrawable off = new GradientDrawable();
        off.setColor(0xFFEDEFF3);
        off.setCornerRadius(12 * d);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, on);
        states.addState(new int[]{}, off);
        b.setBackground(states);
        b.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFFFFFFFF, 0xFF1F2937}));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.setMargins((int) (3 * d), (int) (3 * d), (int) (3 * d), (int) (3 * d));
        b.setLayoutParams(lp);
        return b;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSelectedSlot(int slot) {
        this.selectedSlot = slot;
        updateSlotViews();
    }

    public final void updateSlotViews() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == this.selectedSlot);
        }
    }
}
