/*
 * Button that always lays out as a square whose side is the smaller of the offered width and
 * height, with centered text and no padding.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class SquareButton extends AppCompatButton {
    public SquareButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setIncludeFontPadding(false);
        setGravity(android.view.Gravity.CENTER);
        setPadding(0, 0, 0, 0);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, sizes of 300 and 120 give a 120 by 120 button. The incoming modes are
        // dropped and EXACTLY is forced.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }
}
