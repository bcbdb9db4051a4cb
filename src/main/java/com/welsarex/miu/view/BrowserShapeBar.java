package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarex.miu.R;

import unnamed.DeferredAction;
import unnamed.ShapeBarClickListener;

/**
 * 形状条：上排选择形状（矩形、圆形、椭圆、三角形），下排选择线宽档位
 */
public class BrowserShapeBar extends LinearLayout {

    public interface Listener {
        void onShapeModeChanged(int mode);

        void onShapeSlotSelected(int slot);

        void onShapeSlotEdit(int slot);
    }

    /** 三个线宽档位（dp） */
    public static final float[] PRESET_VALUES = {2.0F, 5.0F, 12.0F};
    public static final int[] SHAPE_LABELS = {R.string.shape_rectangle, R.string.shape_circle, R.string.shape_oval, R.string.shape_triangle};

    public Listener listener;
    public int shapeMode;
    public int selectedIndex = 1;
    public final LinearLayout shapeRow;
    public final LinearLayout itemRow;
    public final View tabIndicator;
    public final View gridIndicator;

    public BrowserShapeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float d = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * d);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xF2FFFFFF);
        bg.setCornerRadius(18 * d);
        setBackground(bg);
        setElevation(6 * d);
        this.shapeRow = new LinearLayout(context);
        this.itemRow = new LinearLayout(context);
        for (int i = 0; i < SHAPE_LABELS.length; i++) {
            TextView b = BrowserWidthSlotsBar.makeChip(context, context.getString(SHAPE_LABELS[i]));
            b.setOnClickListener(new ShapeBarClickListener(this, i, 0));
            this.shapeRow.addView(b);
        }
        for (int i = 0; i < PRESET_VALUES.length; i++) {
            TextView b = BrowserWidthSlotsBar.makeChip(context, String.valueOf((int) PRESET_VALUES[i]));
            b.setOnClickListener(new ShapeBarClickListener(this, i, 1));
            this.itemRow.addView(b);
        }
        this.tabIndicator = new View(context);
        this.gridIndicator = new View(context);
        addView(this.shapeRow);
        addView(this.itemRow);
        updateShapeButtons(false);
        updateSelection(false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setShapeMode(int mode) {
        this.shapeMode = mode;
        updateShapeButtons(false);
    }

    public final void updateShapeButtons(boolean animate) {
        for (int i = 0; i < this.shapeRow.getChildCount(); i++) {
            this.shapeRow.getChildAt(i).setSelected(i == this.shapeMode);
        }
        if (this.shapeMode >= 0 && this.shapeMode < this.shapeRow.getChildCount()) {
            new DeferredAction(this, this.shapeRow.getChildAt(this.shapeMode), animate, 0).run();
        }
    }

    public final void refreshItems() {
        for (int i = 0; i < this.itemRow.getChildCount(); i++) {
            ((TextView) this.itemRow.getChildAt(i)).setText(String.valueOf((int) PRESET_VALUES[i]));
        }
    }

    public final void updateSelection(boolean animate) {
        for (int i = 0; i < this.itemRow.getChildCount(); i++) {
            this.itemRow.getChildAt(i).setSelected(i == this.selectedIndex);
        }
    }
}
